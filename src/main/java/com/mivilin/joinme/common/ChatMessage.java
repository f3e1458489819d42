/*
 * Holds one chat message with its sender, target, time and raw text, plus a colored display line
 * built at construction from the session's peer list. Received messages name the sender and label
 * the target as you or all; sent messages name you as the sender and resolve the target by peer
 * ID.
 */
package com.mivilin.joinme.common;

import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.service.JoinMeService;
import com.mivilin.joinme.util.LMIFormattedText;

import java.util.Date;

public class ChatMessage
{
	public static final String	TAG	= "ChatMessage";

	// Message data.
	public int					mTargetPeerId;
	public int					mSenderPeerId;
	public Date					mMsgTime;
	public String				mMsg;
	public LMIFormattedText		mFormattedMsg;

	// Create received chat message.
	public ChatMessage( int targetPeerId, int senderPeerId, Date msgTime, String msg )
	{
		this.mTargetPeerId = targetPeerId;
		this.mSenderPeerId = senderPeerId;
		this.mMsgTime = msgTime;
		this.mMsg = msg;

		mFormattedMsg =  formatReceivedMessage( targetPeerId, senderPeerId, msgTime, msg );
	}

	// Create send chat message.
	public ChatMessage( int targetPeerId, Date msgTime, String msg )
	{
		this.mTargetPeerId = targetPeerId;
		// The sender ID is taken from the session's own peer, so a session with peers must exist
		// when a sent message is built.
		this.mSenderPeerId = JoinMeService.getSession().getPeers().getMyPeer().getPeerId();
		this.mMsgTime = msgTime;
		this.mMsg = msg;

		mFormattedMsg = formatSentMessage( targetPeerId, msg );
	}

	public CharSequence getFormattedText()
	{
		return mFormattedMsg;
	}

	public String getText()
	{
		return mMsg;
	}

	LMIFormattedText formatReceivedMessage( int targetPeerId,  int senderPeerId, Date msgTime, String msg )
	{
		LMIFormattedText sb = new LMIFormattedText();
		String senderPeerName;

		SPeers peersData = JoinMeService.getSession().getPeers();
		SPeer peer = peersData.getPeer(senderPeerId);
		// An unknown sender ID gets the name "?" instead of failing.
		if ( peer == null )
		{
			senderPeerName = "?";
		} else
		{
			senderPeerName = peer.getName();
		}

		// Limit the sender name to 22 characters so the target name fits
		// on the same row, e.g. "Sender@Target: Msg text".
		if ( senderPeerName.length() > 22 )
		{
			// Example: a 30-character name keeps its first 22 characters and gains "...", for 25
			// characters in total.
			senderPeerName = senderPeerName.subSequence( 0, 22 ).toString();
			senderPeerName += "...";
		}

		int presenter = JoinMeService.getSession().getPeers().getPresenterPeerId();
		int me = JoinMeService.getSession().getPeers().getMyPeerId();
		int nameColor;
		// The presenter's name is drawn in yellow, and everyone else's in green.
		if ( senderPeerId == presenter )
		{
			nameColor = Res.getColor( R.color.joinme_yellow );
		} else
		{
			nameColor = Res.getColor( R.color.joinme_green );
		}
		String recipient;
		// Any target ID other than the local peer's is labeled as all.
		if ( targetPeerId == me )
		{
			recipient = Res.getString( R.string.COMMON_CHAT_YOU );
		} else
		{
			recipient = Res.getString( R.string.COMMON_CHAT_ALL );
		}

		// Header and body are appended as separate colored runs, and the body has its surrounding
		// whitespace trimmed.
		sb.append( senderPeerName + "@" + recipient + ": ", nameColor,
				1.0F );
		sb.append( msg.trim(), Res.getColor( R.color.joinme_black ),
					1.0F );
		return sb;
	}

	LMIFormattedText formatSentMessage( int rcpPeerID, String message )
	{
		LMIFormattedText text = new LMIFormattedText();
		String sender = Res.getString( R.string.COMMON_CHAT_YOU );
		int nameColor = Res.getColor( R.color.joinme_green );
		String recipientName;

		// Target ID 0 stands for everyone; any other ID is looked up in the peer list, with "?"
		// when it is not found.
		if (rcpPeerID == 0)
		{
			recipientName = Res.getString( R.string.COMMON_CHAT_ALL );
		} else
		{
			SPeers peersData = JoinMeService.getSession().getPeers();

			SPeer peerData = peersData.getPeer(rcpPeerID);
			if ( peerData == null )
			{
				recipientName = "?";
			} else
			{
				recipientName = peerData.getName();
			}
		}

		text.append( sender + "@" + recipientName + ": ", nameColor,
				1.0F );

		text.append( message.trim(), Res.getColor( R.color.joinme_black ),
				1.0F );

		return text;
	}
}
