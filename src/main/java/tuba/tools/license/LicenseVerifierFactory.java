/*
 * Creates a LicenseVerifier for an activity from outside the package, since its constructor is
 * package-private.
 */
package tuba.tools.license;

import android.app.Activity;

public final class LicenseVerifierFactory
{
    public static LicenseVerifier create(Activity activity)
    {
        return new LicenseVerifier(activity);
    }
}
