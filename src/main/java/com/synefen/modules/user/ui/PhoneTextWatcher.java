package com.synefen.modules.user.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the number/account box of the find-by-number page and keeps the entry free of spaces,
 * so a number typed or pasted in groups ("138 0013 8000") is searched as one.
 */
class PhoneTextWatcher implements TextWatcher {

	PhoneTextWatcher(AddFriendController controller) {
	}

	PhoneTextWatcher(FriendsAddActivity_old activity) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Deleting re-enters this watcher, which then finds no more spaces.
		for (int i = s.length() - 1; i >= 0; i--) {
			if (Character.isWhitespace(s.charAt(i))) {
				s.delete(i, i + 1);
				return;
			}
		}
	}
}
