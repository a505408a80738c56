/*
 * Shows cityNames as groups and cityItems as their children, reading both arrays on each call.
 * cityItems[i] must list the children of cityNames[i], and ChildClickListener uses the same two
 * indexes to build the chosen city text. Rows are new black TextViews built from the activity's
 * application context.
 */
package com.synefen.modules.setup.ui;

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
 * 为nameCard城市选择cityDialog设计的界面适配器
 */
class NameCardExpandableAdapter implements ExpandableListAdapter {
    final NameCardActivity_old activity;

    NameCardExpandableAdapter(NameCardActivity_old activity) {
        this.activity = activity;
    }
    
    public Object getChild(final int groupPosition, final int childPosition) {
        // No child object is provided; getChildView reads the row text from cityItems directly.
        return null;
    }

    public long getChildId(final int groupPosition, final int childPosition) {
        return 0;
    }

    public int getChildrenCount(final int groupPosition) {
        // Indexes cityItems by group, so it needs an entry for every position in cityNames.
        return this.activity.cityItems[groupPosition].length;
    }

    public Object getGroup(final int groupPosition) {
        return this.activity.cityNames[groupPosition];
    }

    public int getGroupCount() {
        return this.activity.cityNames.length;
    }

    public long getGroupId(final int groupPosition) {
        // Every id is 0, which is why hasStableIds returns false.
        return 0;
    }

    public View getGroupView(final int groupPosition, final boolean isLastChild,
                             final View convertView, final ViewGroup parent) {
        // A new TextView is built on each call; convertView is ignored, so rows are never
        // recycled.
        TextView view = new TextView(this.activity.getApplicationContext());
        view.setText(this.activity.cityNames[groupPosition]);
        view.setTextColor(Color.BLACK);
        view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Indents group rows by 40 dp converted to pixels; vertical padding is 10 raw pixels.
        view.setPadding(this.activity.dpToPx(40.0f), 10, 0, 10);
        return view;
    }

    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public boolean areAllItemsEnabled() {
        return false;
    }

    public boolean isEmpty() {
        // Reports non-empty even if cityNames has no entries.
        return false;
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = new TextView(this.activity.getApplicationContext());
        view.setText(this.activity.cityItems[groupPosition][childPosition]);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.LEFT);
        view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        view.setPadding(0, 10, 0, 10);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
    }
}
