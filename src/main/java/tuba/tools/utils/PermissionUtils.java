/*
 * Checks and requests runtime permissions through the support library's compat helpers.
 */
package tuba.tools.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public final class PermissionUtils
{
    public static boolean hasPermissions(Context context, String[] permissions)
    {
        // Returns true only if every permission is granted; an empty array gives true.
        for (String permission : permissions)
        {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
            {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions)
    {
        // Every request made here uses request code 1.
        ActivityCompat.requestPermissions(activity, permissions, 1);
    }
}
