/*
 * Holds a display name and a user ID as plain strings for the core library's address type, with
 * getText and setText mapping onto the user ID.
 */
package com.synefen.phoneimpl;

import org.synefen.SynefenManager;

public class AddressTypeImpl implements SynefenManager.AddressType {

    private String strDisplayName;
    private String strUserID;

    @Override
    public String getDisplayedName() {
        return strDisplayName;
    }

    @Override
    public CharSequence getText() {
        return strUserID;
    }

    @Override
    public void setDisplayedName(String inDisplayedName) {
        this.strDisplayName = inDisplayedName;
    }

    @Override
    public void setText(CharSequence inText) {
        // Calls toString on the argument, so a null value throws NullPointerException. Both fields
        // stay null until set.
        this.strUserID = inText.toString();
    }

}
