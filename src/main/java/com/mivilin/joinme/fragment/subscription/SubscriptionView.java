/*
 * Owns the inflated subscription layout. initView stores the event handler, inflates the layout,
 * looks up the title, email and logout widgets, and wires logout clicks to the handler. updateView
 * then copies the title and user text from params, so it needs initView to have run first.
 */
package com.mivilin.joinme.fragment.subscription;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivilin.joinme.ui.view.JoinMeTitleView;

/**
 * SubscriptionView
 */

public class SubscriptionView
{
  private View mRootView;
  private SubscriptionViewEventHandler mEventHandler;
  
  // Elements
  private JoinMeTitleView mTitleSubscription = null;
  private TextView        mTextUser = null;
  private Button          mBtnLogOut = null;

  public void initView(LayoutInflater inflater, ViewGroup container, SubscriptionViewEventHandler eventHandler) {
    // Init event handler
    mEventHandler = eventHandler;
    mRootView = initLayoutRootView(inflater, container);
    initComponents();
    initEvents();
  }

  private View initLayoutRootView(LayoutInflater inflater, ViewGroup container) {
    // Passing false leaves attaching the root to the fragment, which adds the view returned from
    // onCreateView.
    return inflater.inflate(SubscriptionResources.LAYOUT_THIS, container, false);
  }

  private void initComponents() {
    mTitleSubscription = (JoinMeTitleView) mRootView.findViewById(SubscriptionResources.ID_TITLE);
    mTextUser = (TextView) mRootView.findViewById(SubscriptionResources.ID_USER);
    mBtnLogOut = (Button) mRootView.findViewById(SubscriptionResources.ID_LOGOUT);
  }

  public void updateView(SubscriptionParams params) {
    mTitleSubscription.setText(params.getTitle());
    mTextUser.setText(params.getUser());
  }

  private void initEvents() {
    initLogOutdEvent();
  }

  private void initLogOutdEvent() {
    mBtnLogOut.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Forwards the click to the handler stored by initView; on this screen that is
        // SubscriptionFragment, which performs the logout.
        mEventHandler.logOutClicked();
      }
    });
  }

  public View getRootView() {
    return mRootView;
  }
}
