/*
 * Sets up HexFileBrowseActivity's dependencies, views and broadcast receiver, and provides an
 * IntentBuilder for starting it. init_ runs inside onCreate before the superclass. It creates
 * settings and the PromoAdManager, reads the code and fileName extras, and registers
 * subscriptionReceiver for the buy action, so a tap on the promo banner reaches purchaseAdFree.
 * Once the layout is set, onViewChanged fills toolbar and bannerContainer, starts the permission
 * check and loads the ads. onDestroy unregisters the receiver before the superclass teardown.
 */
package tuba.tools.browser;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import tuba.tools.R;
import tuba.tools.ads.PromoAdManager;
import tuba.tools.settings.AppSettings;

public final class HexFileBrowseActivity_
        extends HexFileBrowseActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The filter and receiver are fields so that the same receiver object registered in init_ can
     * be unregistered in onDestroy.
     */
    private final IntentFilter subscriptionFilter = new IntentFilter();
    private final BroadcastReceiver subscriptionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            purchaseAdFree();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ creates settings and adManager before setContentView fires onViewChanged, which
        // calls reloadAds and needs both.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_file_browse);
    }

    private void init_(Bundle savedInstanceState) {
        settings = new AppSettings(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // PromoAdManager gets this activity as its Context, and the ads and the promo banner are
        // built against it.
        adManager = PromoAdManager.create(this);
        readIntentExtras();
        subscriptionFilter.addAction("tuba.tools.BUY_SUBSCRIPTION");
        // The receiver is registered on the local broadcast manager, so only broadcasts sent
        // within this process reach it, such as the one from PromoBanner.onBuyClicked.
        LocalBroadcastManager.getInstance(this).registerReceiver(subscriptionReceiver, subscriptionFilter);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        // bannerContainer must be assigned before reloadAds, because showBanner clears this layout
        // and fills it.
        bannerContainer = ((FrameLayout) hasViews.findViewById(R.id.banner_container));
        requestStoragePermission();
        // reloadAds runs right after requestStoragePermission returns, so ads start loading even
        // while a permission dialog is still open.
        reloadAds();
    }

    public static HexFileBrowseActivity_.IntentBuilder createIntentBuilder(Context context) {
        return new HexFileBrowseActivity_.IntentBuilder(context);
    }

    private void readIntentExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("code")) {
                code = extras_.getInt("code");
            }
            if (extras_.containsKey("fileName")) {
                fileName = extras_.getString("fileName");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    @Override
    public void onDestroy() {
        // Unregistering first means no buy broadcast can reach purchaseAdFree once
        // HexFileBrowseActivity.onDestroy has called adManager.onExit and billing.c().
        LocalBroadcastManager.getInstance(this).unregisterReceiver(subscriptionReceiver);
        super.onDestroy();
    }

    /**
     * Builds an explicit intent for HexFileBrowseActivity_ that carries the code and fileName
     * extras read back by readIntentExtras.
     */
    public static class IntentBuilder
            extends ActivityIntentBuilder<HexFileBrowseActivity_.IntentBuilder> {

        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, HexFileBrowseActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // When started from a fragment, the result goes to that fragment. An Activity context
            // gets its result through ActivityCompat with lastOptions. Any other context, such as
            // an application context, starts the activity with no result.
            if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                if ((context) instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public HexFileBrowseActivity_.IntentBuilder withCode(int value) {
            // These keys must match the ones in readIntentExtras; a different key would leave the
            // field at its default.
            return super.extra("code", value);
        }

        public HexFileBrowseActivity_.IntentBuilder withFileName(String value) {
            return super.extra("fileName", value);
        }

    }

}
