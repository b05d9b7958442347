// Stand-in for the store's licence service and its client library, which are not served here:
// there is no licence server, so every check is refused.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker
{
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LicenseChecker(Context context, String publicKey)
    {
    }

    // Answers on the main looper, as the service answers after its round trip
    public void checkAccess(final LicenseCheckerCallback callback)
    {
        handler.post(() -> callback.dontAllow(LicenseCheckerCallback.NOT_LICENSED));
    }

    public void onDestroy()
    {
        handler.removeCallbacksAndMessages(null);
    }
}
