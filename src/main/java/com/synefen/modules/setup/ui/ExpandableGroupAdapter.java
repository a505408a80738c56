/*
 * Expandable list adapter that shows the owner's cities array as groups and citiesSubItems as each
 * group's children. Counts and labels are read straight from those arrays on every call, so both
 * must stay index-aligned: citiesSubItems[i] holds the children of cities[i]. Each row is a new
 * black TextView built with the owner activity's application context, and group rows get a 40 dp
 * left indent through dpToPx. Every id is 0 and observers are not stored, so the list is not told
 * when the arrays change.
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

class ExpandableGroupAdapter implements ExpandableListAdapter {
    final ProfileEditor owner;

    ExpandableGroupAdapter(ProfileEditor owner) {
        this.owner = owner;
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        // No child object is returned; getChildView reads the row text from citiesSubItems
        // directly.
        return null;
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        return 0;
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        // citiesSubItems needs an entry for every group position, or this indexing throws
        // ArrayIndexOutOfBoundsException.
        return this.owner.citiesSubItems[groupPosition].length;
    }

    @Override
    public Object getGroup(final int groupPosition) {
        return this.owner.cities[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return this.owner.cities.length;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // convertView is ignored and a fresh view is built on each call, so no recycled row is
        // reused.
        TextView view = new TextView(this.owner.activity.getApplicationContext());
        view.setText(this.owner.citiesSubItems[groupPosition][childPosition]);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.LEFT);
        view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Padding is 10 raw pixels top and bottom, not converted from dp.
        view.setPadding(0, 10, 0, 10);
        return view;
    }

    @Override
    public long getGroupId(final int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isLastChild,
                             final View convertView, final ViewGroup parent) {
        TextView view = new TextView(this.owner.activity.getApplicationContext());
        view.setText(this.owner.cities[groupPosition]);
        view.setTextColor(Color.BLACK);
        view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Converts the 40 dp left indent to pixels; top and bottom padding stay at 10 raw pixels.
        view.setPadding(this.owner.dpToPx(40.0f), 10, 0, 10);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Because every id is 0, ids cannot be reported as stable.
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
        // Reports non-empty even when cities has no entries.
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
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
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
