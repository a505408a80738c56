/*
 * Handles the profile screen's back arrow. It asks the friend manager to upload the user's own
 * info, then closes the shared editor instance.
 */
package com.synefen.modules.setup.ui;

import android.view.View;

import com.synefen.modules.user.action.FriendManager;

class ProfileBackListener implements View.OnClickListener
{
  final ProfileEditor owner;

  ProfileBackListener(ProfileEditor paramProfileEditor)
  {
    this.owner = paramProfileEditor;
  }

  @Override
  public void onClick(View paramView)
  {
	  FriendManager.getInstance().uploadSelfInfo();
	  ProfileEditor.getInstance().close();
  }
}
