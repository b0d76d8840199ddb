// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which is not
// served here. It lets the project's code compile and run, and shows no ad.
package com.google.android.gms.ads;

public class AdError {
}
