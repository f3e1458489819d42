/*
 * Supplies an empty placeholder fragment whose root view can be given a fixed size.
 * Companion.newInstance stores the width and height as arguments, and onCreateView reads them back
 * and applies them as layout params.
 */
package com.mivilin.joinme.generic;

import android.app.ActionBar;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivilin.joinme.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.mivilin.joinme.R;

import java.util.HashMap;

public final class BlankFragment extends Fragment {
   public static final BlankFragment.Companion companion = new BlankFragment.Companion((DefaultConstructorMarker)null);
   private HashMap viewCache;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkParameterIsNotNull(inflater, "inflater");
      // attachToRoot is false so the container does not receive the view here; the fragment
      // manager attaches the returned view.
      View view = inflater.inflate(R.layout.blank, container, false);
      Bundle arguments = this.getArguments();
      // When arguments exist, getInt returns 0 for a missing key, so arguments lacking these keys
      // give a 0 by 0 view; only null arguments skip sizing.
      Integer width = arguments != null?Integer.valueOf(arguments.getInt("WIDTH")):null;
      Bundle arguments2 = this.getArguments();
      Integer height = arguments2 != null?Integer.valueOf(arguments2.getInt("HEIGHT")):null;
      if(width != null && height != null) {
         Intrinsics.checkExpressionValueIsNotNull(view, "view");
         // For example, newInstance(320, 48) yields a root with layout params of 320 by 48 pixels.
         view.setLayoutParams(new ActionBar.LayoutParams(width.intValue(), height.intValue()));
      }

      return view;
   }

   public void clearViewCache() {
      if(this.viewCache != null) {
         this.viewCache.clear();
      }

   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.clearViewCache();
   }

   public static final class Companion {
      public final BlankFragment newInstance(int width, int height) {
         BlankFragment fragment = new BlankFragment();
         Bundle args = new Bundle();
         // These keys must match the ones read in onCreateView.
         args.putInt("WIDTH", width);
         args.putInt("HEIGHT", height);
         fragment.setArguments(args);
         return fragment;
      }

      private Companion() {
      }

      public Companion(DefaultConstructorMarker constructorMarker) {
         this();
      }

   }
}
