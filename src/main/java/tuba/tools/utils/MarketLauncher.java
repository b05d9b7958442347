/*
 * Static helpers: converting dp to pixels by display density, reading a whole stream into a byte
 * array, and opening a package's page through a market: link.
 */
package tuba.tools.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class MarketLauncher
{
    public static float dpToPx(float dp, Context context)
    {
        // 8dp at density 2 gives 16px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static byte[] readBytes(InputStream in)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try (InputStream input = in)
        {
            // Copies until read returns -1 at the end of the stream. try-with-resources closes the
            // stream, and a failed read is rethrown unchecked with the IOException as its cause.
            for (int n; (n = input.read(buffer)) > 0; )
            {
                out.write(buffer, 0, n);
            }
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // Opens the store page of the package
    public static void open(Activity activity, String packageName)
    {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }
}
