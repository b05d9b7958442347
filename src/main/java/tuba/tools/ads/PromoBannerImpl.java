/*
 * Concrete PromoBanner that is obtained through create and used by PromoAdManager; all banner
 * behaviour comes from PromoBanner.
 */
package tuba.tools.ads;

import android.content.Context;

public final class PromoBannerImpl extends PromoBanner
{
    private Context context;

    private PromoBannerImpl(Context context)
    {
        this.context = context;

        initialize();
    }

    public static PromoBannerImpl create(Context context)
    {
        return new PromoBannerImpl(context);
    }

    private void initialize()
    {
    }
}
