package com.seldetia.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * View-based wheel adapter. getEmptyItem may return null, and registered observers are told when
 * the data changes.
 */
public interface WheelViewAdapter {
	// Get count of items
	public int getItemsCount();
	// Get view for specified wheel position
	public View getItem(int index, View convertView, ViewGroup parent);
	// Get empty item view (or null if such isn't supported)
	public View getEmptyItem(View convertView, ViewGroup parent);
	// Register DataSetObserver for data changing notifications
	public void registerDataSetObserver(DataSetObserver observer);
	// Unregister DataSetObserver
	public void unregisterDataSetObserver(DataSetObserver observer);
}
