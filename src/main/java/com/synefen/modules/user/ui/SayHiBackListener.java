/*
 * Back-button click handler for the say-hi header, which stops the screen through the fragment
 * singleton's finishFragment.
 */
package com.synefen.modules.user.ui;

import android.view.View;

class SayHiBackListener implements View.OnClickListener {


	private final SayHiFragment fragment;

	SayHiBackListener(SayHiFragment fragment) {
		this.fragment = fragment;
	}



	@Override
	public void onClick(View arg0) {

		SayHiFragment.getInstance().finishFragment();
	}

    
}
