/*
 * Feeds an ExpandableListView with one group per entry of the activity's cities array and one
 * child per entry of the matching districtsByCity row, building a new black-text TextView for
 * every visible row. Counts and labels are read from the activity's arrays on each call, so the
 * two arrays must stay index-aligned, with districtsByCity[i] holding the districts of cities[i].
 * Observer registration stores nothing, so the list learns of array changes only when it asks
 * again.
 */
package com.synefen.modules.register.ui;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

class RegisterInfoExpandableAdapter implements ExpandableListAdapter {
	final RegisterUserInfoNewActivityImpl activity;
	
	RegisterInfoExpandableAdapter( RegisterUserInfoNewActivityImpl activity ) {
		this.activity = activity;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver arg0) {
		
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver arg0) {
		
	}

	@Override
	public int getGroupCount() {
		return activity.cities.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A groupPosition with no matching districtsByCity row throws
		// ArrayIndexOutOfBoundsException.
		return activity.districtsByCity[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return activity.cities[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// convertView is never reused; each call builds a fresh TextView from the activity's
		// activity context.
		TextView view = new TextView( activity.activity );
		view.setText( activity.cities[groupPosition] );
		view.setTextColor( Color.BLACK );
		view.setLayoutParams( new AbsListView.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT ));
		// Left padding of 40 dp goes through dpToPx, while the top and bottom padding of 10 is raw
		// pixels and does not scale with screen density.
		view.setPadding( activity.dpToPx( 40 ), 10, 0, 10 );

		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TextView view = new TextView( activity.activity );
		view.setText( activity.districtsByCity[ groupPosition ][childPosition]);
		view.setTextColor( Color.BLACK );
		view.setGravity(Gravity.LEFT);
		view.setLayoutParams( new AbsListView.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT ));
		// Children get no left indent, so district rows sit farther left than their 40 dp city
		// header.
		view.setPadding( 0, 10, 0, 10 );
		return view;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return 0;
	}

	@Override
	public void onGroupCollapsed( int groupPosition ) {

	}

	@Override
	public void onGroupExpanded(int groupPosition) {

	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return 0;
	}


	public boolean isEmpty() {
		return false;
	}
}
