/*
 * Keeps every chat message in arrival order and counts unread ones: received messages raise the
 * counter, delivered own messages do not, and resetNewMessages sets it back to zero.
 */
package com.mivilin.joinme.common;

import java.util.ArrayList;
import java.util.List;

public class ChatMessages
{
	public static final String TAG								= "ChatMessages";
	private int newMessages;
	private List<ChatMessage> messages = new ArrayList<ChatMessage>();
	
	public void onChatMessageReceived(ChatMessage msg)
	{
		messages.add(msg);
		newMessages++;
	}
	
	public int getNewMessages()
	{
		return this.newMessages;
	}
	
	public void resetNewMessages()
	{
		this.newMessages = 0;
	}
	
	public void onChatMessageDelivered(ChatMessage msg)
	{
		messages.add(msg);
	}

	/**
	 * Returns the internal list itself, so callers see later additions.
	 */
	public List<ChatMessage> getMessages()
	{
		return messages;
	}
}
