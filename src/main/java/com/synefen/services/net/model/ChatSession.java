/*
 * Mutable holder for one chat session's title, name, remark, count and last message, read and
 * written through plain getters and setters with no checks. It is the value that
 * ChatListener.onSessionChanged delivers.
 */
package com.synefen.services.net.model;

public class ChatSession
{
	private String title;
	private String name;
	private String remark;
	/**
	 * Starts at zero until setCount is called.
	 */
	private int count;
	/**
	 * Stays null until setLastMessage is called, so callers of getLastMessage must allow for null.
	 */
	private String lastMessage = null;

	public String getLastMessage()
	{
		return lastMessage;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public void setLastMessage(String lastMessage)
	{
		this.lastMessage = lastMessage;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	public int getCount()
	{
		return count;
	}
}
