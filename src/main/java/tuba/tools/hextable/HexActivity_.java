/*
 * Concrete activity that fills HexActivity's dependencies and views around the parent's onCreate.
 * init_ runs first: it creates the settings, the ad manager and the license verifier, and
 * registers a local receiver for the buy-subscription action, so the parent's onCreate finds them
 * ready. The following setContentView triggers onViewChanged, which looks up the toolbar, drawer,
 * list, open-file block and banner container, hooks the open-file click and calls setupMenu.
 * updateBanner is moved onto the UI thread, and the static builder makes intents that start this
 * activity.
 */
package tuba.tools.hextable;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import tuba.tools.R;
import tuba.tools.ads.PromoAdManager;
import tuba.tools.license.LicenseVerifierFactory;
import tuba.tools.settings.AppSettings;

public final class HexActivity_
    extends HexActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered while it is the current notifier, and notifies them after
     * each setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter buySubscriptionFilter = new IntentFilter();
    /**
     * Any local broadcast with the subscribed action starts the ad-free purchase on this activity.
     */
    private final BroadcastReceiver buySubscriptionReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            HexActivity_.this.purchaseAdFree();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is current during init_ and super.onCreate, so the registration
        // in init_ lands on it. The previous notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after onCreate is what binds the view fields and calls setupMenu,
        // through onViewChanged; during the parent's onCreate these fields are still unset.
        setContentView(R.layout.main_layout);
    }

    private void init_(Bundle savedInstanceState) {
        // Settings, the ad manager and the license verifier must exist before super.onCreate,
        // which calls licenseVerifier.verify.
        settings = new AppSettings(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        adManager = PromoAdManager.create(this);
        licenseVerifier = LicenseVerifierFactory.create(this);
        buySubscriptionFilter.addAction("tuba.tools.BUY_SUBSCRIPTION");
        // Unregistered in onDestroy, before the parent's teardown.
        LocalBroadcastManager.getInstance(this).registerReceiver(buySubscriptionReceiver, buySubscriptionFilter);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HexActivity_.HexActivityBuilder builder(Context context) {
        return new HexActivity_.HexActivityBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are refreshed on every setContentView. openFileBlock gets its click handler
        // only when the layout contains it.
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawer_layout));
        leftDrawer = ((ListView) hasViews.findViewById(R.id.left_drawer));
        openFileBlock = hasViews.findViewById(R.id.open_file_block);
        bannerContainer = ((FrameLayout) hasViews.findViewById(R.id.banner_container));
        if (openFileBlock!= null) {
            openFileBlock.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HexActivity_.this.onOpenFileClick();
                }

            });
        }
        // Must come after the toolbar and banner container are bound, because
        // HexActivity.setupMenu inflates into the toolbar and shows the banner.
        setupMenu();
    }

    @Override
    public void onDestroy() {
        // Unregistering first means no broadcast can start a purchase while the parent releases
        // billing.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(buySubscriptionReceiver);
        super.onDestroy();
    }

    @Override
    void updateBanner() {
        // The parent's updateBanner always runs on the UI thread with no delay, so billing
        // callbacks can call it from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HexActivity_.super.updateBanner();
            }

        }, 0L);
    }

    public static class HexActivityBuilder
        extends ActivityIntentBuilder<HexActivity_.HexActivityBuilder>
    {

        private Fragment fragment;

        public HexActivityBuilder(Context context) {
            super(context, HexActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
