/*
 * Supplies the old registration activity's city picker with one group per cities entry and one
 * child per entry of the matching districtsByCity row, creating a black-text TextView on every
 * call. The arrays are read live on each call and must stay index-aligned, with districtsByCity[i]
 * listing the districts for cities[i].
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

/**
 * 自定义的级联适配器
 * 
 */
class RegisterOldExpandableAdapter implements ExpandableListAdapter {
	
	final RegisterUserInfoNewActivity_old activity;
	
	
	
	
	RegisterOldExpandableAdapter( RegisterUserInfoNewActivity_old activity ) {
		this.activity = activity;
		
		
	}


	/**
	 * 遍历设置城市名称
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		// Views come from the application context rather than the activity, and convertView is
		// never reused.
		TextView view = new TextView( activity.getApplicationContext() );
		view.setText( activity.cities[groupPosition] );
		view.setTextColor( Color.BLACK );
		view.setLayoutParams( new AbsListView.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT ));
		// Only the left padding scales: 40 dp via dpToPx, while 10 for top and bottom is raw
		// pixels.
		view.setPadding( activity.dpToPx( 40 ), 10, 0, 10 );

		return view;
	}

	/**
	 * 遍历城市对应的区域
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TextView view = new TextView( activity.getApplicationContext() );
		view.setText( activity.districtsByCity[ groupPosition ][childPosition]);
		view.setTextColor( Color.BLACK );
		view.setGravity(Gravity.LEFT);
		view.setLayoutParams( new AbsListView.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT ));
		view.setPadding( 0, 10, 0, 10 );
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver arg0) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver arg0) {

	}

	/**
	 * 获取城市数量
	 */
	@Override
	public int getGroupCount() {
		return activity.cities.length;
	}

	/**
	 * 获取城市对应的区域个数
	 */
	@Override
	public int getChildrenCount( int groupPosition ) {
		// districtsByCity must have a row for every group; a missing row throws
		// ArrayIndexOutOfBoundsException.
		return activity.districtsByCity[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return activity.cities[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// No child object is returned; a child's label is reachable only as
		// districtsByCity[groupPosition][childPosition].
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every group, child and combined id is 0 and hasStableIds is false, so rows cannot be
		// told apart by id.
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
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void	 onGroupCollapsed(int groupPosition) {}

	@Override
	public void onGroupExpanded(int groupPosition) {}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return 0;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return 0;
	}

}
