/*
 * Handles a tap on a city in the expandable list. It builds "group child" text from the activity's
 * cityNames and cityItems arrays, shows and stores it, and saves it as field 5 when it is not
 * blank. It then cancels the city dialog.
 */
package com.synefen.modules.setup.ui;

import android.view.View;
import android.widget.ExpandableListView;

import com.synefen.util.StringUtils;

class ChildClickListener implements ExpandableListView.OnChildClickListener {
    final NameCardActivity_old activity;

    ChildClickListener(NameCardActivity_old activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        this.activity.cityView
                .setText(this.activity.cityNames[groupPosition]
                        + " "
                        + this.activity.cityItems[groupPosition][childPosition]);
        // Reads the text back from the view and trims it, so the saved value matches what is
        // shown; e.g. "A" + " " + "B" gives "A B".
        String text = this.activity.cityView.getText().toString().trim();
        this.activity.setCity(text);
        if (!StringUtils.isBlank(text)) {
            this.activity.saveField(5, text);
        }
        this.activity.cityDialog.cancel();
        // Returning true marks the child click as handled.
        return true;
    }
}
