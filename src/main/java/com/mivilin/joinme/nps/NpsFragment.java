/*
 * Shows a satisfaction survey with a score seek bar, a required explanation field and an optional
 * email field, and reports the answers to the analytics tracker. The submit button starts
 * disabled, and a text watcher enables it only while the explanation is non-empty. Submitting
 * sends the score and a combined feedback text as one labeled event, then asks the activity to go
 * back. The toolbar close button and onBackPressed both log a close event. Every view lookup goes
 * through getCachedView, which keeps the findViewById result per id until onDestroyView clears the
 * map.
 */
package com.mivilin.joinme.nps;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.mivilin.joinme.AnalyticsTracker;
import com.mivilin.joinme.HomeScreen;
import com.mivilin.joinme.R;
import com.mivilin.joinme.ViewIds;
import com.mivilin.joinme.application.AppServices;
import com.mivilin.joinme.generic.BaseFragment;
import com.mivilin.joinme.generic.EmailEncoder;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.HashMap;

public final class NpsFragment extends BaseFragment implements HomeScreen {

  /**
   * Maps a boxed view id to the View found under the current root view. It is created on first
   * lookup and emptied in onDestroyView, so views from a destroyed layout are not handed out
   * again.
   */
  private HashMap viewCache;
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      LayoutInflater layoutInflater = this.getLayoutInflater();
      boolean attachToRoot = false;
      // attachToRoot is false because the fragment manager adds the returned view to the container
      // itself.
      return layoutInflater.inflate(R.layout.nps, container, attachToRoot);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar)this.getCachedView(ViewIds.Ids.toolbar);
        int closeIcon = R.drawable.ic_close_white_24dp;
        toolbar.setNavigationIcon(closeIcon);
        toolbar = (Toolbar)this.getCachedView(ViewIds.Ids.toolbar);
        String title = this.getResources().getString(R.string.SATISFACTION_SURVEY);
        toolbar.setTitle(title);
        ((Toolbar)this.getCachedView(ViewIds.Ids.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
           @Override
           public final void onClick(View v) {
              AppServices.getAnalyticsTracker().trackEvent("nps_survey", "nps_survey_close");
              // getActivity returns null once the fragment is detached, so in that case the click
              // is logged but no back navigation happens.
              FragmentActivity activity = NpsFragment.this.getActivity();
              if(activity != null) {
                 activity.onBackPressed();
              }
           }
        });
        ((EditText)this.getCachedView(ViewIds.Ids.npsExplanation)).addTextChangedListener(new TextWatcher() {
            @Override
           public void afterTextChanged(Editable editable) {
              Button submitButton = (Button)NpsFragment.this.getCachedView(ViewIds.Ids.npsSubmit);
              EditText explanation = (EditText)NpsFragment.this.getCachedView(ViewIds.Ids.npsExplanation);
              // submitting is only possible with a non-empty explanation
              submitButton.setEnabled(explanation.getText().toString().length() != 0);
           }
          @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {
           }
          @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {
           }
        });
        // The button is disabled at first because the explanation starts empty and the watcher
        // only reacts to later edits.
        Button submitButton = (Button)this.getCachedView(ViewIds.Ids.npsSubmit);
        submitButton.setEnabled(false);
        ((Button)this.getCachedView(ViewIds.Ids.npsSubmit)).setOnClickListener(new View.OnClickListener() {
           @Override
           public final void onClick(View v) {
              EditText explanation = (EditText)NpsFragment.this.getCachedView(ViewIds.Ids.npsExplanation);
              String explanationText = explanation.getText().toString();
              EditText email = (EditText)NpsFragment.this.getCachedView(ViewIds.Ids.npsEmail);
              String emailText = email.getText().toString();
              // The feedback is the explanation, a newline, then the encoded email; for example,
              // the explanation "Great" gives "Great\n" followed by the encoder's output.
              String feedback = explanationText+"\n" + EmailEncoder.encode(emailText);
              AnalyticsTracker tracker = AppServices.getAnalyticsTracker();
              IndicatorSeekBar seekBar = (IndicatorSeekBar) NpsFragment.this.getCachedView(ViewIds.Ids.npsSeekbar);
              // The seek bar progress is sent as text, so progress 9 becomes "9", passed as the
              // second argument next to the feedback label.
              String score = String.valueOf(seekBar.getProgress());
              tracker.trackEventWithLabel("nps_survey", score, feedback);
              FragmentActivity activity = NpsFragment.this.getActivity();
              if(activity != null) {
                 activity.onBackPressed();
              }
           }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AppServices.getAnalyticsTracker().trackScreen("nps_survey");
    }

    @Override
    public boolean onBackPressed() {
        AppServices.getAnalyticsTracker().trackEvent("nps_survey", "nps_survey_close");
        // Logs the same close event as the toolbar button, then returns false.
        return false;
    }

   @Override
   public View getCachedView(int i) {
       if(this.viewCache == null) {
           this.viewCache = new HashMap();
      }

       View cachedView = (View)this.viewCache.get(Integer.valueOf(i));
      if(cachedView == null) {
         View rootView = this.getView();
         if(rootView == null) {
            return null;
         }

         cachedView = rootView.findViewById(i);
          this.viewCache.put(Integer.valueOf(i), cachedView);
      }

       return cachedView;
   }

   @Override
   public void clearViewCache() {
       if(this.viewCache != null) {
           // The map is emptied rather than dropped, so the same instance is reused for the next
           // view.
           this.viewCache.clear();
       }

   }

   @Override
   public void onDestroyView() {
       super.onDestroyView();
       // Clearing after the view is destroyed makes the next onViewCreated look views up in the
       // new layout.
       this.clearViewCache();
   }

   /**
    * Its constructor is private, so the static factory field is the only instance; each
    * newInstance call returns a fresh fragment with no arguments.
    */
   public static final class Factory {
      private Factory() {
      }

       public final NpsFragment newInstance() {
          return new NpsFragment();
       }
   }

   public static final NpsFragment.Factory factory = new NpsFragment.Factory();
}
