/*
 * Concrete HexTableActivity that binds its fields during creation. init_ creates the settings and
 * registers this activity with the notifier that is current during super.onCreate. The later
 * setContentView then calls onViewChanged, which looks up the toolbar, drawer, left list and
 * open-file block, hooks the open-file click and calls setupMenu. Unlike HexActivity_, it sets up
 * no ads, no license check and no purchase receiver.
 */
package tuba.tools.hextable;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import tuba.tools.R;
import tuba.tools.settings.AppSettings;

public final class HexTableActivity_
    extends HexTableActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this instance's notifier makes the registration in init_ attach to it;
        // restoring the old one afterwards keeps other objects' registrations separate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set only after the parent's onCreate, so the view fields are null while that method
        // runs.
        setContentView(R.layout.main_layout);
    }

    private void init_(Bundle savedInstanceState) {
        settings = new AppSettings(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.findViewById(R.id.toolbar));
        drawerLayout = ((DrawerLayout) hasViews.findViewById(R.id.drawer_layout));
        leftDrawer = ((ListView) hasViews.findViewById(R.id.left_drawer));
        openFileBlock = hasViews.findViewById(R.id.open_file_block);
        if (openFileBlock!= null) {
            openFileBlock.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HexTableActivity_.this.onOpenFileClick();
                }

            });
        }
        // Runs last because setupMenu works on the toolbar bound above.
        setupMenu();
    }

}
