// Stand-in for Google Mobile Ads, which the registry does not serve.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
  public LoadAdError(String message) {
    super(message);
  }
}
