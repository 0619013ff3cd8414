/*
 * Binds layout fragment_resalto_triang to typed view fields. inflate creates the view tree and
 * optionally adds it to a parent. bind then finds nineteen views under the root by id in a fixed
 * sequence and passes them to the private constructor only if none is missing. As a result each
 * field of an instance is non-null for its lifetime, and a missing view produces an exception
 * naming the id whose lookup failed.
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
 * Holds typed references to the views of layout fragment_resalto_triang.
 */
public final class FragmentResaltoTriangBinding implements ViewBinding {
  /**
   * Stored privately and returned by getRoot. bind casts the view it receives to LinearLayout, so
   * the layout's top view must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Final and non-null, as are all public fields here, since the constructor only ever receives
   * views whose lookups succeeded.
   */
  @NonNull
  public final Button btCalcular;

  @NonNull
  public final EditText etDeltaE;

  @NonNull
  public final EditText etFr1;

  @NonNull
  public final EditText etFr2;

  @NonNull
  public final EditText etHresalto;

  @NonNull
  public final EditText etLongResalto;

  @NonNull
  public final EditText etM1;

  @NonNull
  public final EditText etM2;

  @NonNull
  public final EditText etQ;

  @NonNull
  public final EditText etT1;

  @NonNull
  public final EditText etT2;

  @NonNull
  public final EditText etV1;

  @NonNull
  public final EditText etV2;

  @NonNull
  public final EditText etY;

  @NonNull
  public final EditText etY1;

  @NonNull
  public final EditText etY2;

  @NonNull
  public final EditText etYcr;

  @NonNull
  public final LinearLayout llResult;

  @NonNull
  public final ScrollView scroll;

  /**
   * Private and called only from bind. Sixteen of its parameters are EditText, so the argument
   * list in bind must follow this order exactly. For instance, exchanging etT1 and etT2 there
   * would compile yet swap the two fields.
   */
  private FragmentResaltoTriangBinding(@NonNull LinearLayout rootView, @NonNull Button btCalcular,
      @NonNull EditText etDeltaE, @NonNull EditText etFr1, @NonNull EditText etFr2,
      @NonNull EditText etHresalto, @NonNull EditText etLongResalto, @NonNull EditText etM1,
      @NonNull EditText etM2, @NonNull EditText etQ, @NonNull EditText etT1, @NonNull EditText etT2,
      @NonNull EditText etV1, @NonNull EditText etV2, @NonNull EditText etY, @NonNull EditText etY1,
      @NonNull EditText etY2, @NonNull EditText etYcr, @NonNull LinearLayout llResult,
      @NonNull ScrollView scroll) {
    this.rootView = rootView;
    this.btCalcular = btCalcular;
    this.etDeltaE = etDeltaE;
    this.etFr1 = etFr1;
    this.etFr2 = etFr2;
    this.etHresalto = etHresalto;
    this.etLongResalto = etLongResalto;
    this.etM1 = etM1;
    this.etM2 = etM2;
    this.etQ = etQ;
    this.etT1 = etT1;
    this.etT2 = etT2;
    this.etV1 = etV1;
    this.etV2 = etV2;
    this.etY = etY;
    this.etY1 = etY1;
    this.etY2 = etY2;
    this.etYcr = etYcr;
    this.llResult = llResult;
    this.scroll = scroll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the stored root object itself, the one originally passed to bind.
    return rootView;
  }

  @NonNull
  public static FragmentResaltoTriangBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching. The root gets no layout parameters from a
    // container, and the caller must add it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResaltoTriangBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is used even when attaching, because inflate with attachToRoot true returns parent
    // instead of the new root bind needs. Passing parent lets the inflater build layout parameters
    // that fit it.
    View root = inflater.inflate(R.layout.fragment_resalto_triang, parent, false);
    // When attachToParent is true, parent must be non-null, else addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind may throw here for a missing view after root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentResaltoTriangBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups proceed in declaration order, et_t1 then et_t2 after et_Q, and stop at the first
      // null result. id is set before each search, so it names the view currently sought.
      id = R.id.bt_calcular;
      Button btCalcular = ViewBindings.findChildViewById(rootView, id);
      if (btCalcular == null) {
        break missingId;
      }

      id = R.id.et_deltaE;
      EditText etDeltaE = ViewBindings.findChildViewById(rootView, id);
      if (etDeltaE == null) {
        break missingId;
      }

      id = R.id.et_Fr1;
      EditText etFr1 = ViewBindings.findChildViewById(rootView, id);
      if (etFr1 == null) {
        break missingId;
      }

      id = R.id.et_Fr2;
      EditText etFr2 = ViewBindings.findChildViewById(rootView, id);
      if (etFr2 == null) {
        break missingId;
      }

      id = R.id.et_hresalto;
      EditText etHresalto = ViewBindings.findChildViewById(rootView, id);
      if (etHresalto == null) {
        break missingId;
      }

      id = R.id.et_longResalto;
      EditText etLongResalto = ViewBindings.findChildViewById(rootView, id);
      if (etLongResalto == null) {
        break missingId;
      }

      id = R.id.et_M1;
      EditText etM1 = ViewBindings.findChildViewById(rootView, id);
      if (etM1 == null) {
        break missingId;
      }

      id = R.id.et_M2;
      EditText etM2 = ViewBindings.findChildViewById(rootView, id);
      if (etM2 == null) {
        break missingId;
      }

      id = R.id.et_Q;
      EditText etQ = ViewBindings.findChildViewById(rootView, id);
      if (etQ == null) {
        break missingId;
      }

      id = R.id.et_t1;
      EditText etT1 = ViewBindings.findChildViewById(rootView, id);
      if (etT1 == null) {
        break missingId;
      }

      id = R.id.et_t2;
      EditText etT2 = ViewBindings.findChildViewById(rootView, id);
      if (etT2 == null) {
        break missingId;
      }

      id = R.id.et_V1;
      EditText etV1 = ViewBindings.findChildViewById(rootView, id);
      if (etV1 == null) {
        break missingId;
      }

      id = R.id.et_V2;
      EditText etV2 = ViewBindings.findChildViewById(rootView, id);
      if (etV2 == null) {
        break missingId;
      }

      id = R.id.et_y;
      EditText etY = ViewBindings.findChildViewById(rootView, id);
      if (etY == null) {
        break missingId;
      }

      id = R.id.et_y1;
      EditText etY1 = ViewBindings.findChildViewById(rootView, id);
      if (etY1 == null) {
        break missingId;
      }

      id = R.id.et_y2;
      EditText etY2 = ViewBindings.findChildViewById(rootView, id);
      if (etY2 == null) {
        break missingId;
      }

      id = R.id.et_ycr;
      EditText etYcr = ViewBindings.findChildViewById(rootView, id);
      if (etYcr == null) {
        break missingId;
      }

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

      // Reached only after all nineteen lookups found views. A root that is not a LinearLayout
      // then fails at this cast with ClassCastException, not with the missing-view message.
      return new FragmentResaltoTriangBinding((LinearLayout) rootView, btCalcular, etDeltaE, etFr1,
          etFr2, etHresalto, etLongResalto, etM1, etM2, etQ, etT1, etT2, etV1, etV2, etY, etY1,
          etY2, etYcr, llResult, scroll);
    }
    // id is the id whose lookup returned null. For example, if et_t1 is found but et_t2 is not, id
    // equals R.id.et_t2 and getResourceName returns a name of the form package:id/et_t2 for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
