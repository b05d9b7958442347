/*
 * Connects FileBrowserActivity's views and intent extras through the AndroidAnnotations
 * view-change notifier. onCreate reads the code and fileName extras before the superclass runs,
 * then inflates activity_file_browse. Each setContentView overload notifies the listeners, so
 * onViewChanged finds the toolbar and starts the permission check as soon as the layout is set.
 * setIntent re-reads the extras, so later reads of the fields see the values from the new intent.
 */
package tuba.tools.browser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import tuba.tools.R;

public final class FileBrowserActivity_
    extends FileBrowserActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs while this activity's notifier is current, so registerOnViewChangedListener
        // attaches this activity to onViewChangedNotifier_. The previous notifier is put back
        // before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last because that triggers onViewChanged, which must assign toolbar
        // before setupUi uses it.
        setContentView(R.layout.activity_file_browse);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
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
        // toolbar is assigned before the permission check because setupUi, which runs straight
        // away when the permission is already held, dereferences it.
        requestStoragePermission();
    }

    private void readIntentExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // A missing key leaves the field unchanged; on the first read that means 0 for code
            // and null for fileName.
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

}
