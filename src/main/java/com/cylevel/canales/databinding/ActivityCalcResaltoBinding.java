/*
 * Inflates or wraps the activity_calc_resalto layout and resolves its banner ad view, back button,
 * tab strip and pager by id. The inflate overloads both hand their root to bind, which tests each
 * view in turn and creates the binding only when all four are found, so an instance never has a
 * null field; otherwise it throws with the name of the first view missing.
 */
package com.cylevel.canales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.cylevel.canales.R;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

/**
 * Holds typed references to the views of layout activity_calc_resalto.
 */
public final class ActivityCalcResaltoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final Button btPrev;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Only bind creates instances, and only once every lookup has succeeded.
   */
  private ActivityCalcResaltoBinding(@NonNull LinearLayout rootView, @NonNull AdView adView,
      @NonNull Button btPrev, @NonNull TabLayout tabLayout, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.adView = adView;
    this.btPrev = btPrev;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, no layout params are generated for the inflated root from its XML attributes.
   */
  @NonNull
  public static ActivityCalcResaltoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCalcResaltoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is always detached, with any attachment done by addView, so bind is handed the
    // layout root itself; the parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_calc_resalto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCalcResaltoBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.btPrev;
      Button btPrev = ViewBindings.findChildViewById(rootView, id);
      if (btPrev == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The layout's top element must be a LinearLayout for this cast to succeed; the lookups
      // search beneath it.
      return new ActivityCalcResaltoBinding((LinearLayout) rootView, adView, btPrev, tabLayout,
          viewPager);
    }
    // The message carries the resource name of the first failed lookup only.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
