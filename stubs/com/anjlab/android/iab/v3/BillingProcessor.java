// Stand-in for the in-app billing library and the store behind it, which are not served here:
// it is ready on the main looper, owns no product and answers every purchase unpaid.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BillingProcessor
{
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IBillingHandler billingHandler;
    private boolean ready;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler)
    {
        billingHandler = handler;
        this.handler.post(() -> {
            ready = true;
            billingHandler.b();
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        return false;
    }

    // Is billing ready
    public boolean d()
    {
        return ready;
    }

    // Purchases the product: no payment can be made here
    public void a(Activity activity, String productId)
    {
        Log.i("BillingProcessor", "purchase of " + productId + ": not paid");
        billingHandler.onBillingError(BILLING_RESPONSE_RESULT_USER_CANCELED, null);
    }

    // The products owned
    public List<String> e()
    {
        return new ArrayList<>();
    }

    // Releases billing
    public void c()
    {
        ready = false;
        handler.removeCallbacksAndMessages(null);
    }

    public interface IBillingHandler
    {
        void onProductPurchased(String productId, TransactionDetails details);

        // Purchase history restored
        void a();

        void onBillingError(int errorCode, Throwable error);

        // Billing initialized
        void b();
    }
}
