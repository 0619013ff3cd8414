/*
 * Inflates or wraps the activity_main layout and resolves its banner ad view and four buttons by
 * id. Both inflate overloads finish in bind, which looks up the five views in a fixed order and
 * builds the binding only when every one is present, so all public fields of an instance are
 * non-null. If one is absent, bind throws with that view's resource name, and the views after it
 * are never looked up.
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

import com.cylevel.canales.R;
import com.google.android.gms.ads.AdView;

/**
 * Holds typed references to the views of layout activity_main.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final Button btInicioCaudal;

  @NonNull
  public final Button btInicioCritico;

  @NonNull
  public final Button btInicioNormal;

  @NonNull
  public final Button btInicioResalto;

  /**
   * Private, so an instance exists only after bind has found all five views.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull AdView adView,
      @NonNull Button btInicioCaudal, @NonNull Button btInicioCritico,
      @NonNull Button btInicioNormal, @NonNull Button btInicioResalto) {
    this.rootView = rootView;
    this.adView = adView;
    this.btInicioCaudal = btInicioCaudal;
    this.btInicioCritico = btInicioCritico;
    this.btInicioNormal = btInicioNormal;
    this.btInicioResalto = btInicioResalto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so no layout params are generated for the root from its XML
   * attributes.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added afterwards when requested, so bind always receives
    // the layout root; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      // The four buttons are checked in this order after the ad view; adding a button to the
      // layout adds nothing here unless the binding is regenerated.
      id = R.id.btInicioCaudal;
      Button btInicioCaudal = ViewBindings.findChildViewById(rootView, id);
      if (btInicioCaudal == null) {
        break missingId;
      }

      id = R.id.btInicioCritico;
      Button btInicioCritico = ViewBindings.findChildViewById(rootView, id);
      if (btInicioCritico == null) {
        break missingId;
      }

      id = R.id.btInicioNormal;
      Button btInicioNormal = ViewBindings.findChildViewById(rootView, id);
      if (btInicioNormal == null) {
        break missingId;
      }

      id = R.id.btInicioResalto;
      Button btInicioResalto = ViewBindings.findChildViewById(rootView, id);
      if (btInicioResalto == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout, and all five lookups
      // search beneath it.
      return new ActivityMainBinding((LinearLayout) rootView, adView, btInicioCaudal,
          btInicioCritico, btInicioNormal, btInicioResalto);
    }
    // Reached only through a break; id still holds the failed lookup, so the message names the
    // first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
