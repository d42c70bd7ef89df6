/*
 * Declares a holder type with no fields or methods.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.detail.timeline;

public class DiveItemViewHolder {
}
