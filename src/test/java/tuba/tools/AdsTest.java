/*
 * Robolectric tests of the banner and purchase flow in the browser and hex activities, and of the
 * store and licence paths. Each test starts an activity and runs the main looper until idle, so
 * posted work has finished. It then checks the banner container, the toolbar menu, the ad-free
 * preference and the intents started. Billing requests are counted as ShadowLog lines tagged
 * BillingProcessor, and tracking is read from lines tagged HexApp.
 */
package tuba.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;

import com.anjlab.android.iab.v3.TransactionDetails;
import com.felipecsl.gifimageview.library.GifImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import tuba.tools.browser.HexFileBrowseActivity_;
import tuba.tools.hextable.HexActivity_;
import tuba.tools.settings.AppSettings;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tuba.tools.hextable.EditorTest.menu;

@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
    // The support library keeps one LocalBroadcastManager, with the receivers of earlier tests' activities
    @Before
    public void freshBroadcastManager() throws Exception
    {
        // Setting the private static field to null through reflection makes the next getInstance
        // build a new manager.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static <T extends Activity> T start(Class<T> type)
    {
        T activity = Robolectric.setupActivity(type);
        // Runs everything posted to the main looper, so the checks see settled views.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static FrameLayout banner(Activity activity)
    {
        return activity.findViewById(R.id.banner_container);
    }

    private static boolean adFree()
    {
        return new AppSettings(RuntimeEnvironment.getApplication()).adFree().get();
    }

    private static int purchases()
    {
        // Purchase attempts are counted as log lines under BillingProcessor.
        return ShadowLog.getLogsForTag("BillingProcessor").size();
    }

    // No ad to show, so the promo shows; its tap asks billing for the ad-free product, which stays unpaid
    @Test
    public void promoShowsAndItsTapStartsThePurchase()
    {
        // Both activities carry the same banner, so each one is checked in turn and destroyed
        // before the next starts.
        for (Class<? extends Activity> type : new Class[]{HexFileBrowseActivity_.class, HexActivity_.class})
        {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
            Activity activity = controller.get();
            shadowOf(getMainLooper()).idle();
            assertEquals(View.VISIBLE, banner(activity).getVisibility());
            GifImageView promo = (GifImageView) banner(activity).getChildAt(0);
            assertNotNull(promo.getDrawable());
            // The count is compared before and after the tap, because the first activity's request
            // is still in the log when the second runs.
            int before = purchases();
            promo.performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals(before + 1, purchases());
            // No purchase completes, so the stored flag stays false.
            assertFalse(adFree());
            controller.pause().stop().destroy();
        }
    }

    // The launch attaches one banner, so the container never holds two views
    @Test
    public void launchAttachesOneBanner()
    {
        // Only create runs, so the queued looper tasks can be stepped through by hand below.
        FrameLayout banner = banner(Robolectric.buildActivity(HexActivity_.class).create().get());
        // Running one task at a time and checking after each means a second banner added and then
        // removed in between would still fail.
        while (!shadowOf(getMainLooper()).isIdle())
        {
            shadowOf(getMainLooper()).runOneTask();
            assertTrue(banner.getChildCount() <= 1);
        }
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void purchaseHidesBrowserBanner()
    {
        HexFileBrowseActivity_ activity = start(HexFileBrowseActivity_.class);
        // Calls the billing callback directly with the ad-free product id, as if the purchase had
        // gone through.
        activity.onProductPurchased("hex_adfree", new TransactionDetails());
        assertEquals(View.GONE, banner(activity).getVisibility());
    }

    // The buy menu; a purchase made by the test hides banner and buy menu
    @Test
    public void purchaseHidesBannerAndBuyMenu()
    {
        HexActivity_ activity = start(HexActivity_.class);
        assertNotNull(menu(activity).findItem(R.id.become_pro));
        // The remove_banner item starts the purchase, and one BillingProcessor line shows the
        // request was made.
        menu(activity).performIdentifierAction(R.id.remove_banner, 0);
        assertEquals(1, purchases());
        activity.onProductPurchased("hex_adfree", new TransactionDetails());
        // The looper runs before the checks so that any posted UI changes are applied.
        shadowOf(getMainLooper()).idle();
        assertTrue(adFree());
        assertEquals(View.GONE, banner(activity).getVisibility());
        // The buy item goes while undo stays, so only remove_banner is dropped from the menu.
        assertNull(menu(activity).findItem(R.id.remove_banner));
        assertNotNull(menu(activity).findItem(R.id.undo));
    }

    // Billing owns no product: a stored ad-free flag is turned off and the banner and buy menu come back
    @Test
    public void billingSyncTurnsAdFreeOff()
    {
        // The flag is stored before the activity starts, so the launch sees it set.
        new AppSettings(RuntimeEnvironment.getApplication()).adFree().put(true);
        HexActivity_ activity = start(HexActivity_.class);
        assertFalse(adFree());
        assertEquals(View.VISIBLE, banner(activity).getVisibility());
        assertNotNull(menu(activity).findItem(R.id.remove_banner));
    }

    @Test
    public void becomeProOpensStorePageAndIsTracked()
    {
        HexActivity_ activity = start(HexActivity_.class);
        menu(activity).performIdentifierAction(R.id.become_pro, 0);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // become_pro opens another package's store page, unlike the licence dialog, which opens
        // this app's own package.
        assertEquals("market://details?id=tuba.tools.hexfull", store.getDataString());
        String log = ShadowLog.getLogsForTag("HexApp").toString();
        // Both the menu event and the screen that initViews reports appear in the HexApp log, with
        // category, action and label joined by slashes.
        assertTrue(log.contains("event editor/menu/full_version"));
        assertTrue(log.contains("screen HexTableFragment"));
    }

    // The licence server refuses; the dialog can't be cancelled and sends the user to the store
    @Test
    public void licenceRefusalSendsToStore()
    {
        HexActivity_ activity = start(HexActivity_.class);
        // start ran the looper until idle, so the refusal's dialog is already the latest one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The verifier sets cancelable to false, so the back key can't dismiss the dialog.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The buy button opens the store page for this app's own package and then finishes the
        // activity.
        assertEquals("market://details?id=tuba.tools", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }
}
