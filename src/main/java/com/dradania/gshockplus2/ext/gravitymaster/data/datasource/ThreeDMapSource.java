/*
 * Declares the ThreeDMapSource class with no fields, constructors or methods.
 */
package com.dradania.gshockplus2.ext.gravitymaster.data.datasource;

public class ThreeDMapSource {
}
