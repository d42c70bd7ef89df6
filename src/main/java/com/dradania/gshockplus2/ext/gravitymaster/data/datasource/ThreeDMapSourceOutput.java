/*
 * Declares the ThreeDMapSourceOutput interface, which has no methods.
 */
package com.dradania.gshockplus2.ext.gravitymaster.data.datasource;

public interface ThreeDMapSourceOutput {
}
