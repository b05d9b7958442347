/*
 * Runs the licensing library's access check with the given public key and serves as its callback.
 * A refusal shows a dialog that can't be cancelled; its button opens this app's own store page and
 * finishes the activity. release stops the checker and dismisses the dialog, if either was
 * created.
 */
package tuba.tools.license;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

import tuba.tools.R;
import tuba.tools.utils.MarketLauncher;

// The store's licence check of this app: an unlicensed copy is sent to its store page
public class LicenseVerifier implements LicenseCheckerCallback
{
    private final Activity activity;
    private LicenseChecker checker;
    private AlertDialog dialog;

    LicenseVerifier(Activity activity)
    {
        this.activity = activity;
    }

    public void verify(String publicKey)
    {
        checker = new LicenseChecker(activity, publicKey);
        checker.checkAccess(this);
    }

    public void release()
    {
        if (checker != null)
        {
            checker.onDestroy();
        }
        if (dialog != null)
        {
            dialog.dismiss();
        }
    }

    @Override
    public void dontAllow(int reason)
    {
        // The answer comes back after the check has run; an activity that is already finishing
        // gets no dialog.
        if (activity.isFinishing())
        {
            return;
        }
        // The dialog is kept so that release can dismiss it.
        dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.not_licensed)
                .setCancelable(false)
                .setPositiveButton(R.string.buy, (d, which) -> {
                    MarketLauncher.open(activity, activity.getPackageName());
                    activity.finish();
                })
                .show();
    }
}
