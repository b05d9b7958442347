// Stand-in for Google Mobile Ads' banner view: there is no ad network here, so every load
// reports "no fill" to the listener, on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout
{
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    public AdView(Context context)
    {
        super(context);
    }

    public void setAdUnitId(String adUnitId)
    {
    }

    public void setAdSize(AdSize adSize)
    {
    }

    public void setAdListener(AdListener listener)
    {
        adListener = listener;
    }

    public void loadAd(AdRequest request)
    {
        handler.post(() -> {
            if (adListener != null)
            {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    // A pending load reports nothing
    public void destroy()
    {
        handler.removeCallbacksAndMessages(null);
    }
}
