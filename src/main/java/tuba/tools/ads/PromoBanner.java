/*
 * Shows an in-house animated banner when no network ad is available. show clears the given
 * container and adds a centered 320 by 50 dp GIF view that plays the raw promo resource. Clicks on
 * that view go to onBuyClicked, which sends a local broadcast. pause and resume stop and restart
 * the animation, and do nothing before show has run.
 */
package tuba.tools.ads;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.felipecsl.gifimageview.library.GifImageView;

import tuba.tools.R;
import tuba.tools.utils.MarketLauncher;

public class PromoBanner
{
    private GifImageView gifView;

    void show(FrameLayout parent)
    {
        // Removing every child first also removes the AdView that failed to load, so the promo
        // takes its place instead of being stacked beside it.
        parent.removeAllViews();

        gifView = new GifImageView(parent.getContext());
        gifView.setOnClickListener(BuyClickListener.getInstance());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) MarketLauncher.dpToPx(320, parent.getContext()),
                                                                       (int) MarketLauncher.dpToPx(50, parent.getContext()));
        params.gravity = Gravity.CENTER;
        parent.addView(gifView, params);
        gifView.setBytes(MarketLauncher.readBytes(parent.getContext().getResources().openRawResource(R.raw.promo)));

        gifView.startAnimation();
    }

    // Asks the host activity to start the ad-free purchase
    static void onBuyClicked(View v)
    {
        // Only a receiver registered for this action on the local broadcast manager, such as the
        // one in HexFileBrowseActivity_, receives this; if none is registered, nothing happens.
        LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(new Intent("tuba.tools.BUY_SUBSCRIPTION"));
    }

    void pause()
    {
        if (gifView != null)
        {
            gifView.stopAnimation();
        }
    }

    void resume()
    {
        if (gifView != null)
        {
            gifView.startAnimation();
        }
    }
}
