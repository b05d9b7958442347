// Stand-in for Google Mobile Ads' ad sizes (see AdView).
package com.google.android.gms.ads;

public final class AdSize
{
    // The banner size that the app asks for
    public static final AdSize g = new AdSize();
}
