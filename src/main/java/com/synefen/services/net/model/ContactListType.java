/*
 * Three constants, each carrying a fixed int code from 0 to 2 that getCode returns.
 */
package com.synefen.services.net.model;

public enum ContactListType
{
	FRIENDNUMMBER(0), FRIENDSEARCH(1), CONTACTS(2);

	private final int code;

	ContactListType(int code)
	{
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
