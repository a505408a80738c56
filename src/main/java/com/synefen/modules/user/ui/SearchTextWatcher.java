/*
 * Runs the friends query again after every edit of the search box. Token 1 makes
 * ContactsQueryHandler apply the result as a search.
 */
package com.synefen.modules.user.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.synefen.services.basic.db.FriendsColumns;

class SearchTextWatcher implements TextWatcher {
    private final FriendsView friendsView;

    SearchTextWatcher(FriendsView friendsView) {
        this.friendsView = friendsView;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The typed text plus % forms a prefix pattern, so zh becomes zh%, matched against search
        // name, pinyin, phone and display name. An empty box gives %, which matches every row with
        // a non-negative id.
        String prefix = s.toString() + "%";
        friendsView.queryHandler.startQuery(1, null,
                FriendsColumns.CONTENT_URI, ContactsProjection.projection,
                "_id >= 0  AND (search_name LIKE ? OR pinyin_name LIKE ?"
                        + " OR phone_number LIKE ? OR display_name LIKE ?)",
                new String[] { prefix, prefix, prefix, prefix }, null);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

}
