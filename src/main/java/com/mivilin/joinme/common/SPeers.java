/*
 * Keeps the roster of session peers in a sorted list and in a sparse map keyed by peer id, and
 * tracks which peers are host, presenter, remote input and the local user. updatePeers merges in a
 * roster read from a JSON array: it updates matching ids in place and appends new ones. It then
 * recomputes the role references and default names, re-sorts, and refreshes whichever people, chat
 * and toolbar fragments are visible. The list and the map hold the same SPeer objects, so a change
 * made through either one shows in both.
 */
package com.mivilin.joinme.common;

import android.util.SparseArray;

import com.mivilin.joinme.JoinMeFragmentActivity;
import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;
import com.mivilin.joinme.fragment.ChatFragment;
import com.mivilin.joinme.fragment.ChatRecipientsFragment;
import com.mivilin.joinme.fragment.DisplayScreenFragment;
import com.mivilin.joinme.fragment.InterruptScreenFragment;
import com.mivilin.joinme.fragment.PeopleFragment;
import com.mivilin.joinme.service.JoinMeSession;
import com.mivilin.joinme.util.LMIException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SPeers extends
		JoinMeAsset
{
	public static final String TAG = "SPeers";

	private JoinMeSession mSession = null;
	private List<SPeer> mPeerArray = new ArrayList<SPeer> ();
	private SparseArray<SPeer> mPeerMap = new SparseArray<SPeer> ();
	/**
	 * Pseudo-peer with id 0 that getRecipients puts first for messages to everyone; it is never
	 * added to the list or the map.
	 */
	private SPeer mPeerAll = new SPeer (Res.getString(R.string.COMMON_CHAT_ALL), 0);
	private SPeer mHostPeer = null;
	private SPeer mPresenterPeer = null;
	private SPeer mInputPeer = null;
	private SPeer mMyPeer = null;

	public SPeers (JoinMeSession Session)
	{
		super ();
		mSession = Session;
	}

	/**
	 * Builds a roster without a session. A null array gives an empty roster, and a failure on any
	 * element ends the loop but keeps the peers read before it.
	 */
	public SPeers (JSONArray JSONPeers)
	{
		if (JSONPeers instanceof JSONArray)
		{
			try
			{
				for (int Index = 0;
				Index < JSONPeers.length ();
				++Index)
				{
					JSONObject obj = JSONPeers.getJSONObject(Index);

					SPeer peer = new SPeer (obj.getString ("Name"), obj.getInt ("PeerId"));
					addPeer (peer);
				}
			}
			catch (Exception e)
			{
				LMIException.handleException(TAG, e);
			}
		}
	}
	
	public JoinMeFragmentActivity getJMActivity()
	{
		return mSession.getJMActivity();
	}

	public static SPeers fromJson (JSONObject JSONObj, String Label)
	{
		JSONArray JSONPeers = fromJson_JsonArray_Opt(JSONObj, Label);
		return new SPeers(JSONPeers);
	}

	public static SPeers fromJson (JSONArray JSONPeers)
	{
		return new SPeers(JSONPeers);
	}

	/**
	 * Merges by id so SPeer objects already held elsewhere stay current. Only the input peer is
	 * cleared first; the other role references change only when a peer matches, and if several
	 * peers match, the last one in sorted order wins.
	 */
	public void updatePeers(SPeers sPeers)
	{
		mInputPeer = null;
		Iterator<SPeer> newPeerIter = sPeers.getPeers().iterator();
		while (newPeerIter.hasNext())
		{
			SPeer newSPeer = newPeerIter.next();
			SPeer oldSPeer = mPeerMap.get(newSPeer.getPeerId());
			if (oldSPeer instanceof SPeer)
			{
				oldSPeer.set(newSPeer);
			}
			else
			{
				addPeer(newSPeer);
			}
		}

		Iterator<SPeer> peerIt = mPeerArray.iterator();
		while (peerIt.hasNext())
		{
			SPeer peer = peerIt.next();
			if (peer.getPeerId() == 1)
			{
				mHostPeer = peer;
			}
			if (peer.isPresenter())
			{
				mPresenterPeer = peer;
				checkPresenterOnlineStatus();
			}
			if (peer.isRemoteControl())
			{
				mInputPeer = peer;
			}
			if (peer.isSelfPeer())
			{
				mMyPeer = peer;
			}

			if (peer.isNameEmpty())
			{
				peer.setName(getPeerName(peer));
			}
		}

		// Sorting again is needed because set may change the fields the order depends on.
		sortPeers();
		updatePeopleListView();
		updateChatFragment();
		updatePeopleButton();
	}

	public List<SPeer> getPeers ()
	{
		return mPeerArray;
	}

	public List<SPeer> getRecipients()
	{
		List<SPeer> recipients = new ArrayList<SPeer> ();
		recipients.add(mPeerAll);
		recipients.addAll(getPeopleListExcept(getMyPeer()));
		
		return recipients;
	}

	public List<SPeer> getPeopleList()
	{
		return getPeopleListExcept(null);
	}

	/**
	 * The local peer goes first unless it is the excluded one; then every other open peer that is
	 * not excluded follows in sorted order. Passing null excludes nobody.
	 */
	public List<SPeer> getPeopleListExcept(SPeer exceptSPeer)
	{
		List<SPeer> peers = new ArrayList<SPeer> ();

		// add mine
		if (! (exceptSPeer instanceof SPeer) || !exceptSPeer.equals(mMyPeer))
				{
			peers.add(mMyPeer);
		}

		// add the rest (excluding closed)
		Iterator<SPeer> peerIt = mPeerArray.iterator();
		while (peerIt.hasNext())
		{
			SPeer peer = peerIt.next();
			if (!(exceptSPeer instanceof SPeer) || !exceptSPeer.equals(peer))
			{
				if (!peer.isClosed() && !peer.equals(mMyPeer))
				{
					peers.add(peer);
				}
			}
		}

		return peers;
	}

	public SPeer getPeer (int PeerId)
	{
		SPeer peer = mPeerMap.get(PeerId);
		return peer;
	}

	/**
	 * The map entry for an id is replaced, so adding an existing id leaves two list entries but
	 * only the newer one in the map; updatePeers checks the map first to avoid this.
	 */
	public void addPeer (SPeer OPeer)
	{
		mPeerArray.add (OPeer);
		sortPeers ();
		mPeerMap.put(OPeer.getPeerId(), OPeer);
	}

	public boolean isPresenterInSession()
	{
		boolean presenterInSession = false;

		Iterator<SPeer> peerIt = mPeerArray.iterator();
		while (peerIt.hasNext())
		{
			SPeer peer = peerIt.next();
			if (peer.isPresenter())
			{
				presenterInSession = true;
			}
		}

		return presenterInSession;
	}

	public void sortPeers ()
	{
		Collections.sort (mPeerArray);
	}

	public SPeer getHostPeer ()
	{
		return mHostPeer;
	}

	public boolean isHostPeer (SPeer OPeer)
	{
		return  OPeer instanceof SPeer && OPeer.getPeerId() == getHostPeerId ();
	}
	
	public boolean isHostPeer (int iPeerId)
	{
		return iPeerId == getHostPeerId();
	}

	public boolean isPresenterPeer (int iPeerId)
	{
		return  iPeerId == getPresenterPeerId ();
	}

	/**
	 * -1 means no host is known yet.
	 */
	public int getHostPeerId()
	{
		return mHostPeer instanceof SPeer ? mHostPeer.getPeerId() : -1;
	}

	public SPeer getPresenterPeer ()
	{
		return mPresenterPeer;
	}

	public int getPresenterPeerId()
	{
		return mPresenterPeer instanceof SPeer ? mPresenterPeer.getPeerId() : -1;
	}

	public boolean isPresenterPeer (SPeer OPeer)
	{
		return  OPeer instanceof SPeer && OPeer.getPeerId() == getPresenterPeerId ();
	}

	public SPeer getInputPeer ()
	{
		// may be null, and that is OK: host default when null input peer
		return mInputPeer instanceof SPeer ? mInputPeer : mHostPeer;
	}

	/**
	 * Unlike getInputPeer, this has no host fallback, so isInputPeer is false for the host when no
	 * peer holds remote control.
	 */
	public int getInputPeerId()
	{
		return mInputPeer instanceof SPeer ? mInputPeer.getPeerId() : -1;
	}

	public boolean isInputPeer (SPeer OPeer)
	{
		return  OPeer instanceof SPeer && OPeer.getPeerId() == getInputPeerId ();
	}

	public SPeer getMyPeer ()
	{
		return mMyPeer;
	}

	public int getMyPeerId()
	{
		return mMyPeer instanceof SPeer ? mMyPeer.getPeerId() : -1;
	}

	/**
	 * For a null or empty name, the host gets the host default and any other peer gets the client
	 * default with "$1" replaced by its id minus one, so peer 3 becomes 2.
	 */
	public String getPeerName (SPeer OPeer)
	{
		String peerName = OPeer.getName();
		if (! (peerName instanceof String) || peerName.length() == 0)
		{
			if (isHostPeer (OPeer))
			{
				peerName = Res.getString(R.string.COMMON_DEFAULTHOST);
			}
			else
			{
				peerName = Res.getString(R.string.COMMON_DEFAULTCLIENT).replace ("$1", String.valueOf(OPeer.getPeerId() - 1));
			}
		}
		return peerName;
	}

	public boolean isMyPeer (SPeer OPeer)
	{
		return OPeer instanceof SPeer && OPeer.getPeerId() == getMyPeerId ();
	}

	public SPeer getPeerAll ()
	{
		return mPeerAll;
	}

	/**
	 * Requires mPresenterPeer to be set; a presenter that is closed gets no notice.
	 */
	public void checkPresenterOnlineStatus()
	{
		if (!mPresenterPeer.isOnline() && !mPresenterPeer.isClosed())
		{
			getJMActivity().showPresenterIsOffline();
		}
	}

	private void updatePeopleListView ()
	{
		PeopleFragment pFragment = PeopleFragment.find(getJMActivity());
		if (pFragment != null && pFragment.isVisible())
		{
			pFragment.populatePeers();
		}
	}

	
	/**
	 * Only one chat view is refreshed: the recipients list when it is visible, otherwise the chat
	 * fragment.
	 */
	private void updateChatFragment ()
	{
		ChatRecipientsFragment pFragment = ChatRecipientsFragment.find(getJMActivity());
		if (pFragment != null && pFragment.isVisible())
		{
			pFragment.notifyDataSetChanged();
		}
		else
		{
			ChatFragment cFragment = ChatFragment.find(getJMActivity());
			if (cFragment != null && cFragment.isVisible())
			{
				cFragment.notifyDataSetChanged();
			}
		}
	}

	public boolean isPeer (int PeerId)
	{
		SPeer Peer = getPeer (PeerId);
		return Peer instanceof SPeer;
	}
	
	/**
	 * Counts open peers other than the local user, plus one for the local user: self with open
	 * peers 2 and 3 and closed peer 4 gives 3.
	 */
	public int getPeerCount ()
	{
		return getPeopleListExcept(mMyPeer).size()+1;
	}

	private void updatePeopleButton ()
	{
		DisplayScreenFragment pFragment = DisplayScreenFragment.find(getJMActivity());
		if (pFragment != null && pFragment.isVisible())
		{
			pFragment.getJoinMeBar().refreshPeerNumber();
		}
		
		InterruptScreenFragment pIFragment = InterruptScreenFragment.find(getJMActivity());
		if (pIFragment != null && pIFragment.isVisible() && pIFragment.getInterruptMode() == InterruptScreenFragment.InterruptScreen.SHARING_PAUSED)
		{
			pIFragment.getJoinMeBar().refreshPeerNumber();			
		}

	}
	
};
