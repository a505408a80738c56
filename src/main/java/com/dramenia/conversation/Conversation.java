/*
 * Builds one conversation from a JSON array of item objects and derives its state from the item
 * statuses, so a list of conversations can be sorted newest-first by each one's last item date.
 * The constructor sets firstItem, lastItem, key and state once; removeItem changes items without
 * updating them.
 */
package com.dramenia.conversation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Conversation implements Comparable{
	public String className = Conversation.class.getSimpleName();
	public ConversationState state;
	public ConversationItem firstItem;
	public ConversationItem lastItem;
	public List items;
	public String key;// conversation标识，取自第一个item的key
	
	/**
	 * An element that fails to parse is logged and skipped. Any Fail item gives HasFail, and a
	 * single-item list narrows this: [Fail] gives PureFail, [Sending] gives PureSending, [Sending,
	 * Fail] stays HasFail.
	 */
	public Conversation(JSONArray array){
		this.state = ConversationState.Normal;
		this.items = new ArrayList<ConversationItem>();
		for(int i=0; i< array.length(); i++){
			try {
				ConversationItem item = new ConversationItem(array.getJSONObject(i));
				if(item.status ==ItemStatus.Fail){
					this.state = ConversationState.HasFail;
				}
				items.add(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// On an empty or wholly invalid array, firstItem, lastItem and key stay null and state
		// stays Normal.
		if (!this.items.isEmpty()) {
			firstItem = (ConversationItem) this.items.get(0);
			lastItem = (ConversationItem) this.items.get(this.items.size() - 1);
			key = firstItem.key;
			if (this.items.size() == 1) {
				if (((ConversationItem) this.items.get(0)).status == ItemStatus.Fail) {
					state = ConversationState.PureFail;
				} else if (((ConversationItem) this.items.get(0)).status == ItemStatus.Sending) {
					state = ConversationState.PureSending;
				}
			}
		}
	}
	
	/**
	 * Returns -1 when this last item is newer, so 10:05 against 10:00 gives -1 and sorts first.
	 * Returns 0 when either side lacks a last item or date.
	 */
	public int compareByLastDate(Conversation otherConversation) {
		int result = 0;// 返回0表示相等；
		Date selfLastItemDate = null != lastItem ? lastItem.date : null;
		Date otherLastItemDate = null != otherConversation.lastItem ? otherConversation.lastItem.date : null;
		if (null != otherLastItemDate && null != selfLastItemDate) {
			if (selfLastItemDate.equals(otherLastItemDate)) {
				result = 0;
			} else {
				if (selfLastItemDate.after(otherLastItemDate)) {
					result = -1;// 返回-1表示比较对象小，排在前面，实现倒排。也就是排在前面的时间比后面的新
				} else {
					result = 1;// 返回1表示比较对象大，排在后面
				}
			}
		}
		return result;
	}
	
	public ConversationItem getItem(int position) {
		// Out-of-range positions, including any position on an empty list, return null instead of
		// throwing.
		if (position >= 0 && position <= this.items.size() - 1) {
			return (ConversationItem) this.items.get(position);
		}
		return null;
	}
	
	public void removeItem(int position) {
		if (position >= 0 && position <= this.items.size() - 1) {
			this.items.remove(position);
		}
	}
	
	@Override
	public int compareTo(Object another) {
		return compareByLastDate((Conversation)another);
	}
}
