/*
 * Click listener that reads the clicked view's tag, which must be a String or null for the cast to
 * succeed.
 */
package com.synefen.modules.history.ui;

import android.view.View;

class TagClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        String item = (String) view.getTag();
    }

}
