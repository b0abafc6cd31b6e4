// Stand-in for Google Mobile Ads (play-services-ads), which is not served here: no ad is shown.
package com.google.android.gms.ads;

/**
 * Has no response info, which the real LoadAdError exposes.
 */
public class LoadAdError extends AdError {
}
