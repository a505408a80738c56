/*
 * Click listener for the network-warning header's back button; it closes the screen through
 * NetWarningFragment.getInstance(), not through the stored fragment.
 */
package com.synefen.modules.history.ui;

import android.view.View;

class NetWarningBackListener implements View.OnClickListener {

		final NetWarningFragment fragment;

		NetWarningBackListener(NetWarningFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			NetWarningFragment.getInstance().close();
		}

	}
