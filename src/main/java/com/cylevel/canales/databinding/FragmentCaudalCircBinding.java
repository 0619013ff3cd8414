/*
 * Gives typed access to the fragment_caudal_circ layout: a Calcular button, input and result
 * EditTexts, the llResult panel, and the scroll view. bind resolves fifteen views beneath the root
 * in a fixed order and builds the binding only when all of them exist; otherwise it throws and
 * names the first one absent. Either inflate overload always passes its root through bind, so a
 * constructed binding never holds a null field.
 */
package com.cylevel.canales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cylevel.canales.R;

/**
 * Holds typed references to the views of layout fragment_caudal_circ.
 */
public final class FragmentCaudalCircBinding implements ViewBinding {
  /**
   * The inflated root returned by getRoot; it is the view itself, not one of the looked-up
   * children.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btCalcular;

  @NonNull
  public final EditText etAH;

  @NonNull
  public final EditText etBSup;

  @NonNull
  public final EditText etE;

  @NonNull
  public final EditText etN;

  @NonNull
  public final EditText etNFroude;

  @NonNull
  public final EditText etPM;

  @NonNull
  public final EditText etQ;

  @NonNull
  public final EditText etR;

  @NonNull
  public final EditText etRH;

  @NonNull
  public final EditText etS;

  @NonNull
  public final EditText etTipoFlujo;

  @NonNull
  public final EditText etV;

  @NonNull
  public final EditText etYn;

  @NonNull
  public final LinearLayout llResult;

  @NonNull
  public final ScrollView scroll;

  /**
   * Private, and bind passes the views in field order only after checking each one for null.
   */
  private FragmentCaudalCircBinding(@NonNull LinearLayout rootView, @NonNull Button btCalcular,
      @NonNull EditText etAH, @NonNull EditText etBSup, @NonNull EditText etE,
      @NonNull EditText etN, @NonNull EditText etNFroude, @NonNull EditText etPM,
      @NonNull EditText etQ, @NonNull EditText etR, @NonNull EditText etRH, @NonNull EditText etS,
      @NonNull EditText etTipoFlujo, @NonNull EditText etV, @NonNull EditText etYn,
      @NonNull LinearLayout llResult, @NonNull ScrollView scroll) {
    this.rootView = rootView;
    this.btCalcular = btCalcular;
    this.etAH = etAH;
    this.etBSup = etBSup;
    this.etE = etE;
    this.etN = etN;
    this.etNFroude = etNFroude;
    this.etPM = etPM;
    this.etQ = etQ;
    this.etR = etR;
    this.etRH = etRH;
    this.etS = etS;
    this.etTipoFlujo = etTipoFlujo;
    this.etV = etV;
    this.etYn = etYn;
    this.llResult = llResult;
    this.scroll = scroll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so no layout params are generated for the root from its XML attributes.
   */
  @NonNull
  public static FragmentCaudalCircBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCaudalCircBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding by hand keeps bind's argument equal to the layout root;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_caudal_circ, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A layout edit that drops or renames any of these ids surfaces here as an exception at binding
   * time, not later as a null field.
   */
  @NonNull
  public static FragmentCaudalCircBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Layout ids such as bt_calcular, et_yn and et_nFroude become the camel-case fields
      // btCalcular, etYn and etNFroude, so renaming an id in the layout also renames the field
      // callers use.
      id = R.id.bt_calcular;
      Button btCalcular = ViewBindings.findChildViewById(rootView, id);
      if (btCalcular == null) {
        break missingId;
      }

      id = R.id.et_AH;
      EditText etAH = ViewBindings.findChildViewById(rootView, id);
      if (etAH == null) {
        break missingId;
      }

      id = R.id.et_bSup;
      EditText etBSup = ViewBindings.findChildViewById(rootView, id);
      if (etBSup == null) {
        break missingId;
      }

      id = R.id.et_E;
      EditText etE = ViewBindings.findChildViewById(rootView, id);
      if (etE == null) {
        break missingId;
      }

      id = R.id.et_n;
      EditText etN = ViewBindings.findChildViewById(rootView, id);
      if (etN == null) {
        break missingId;
      }

      id = R.id.et_nFroude;
      EditText etNFroude = ViewBindings.findChildViewById(rootView, id);
      if (etNFroude == null) {
        break missingId;
      }

      id = R.id.et_PM;
      EditText etPM = ViewBindings.findChildViewById(rootView, id);
      if (etPM == null) {
        break missingId;
      }

      id = R.id.et_Q;
      EditText etQ = ViewBindings.findChildViewById(rootView, id);
      if (etQ == null) {
        break missingId;
      }

      id = R.id.et_R;
      EditText etR = ViewBindings.findChildViewById(rootView, id);
      if (etR == null) {
        break missingId;
      }

      id = R.id.et_RH;
      EditText etRH = ViewBindings.findChildViewById(rootView, id);
      if (etRH == null) {
        break missingId;
      }

      id = R.id.et_S;
      EditText etS = ViewBindings.findChildViewById(rootView, id);
      if (etS == null) {
        break missingId;
      }

      id = R.id.et_tipoFlujo;
      EditText etTipoFlujo = ViewBindings.findChildViewById(rootView, id);
      if (etTipoFlujo == null) {
        break missingId;
      }

      id = R.id.et_V;
      EditText etV = ViewBindings.findChildViewById(rootView, id);
      if (etV == null) {
        break missingId;
      }

      id = R.id.et_yn;
      EditText etYn = ViewBindings.findChildViewById(rootView, id);
      if (etYn == null) {
        break missingId;
      }

      // The panel and scroll view are looked up by id like the inputs; a layout that wraps
      // llResult differently still binds as long as both ids remain beneath the root.
      id = R.id.llResult;
      LinearLayout llResult = ViewBindings.findChildViewById(rootView, id);
      if (llResult == null) {
        break missingId;
      }

      id = R.id.scroll;
      ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a LinearLayout; every id above was searched
      // for beneath it.
      return new FragmentCaudalCircBinding((LinearLayout) rootView, btCalcular, etAH, etBSup, etE,
          etN, etNFroude, etPM, etQ, etR, etRH, etS, etTipoFlujo, etV, etYn, llResult, scroll);
    }
    // id still holds the lookup that returned null, so only the first missing view is named, by
    // its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
