// Stand-in for Google Mobile Ads, which the registry does not serve: a banner view that stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Loads no ad: the banner shows nothing. */
  public void loadAd(AdRequest request) {}
}
