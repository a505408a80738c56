/*
 * Plain mutable record of a user: a string id, account, nickname, avatar and head URL, int gender,
 * age, level, state and type, and a long time. Each field has a setter and a getter that store and
 * return the value as given, with no validation or conversion.
 */
package com.synefen.services.net.model;

public class UserInfo
{
	private String userId;
	private String account;
	private String nickname;
	private int gender;
	private int age;
	private int level;
	private int state;
	private String avatar;
	private String headUrl;
	/**
	 * Starts at 0. The other int fields and time also read as zero, and the strings as null, until
	 * their setters run.
	 */
	private int type = 0;
	/**
	 * Kept as the caller's long value. No unit or conversion is applied here.
	 */
	private long time;

	public void setType(int type)
	{
		this.type = type;
	}

	public int getType()
	{
		return type;
	}

	public void setTime(long time)
	{
		this.time = time;
	}

	public void setAccount(String account)
	{
		this.account = account;
	}

	public String getAccount()
	{
		return account;
	}

	public void setGender(int gender)
	{
		this.gender = gender;
	}

	public void setNickname(String nickname)
	{
		this.nickname = nickname;
	}

	public String getNickname()
	{
		return nickname;
	}

	public void setAge(int age)
	{
		this.age = age;
	}

	public void setHeadUrl(String headUrl)
	{
		this.headUrl = headUrl;
	}

	public String getHeadUrl()
	{
		return headUrl;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public int getGender()
	{
		return gender;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public void setAvatar(String avatar)
	{
		this.avatar = avatar;
	}

	public long getTime()
	{
		return time;
	}

	public int getAge()
	{
		return age;
	}

	public int getLevel()
	{
		return level;
	}

	public int getState()
	{
		return state;
	}

	public String getUserId()
	{
		return userId;
	}

	public String getAvatar()
	{
		return avatar;
	}
}
