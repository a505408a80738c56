/*
 * Handles a tap on a district in the old activity's city picker, showing it in cityView, saving it
 * to field index and closing the picker.
 */
package com.synefen.modules.register.ui;

import android.view.View;
import android.widget.ExpandableListView;

import com.synefen.util.StringUtils;

class RegisterOldChildClickListener implements ExpandableListView.OnChildClickListener {
	final RegisterUserInfoNewActivity_old activity;
	final int index;
	
	RegisterOldChildClickListener( RegisterUserInfoNewActivity_old activity, int index ) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// City and district are joined by one space, so city "A" with district "B" gives "A B".
		activity.cityView.setText( activity.cities[groupPosition] + " " + activity.districtsByCity[groupPosition][childPosition] );

		String value =  activity.cityView.getText().toString();
		value = value.trim();
		if ( !StringUtils.isBlank( value )) {
			activity.updateField( index, value );
		}

		activity.dialog.dismiss();

		return true;
	}

}
