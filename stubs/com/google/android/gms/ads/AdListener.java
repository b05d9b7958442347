// Stand-in for Google Mobile Ads' ad listener (see AdView).
package com.google.android.gms.ads;

public abstract class AdListener
{
    public void onAdFailedToLoad(int errorCode)
    {
    }
}
