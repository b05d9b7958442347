/*
 * One shared, stateless click listener for the promo banner; every click is passed to
 * PromoBanner.onBuyClicked.
 */
package tuba.tools.ads;

import android.view.View;

final class BuyClickListener implements View.OnClickListener
{
    private static final BuyClickListener INSTANCE = new BuyClickListener();

    private BuyClickListener()
    {
    }

    public static View.OnClickListener getInstance()
    {
        return INSTANCE;
    }

    @Override
    public void onClick(View v)
    {
        PromoBanner.onBuyClicked(v);
    }
}
