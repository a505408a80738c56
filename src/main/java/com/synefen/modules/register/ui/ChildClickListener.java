/*
 * Applies a choice from a city/district expandable list: it fills the activity's city view, saves
 * the text to field slot index, then closes the picker dialog.
 */
package com.synefen.modules.register.ui;

import android.view.View;
import android.widget.ExpandableListView;

import com.synefen.util.StringUtils;

class ChildClickListener implements ExpandableListView.OnChildClickListener {
	final RegisterUserInfoNewActivityImpl activity;
	final int index;

	ChildClickListener(RegisterUserInfoNewActivityImpl activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The group position picks the city and the child position picks that city's district,
		// joined by one space, so "A" and "B" give "A B".
		activity.cityView.setText(activity.cities[groupPosition] + " "
				+ activity.districtsByCity[groupPosition][childPosition]);
		String value = activity.cityView.getText().toString().trim();
		if (!StringUtils.isBlank(value)) {
			activity.updateField(index, value);
		}
		activity.dialog.dismiss();
		return true;
	}
}
