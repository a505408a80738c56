/*
 * Fills the city field from an expandable city list. A child tap joins the group name and the
 * sub-item with a space, stores the trimmed text and closes the picker dialog.
 */
package com.synefen.modules.setup.ui;

import android.view.View;
import android.widget.ExpandableListView;

import com.synefen.util.StringUtils;

class SetupChildClickListener implements ExpandableListView.OnChildClickListener {

	final ProfileEditor page;

	SetupChildClickListener(ProfileEditor editor) {
		this.page = editor;

	}

	public boolean onChildClick(ExpandableListView parent, View view,
			int groupPosition, int childPosition, long id) {
		// For example, group "X" with child "Y" gives "X Y". The text is read back and trimmed, so
		// a blank sub-item leaves no trailing space, and field 5 is only updated when the result
		// is not blank.
		page.cityView.setText(this.page.cities[groupPosition]
				+ " "
				+ this.page.citiesSubItems[groupPosition][childPosition]);
		String city = this.page.cityView.getText().toString().trim();
		this.page.setCity(city);
		if (!StringUtils.isBlank(city)) {
			this.page.updateField(5, city);
		}
		this.page.dialog.cancel();
		return true;
	}
}
