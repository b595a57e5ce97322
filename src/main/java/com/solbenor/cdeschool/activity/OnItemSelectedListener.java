/*
 * Callback that reports the index of a chosen item.
 */
package com.solbenor.cdeschool.activity;

public interface OnItemSelectedListener {
	public void onItemSelected(int index);
}
