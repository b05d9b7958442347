/*
 * Hosts the file browser fragment behind a storage permission check. requestStoragePermission
 * either asks for WRITE_EXTERNAL_STORAGE or goes straight to setupUi. After the permission dialog,
 * onRequestPermissionsResult posts setupUi to the UI thread. setupUi adds the fragment, built from
 * the code and fileName fields, and sets up the toolbar. The toolbar must already be assigned,
 * which FileBrowserActivity_ does in onViewChanged. Back presses go to the fragment first.
 */
package tuba.tools.browser;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import tuba.tools.HexApp_;
import tuba.tools.R;
import tuba.tools.ui.BaseActivity;
import tuba.tools.utils.PermissionUtils;

public class FileBrowserActivity extends BaseActivity implements 
	ActivityCompat.OnRequestPermissionsResultCallback {

	String fileName;
	int code;

	/**
	 * Set by requestExit. HexFileBrowseActivity passes it to AdManager.onExit, so the interstitial
	 * appears only on a requested exit.
	 */
	protected boolean exitRequested;

	public void requestExit()
	{
		exitRequested = true;
	}
	
	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
	{
		// The grant results are not read, so setupUi runs whether the permission was granted or
		// denied.
		runOnUiThread(SetupRunnable.create(this));
	}
	
    void requestStoragePermission()
	{
		if (!PermissionUtils.hasPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}))
		{
			PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});	
		}
		else
			setupUi();
	}
	
	void setupUi()
    {
	    // Adds the fragment only when the container is empty, so a second call, or a fragment
	    // restored after recreation, does not produce a duplicate.
	    if (getSupportFragmentManager().findFragmentById(R.id.main_layout) == null)
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.
			    add(R.id.main_layout, 
					FileBrowserFragmentFactory.builder()
												.withCode(code)
												.withFileName(fileName)
												.build(),
					"FileBrowser");
            // commitAllowingStateLoss lets the transaction go through even after the activity
            // state has been saved; the cost is that such a commit can be lost on a later restore.
            transaction.commitAllowingStateLoss();
        }

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        Bundle b = getIntent().getExtras();
        // A title extra overrides the default select_file title.
        if (b != null && b.getString("title") != null)
		{
			toolbar.setTitle(b.getString("title"));
		}
		else
			toolbar.setTitle(R.string.select_file);
	}

    private void onNavigationClick(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // custom fragment back logic
        FileBrowserFragment fragment = (FileBrowserFragment) getSupportFragmentManager()
            .findFragmentByTag("FileBrowser");
        // The normal back action runs only when no fragment is tagged FileBrowser or when
        // handleBack returns false.
        if (fragment == null || !fragment.handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        HexApp_.getInstance().trackScreen("FileBrowserActivity");
    }


}
