/*
 * Builds an AdManager with an AppSettings, a PromoBannerImpl and the given Context, so all
 * inherited fields are set before the caller uses it. Instances come only from create.
 */
package tuba.tools.ads;

import android.content.Context;

import tuba.tools.settings.AppSettings;

public final class PromoAdManager extends AdManager
{
    private Context appContext;

    private PromoAdManager(Context context)
    {
        this.appContext = context;

        initialize();
    }

    public static PromoAdManager create(Context context)
    {
        return new PromoAdManager(context);
    }

    /**
     * Fills the fields that AdManager reads in showBanner, onExit and loadInterstitial.
     */
    private void initialize()
    {
        settings = new AppSettings(appContext);
        promoBanner = PromoBannerImpl.create(appContext);
        context = appContext;
    }
}
