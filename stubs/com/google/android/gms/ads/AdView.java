// Stand-in for Google Mobile Ads, which the registry does not serve: a banner view that stays empty
// and, like the view group it stands for, wraps to nothing without an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
  /**
   * Only this constructor exists here; Mobile Ads also offers AdView(Context).
   */
  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Loads no ad: the banner shows nothing. */
  public void loadAd(AdRequest request) {}
}
