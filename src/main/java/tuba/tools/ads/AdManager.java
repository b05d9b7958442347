/*
 * Manages the banner and interstitial ads for one screen, and hides both once the ad-free setting
 * is on. The package-private fields settings, promoBanner and context start null, so they must be
 * filled before showBanner or loadInterstitial runs; PromoAdManager does this. showBanner replaces
 * any earlier AdView in the caller's FrameLayout with a new one, and shows the promo banner
 * instead when loading fails. loadInterstitial prepares a full-screen ad, and onExit shows it only
 * when an exit was requested. pause and resume act only on the promo banner's animation.
 */
package tuba.tools.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import tuba.tools.settings.AppSettings;
import tuba.tools.utils.MarketLauncher;

public class AdManager
{
    AppSettings settings;

    PromoBanner promoBanner;

    Context context;

    private AdView adView;

    private InterstitialAd interstitialAd;

    public void showBanner(final FrameLayout layout) {
        // The old AdView is destroyed before a new one is built, so a repeated call, such as after
        // a purchase, does not leave two banners in the layout.
        if (adView != null)
        {
            adView.destroy();
            adView = null;
        }
        layout.removeAllViews();
        // With the ad-free flag on, the container collapses with GONE and no ad request is made.
        if (settings.adFree().get())
        {
            layout.setVisibility(View.GONE);
        }
        else
        {

            adView = new AdView(context);
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener()
            {
                @Override
                public void onAdFailedToLoad(int errorCode)
                {
                    // No ad available: show the in-house promo banner instead
                    promoBanner.show(layout);
                }
            });
            layout.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                                                FrameLayout.LayoutParams.WRAP_CONTENT));

            // Gives the container a minimum height of 50 dp, the same height as the promo banner
            // that may replace the ad.
            layout.setMinimumHeight((int) MarketLauncher.dpToPx(50, context));
            
            layout.setVisibility(View.VISIBLE);
        }
    }

    public void pause()
    {
        promoBanner.pause();
    }

    public void resume()
    {
        promoBanner.resume();
    }

    public void onExit(boolean isExitRequested)
    {
        if (adView != null)
        {
            adView.destroy();
        }
        // The interstitial is shown only when an exit was requested, an ad has been created and
        // has finished loading, and the ad-free flag is still off at this moment.
        if (isExitRequested)
        {
            if (interstitialAd != null)
            {
                if (interstitialAd.isLoaded())
                {
                    if (!settings.adFree().get())
                    {
                        interstitialAd.show();
                    }
                }
            }
        }
    }

    public void loadInterstitial()
    {
        if (interstitialAd != null)
        {
            interstitialAd = null;
        }
        // When the user is ad-free, interstitialAd stays null, and onExit then has nothing to
        // show.
        if (!settings.adFree().get())
        {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
