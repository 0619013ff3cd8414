// Stand-in for Google Mobile Ads, which the registry does not serve: there is no ad service here.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
  private MobileAds() {}

  /**
   * Empty here, whereas Mobile Ads starts its SDK.
   */
  public static void initialize(Context context) {}
}
