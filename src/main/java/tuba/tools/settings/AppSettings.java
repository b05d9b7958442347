/*
 * Typed access to the private shared-preferences file AppSettings; adFree reads and writes the
 * stored ad-free flag, which is false until something puts true.
 */
package tuba.tools.settings;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class AppSettings extends SharedPreferencesHelper
{
    public AppSettings(Context context)
    {
        super(context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE));
    }

    public BooleanPrefField adFree()
    {
        return booleanField("adFree", false);
    }
}
