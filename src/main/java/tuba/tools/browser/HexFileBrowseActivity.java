/*
 * Adds ads and an ad-free in-app purchase to the file browser. The billing processor is created in
 * onCreate and gets the first chance at activity results. onProductPurchased turns the ad-free
 * flag on and reloads ads. b() sets the flag from the list that billing.e() returns, and reloads
 * ads only when the flag changed. settings, bannerContainer and adManager are not assigned here; a
 * subclass must set them before these methods run, as HexFileBrowseActivity_ does.
 */
package tuba.tools.browser;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.util.List;

import tuba.tools.R;
import tuba.tools.ads.AdManager;
import tuba.tools.settings.AppSettings;

public class HexFileBrowseActivity extends FileBrowserActivity implements BillingProcessor.IBillingHandler
{
	AppSettings settings;

    FrameLayout bannerContainer;
	
	AdManager adManager;
	
	private BillingProcessor billing;
	
	/**
	 * Rebuilds both ads so a change to the ad-free flag takes effect at once: the interstitial is
	 * dropped or loaded, and the banner is hidden or shown.
	 */
	void reloadAds()
	{
		adManager.loadInterstitial();
		adManager.showBanner(bannerContainer);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		billing = new BillingProcessor(this, getString(R.string.license_key), this);

	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data)
	{
		// Results handled by the billing processor stop here; only the others reach the
		// superclass.
		if (!billing.handleActivityResult(_requestCode, _resultCode, _data)) {
			super.onActivityResult(_requestCode, _resultCode, _data);
		}
	}
	
	void purchaseAdFree()
	{
		// Does nothing when billing is null or when billing.d() returns false.
		if (billing != null && billing.d())
		{
			this.billing.a(this, "hex_adfree");
		}
	}
	
	@Override protected void onResume()
    {
        super.onResume();
        adManager.resume();
    }

    @Override protected void onPause()
    {
        super.onPause();
        adManager.pause();
    }
	
	@Override
	protected void onDestroy()
	{
		// adManager.onExit runs before the superclass teardown, and billing.c() runs after it.
		adManager.onExit(exitRequested);
		super.onDestroy();
        if (billing != null) {
            billing.c();
        }
	}

	@Override
	public void onProductPurchased(String purchasedProductId, TransactionDetails transaction)
	{
		// A null transaction leaves both the flag and the ads unchanged.
		if (transaction != null)
		{
			settings.adFree().put(true);
			reloadAds();
		}
	}
	
	@Override
	public void a()
	{
		
	}
	
	@Override
	public void onBillingError(int errorCode, Throwable error)
	{
		
	}
	
	@Override
	public void b()
	{
		List<String> subs = this.billing.e();
		boolean previous = settings.adFree().get();
		boolean isSubbed = subs.contains("hex_adfree");
		settings.adFree().put(isSubbed);
		
		// Ads are rebuilt only when the flag actually changed. For example, previous false with
		// hex_adfree in subs gives true and a reload; previous true with true again does nothing.
		if (previous != isSubbed)
		{
			reloadAds();
		}
	}
}
