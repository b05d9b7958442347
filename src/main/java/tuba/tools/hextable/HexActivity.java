/*
 * Adds ads, a license check and an in-app purchase that removes the banner to the hex table
 * screen. onCreate starts the license verifier and builds a BillingProcessor with this activity as
 * its handler. The handler callbacks update the stored ad-free setting, then refresh the banner
 * and the options menu. setupMenu adds the buy menu only while that setting is false, and its
 * items either open the store page or start the ad-free purchase. adManager and licenseVerifier
 * must be set before onCreate, because onCreate and the other lifecycle methods call them
 * directly.
 */
package tuba.tools.hextable;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.util.List;

import tuba.tools.HexApp_;
import tuba.tools.R;
import tuba.tools.ads.AdManager;
import tuba.tools.license.LicenseVerifier;
import tuba.tools.utils.MarketLauncher;

public class HexActivity extends HexTableActivity implements BillingProcessor.IBillingHandler {

    FrameLayout bannerContainer;
    AdManager adManager;
    LicenseVerifier licenseVerifier;
    private BillingProcessor billingProcessor;

    @Override
    public void setupMenu(){
        super.setupMenu();
        updateBanner();
        // The setting comes back as a raw value that is cast to Boolean. While no ad-free purchase
        // is recorded, the buy menu is added and this activity takes its clicks.
        if(!(Boolean) settings.adFree().get()) {

            toolbar.inflateMenu(R.menu.buy_menu);
            toolbar.setOnMenuItemClickListener(this);
        }
    }
    @Override
    public boolean onMenuItemClick(final MenuItem item){
        int id = item.getItemId();
        // Stays true for the two purchase items, so the click counts as handled even when no
        // purchase starts; any other id returns the parent's answer.
        boolean process = true;
        switch (id) {
            case R.id.become_pro:
                HexApp_.getInstance().trackEvent("editor", "menu", "full_version");
                MarketLauncher.open(this, "tuba.tools.hexfull");
                break;
            case R.id.remove_banner:
                HexApp_.getInstance().trackEvent("editor", "menu", "remove_banner");
                // A purchase starts only when the processor exists and its d() check returns true;
                // otherwise the click is still consumed and nothing happens.
                if(billingProcessor != null && billingProcessor.d()) {
                    billingProcessor.a(this, "hex_adfree");
                }
                break;
            default:
            process = super.onMenuItemClick(item);
        }

        return process;
    }

    void updateBanner(){
        adManager.showBanner(bannerContainer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start the store license check with the app's public key
        licenseVerifier.verify("YOUR_LICENSE_PUBLIC_KEY");
        String licenseKey = getString(R.string.license_key);
        // The key is read from resources. This activity serves both as the context and as the
        // handler that receives the purchase and billing callbacks.
        billingProcessor = new BillingProcessor(this, licenseKey, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        adManager.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adManager.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // c() runs only when a processor was built. The license verifier and ad manager are
        // released in either case, with false passed to onExit.
        if (billingProcessor != null) {
            billingProcessor.c();
        }
        licenseVerifier.release();
        adManager.onExit(false);
    }

    /**
     * Starts the same purchase as the remove-banner menu item, but without a menu click;
     * HexActivity_ calls it from its local broadcast receiver.
     */
    void purchaseAdFree(){
        if(billingProcessor != null && billingProcessor.d()) {
            String id = "hex_adfree";
            billingProcessor.a(this, id);
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Only a non-null transaction sets the ad-free flag, and productId is not compared here.
        // After that the banner and menu are redrawn to match.
        if(details != null) {
            settings.adFree().put(true);
            updateBanner();
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    @Override
    public void a() {

    }

    // Sync the stored ad-free flag with the owned products
    @Override
    public void b() {
        // The list returned by e() decides the flag: the app is ad-free exactly when the list
        // contains the ad-free product id.
        List<String> licesnes = billingProcessor.e();
        boolean hasOld = (Boolean) settings.adFree().get();
        boolean hasLicense = licesnes.contains("hex_adfree");

        settings.adFree().put(hasLicense);
        // Redraws only on a change. For example, a stored false and a list holding the id give
        // true, so the banner and menu update; an unchanged flag skips both.
        if(hasOld != hasLicense) {
            updateBanner();
            invalidateOptionsMenu();
        }
    }
}
