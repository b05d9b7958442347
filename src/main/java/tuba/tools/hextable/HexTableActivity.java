/*
 * Hosts the hex editor. It finds or adds the HexFragment under the tag HexTable, builds the
 * toolbar menu and the drawer, and starts the file browser both to open a file and to pick a save
 * path. Browser results arrive in onActivityResult and are told apart by request code. Saves run
 * on a background thread behind a progress dialog. onBytesRead passes new bytes to the table,
 * posting the table update to the UI thread.
 */
package tuba.tools.hextable;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import org.androidannotations.api.BackgroundExecutor;

import java.io.IOException;

import tuba.tools.R;
import tuba.tools.browser.HexFileBrowseActivity_;
import tuba.tools.progress.ProgressDialogFragment;
import tuba.tools.settings.AppSettings;
import tuba.tools.ui.BaseActivity;
import tuba.tools.ui.HexTable;
import tuba.tools.utils.data.TableAction;
import tuba.tools.utils.data.TableDataSource;

public class HexTableActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener
{
    /**
     * These request codes are also sent as the browser's code extra, which it returns in its
     * result.
     */
    private static final int OPEN_FILE = 1;
    private static final int BROWSE_SAVE_FILE = 2;

    AppSettings settings;
    DrawerLayout drawerLayout;
    ListView leftDrawer;
    View openFileBlock;

    HexFragment fragment;
    private SelectFileDialog saveDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // After a rotation the retained fragment is found again by its tag, so a new one is
        // created only when none exists.
        fragment = (HexFragment) getSupportFragmentManager().findFragmentByTag("HexTable");
        if (fragment == null)
        {
            fragment = HexTableFragment.builder().build();
            // Kept with its file over a rotation, like the retained dialogs that work on it
            fragment.setRetainInstance(true);
            getSupportFragmentManager().beginTransaction().add(R.id.table_container, fragment, "HexTable").commit();
        }
        // listenToSaveDialog reads fragment.dataSource. A dialog found here was opened with a file
        // loaded, and the retained fragment still holds that file.
        saveDialog = (SelectFileDialog) getSupportFragmentManager().findFragmentByTag("SelectFileDialog");
        if (saveDialog != null)
        {
            listenToSaveDialog();
        }
    }

    public void setupMenu()
    {
        // Clearing first keeps a rebuild from adding the hex menu's items a second time.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.hex_menu);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        toolbar.setNavigationOnClickListener(v -> drawerLayout.openDrawer(leftDrawer));
        leftDrawer.setAdapter(ArrayAdapter.createFromResource(this, R.array.drawer_items, android.R.layout.simple_list_item_1));
        leftDrawer.setOnItemClickListener((parent, view, position, id) -> {
            drawerLayout.closeDrawer(leftDrawer);
            // Drawer rows are handled by position: the first opens a file, and any other row
            // saves.
            if (position == 0)
            {
                onOpenFileClick();
            }
            else
            {
                onSaveClick();
            }
        });
    }

    // The toolbar is no action bar: its menu is built again here
    @Override
    public void invalidateOptionsMenu()
    {
        setupMenu();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        // Only the undo item is handled here; any other item is reported as not handled.
        if (item.getItemId() != R.id.undo)
        {
            return false;
        }
        // With no file loaded there is nothing to undo, but the item still counts as handled.
        if (fragment.dataSource != null)
        {
            fragment.dataSource.undo();
        }
        return true;
    }

    void onOpenFileClick()
    {
        HexFileBrowseActivity_.createIntentBuilder(this).withCode(OPEN_FILE).startForResult(OPEN_FILE);
    }

    void onSaveClick()
    {
        // Save does nothing until a file is loaded.
        if (fragment.dataSource == null)
        {
            return;
        }
        Bundle args = new Bundle();
        args.putString("SelectFileDialog.file_name", fragment.dataSource.getPath());
        saveDialog = new SelectFileDialog();
        saveDialog.setArguments(args);
        // Listeners are attached before show, so no button tap can arrive before they exist.
        listenToSaveDialog();
        saveDialog.show(getSupportFragmentManager(), "SelectFileDialog");
    }

    // The retained dialog outlives a rotation: the activity that shows it answers its buttons
    private void listenToSaveDialog()
    {
        // The path is captured now, so a browse from the dialog opens in the folder of the loaded
        // file, which the browser picks as the parent of this path.
        final String path = fragment.dataSource.getPath();
        // The save goes to whatever path the dialog holds when its positive button is tapped,
        // which a browse result may have filled in.
        saveDialog.setPositiveListener((dialog, which) -> save(saveDialog.getFilePath()));
        saveDialog.setBrowseListener((dialog, which) -> HexFileBrowseActivity_.createIntentBuilder(this)
                .withCode(BROWSE_SAVE_FILE).withFileName(path).startForResult(BROWSE_SAVE_FILE));
    }

    private void save(final String path)
    {
        final TableDataSource source = fragment.dataSource;
        final ProgressDialogFragment progress = ProgressDialogFragment.newInstance(null, true);
        progress.show(getSupportFragmentManager(), ProgressDialogFragment.TAG);
        BackgroundExecutor.execute(() -> {
            int message = R.string.saved;
            try
            {
                // Each chunk written posts its percent to the progress dialog on the UI thread.
                source.save(path, percent -> runOnUiThread(() -> progress.setProgress(percent)));
            }
            catch (IOException e)
            {
                message = R.string.cant_write;
            }
            // Success and failure both end in a Toast of the saved or cant_write string, formatted
            // with the path that was tried.
            final String text = getString(message, path);
            runOnUiThread(() -> {
                progress.dismissAllowingStateLoss();
                Toast.makeText(this, text, Toast.LENGTH_LONG).show();
            });
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled browser, or one that returned no intent, changes nothing.
        if (resultCode != RESULT_OK || data == null)
        {
            return;
        }
        String path = data.getStringExtra("fileName");
        if (requestCode == OPEN_FILE)
        {
            // The chosen file is read in the fragment, and its bytes replace the shown ones once
            // the read ends.
            fragment.loadFile(path);
        }
        else if (requestCode == BROWSE_SAVE_FILE && saveDialog != null && saveDialog.getDialog() != null)
        {
            ((EditText) saveDialog.getDialog().findViewById(R.id.file_path)).setText(path);
        }
    }

    // The bytes of the file, an edit or an undo: the table shows them on the UI thread
    void onBytesRead(final TableDataSource source, byte[] bytes, byte[] old, boolean fileRead, boolean undo)
    {
        // Only a full read stores the source in the fragment and hides the open-file block; edits
        // and undos leave both as they are.
        if (fileRead)
        {
            runOnUiThread(() -> {
                fragment.dataSource = source;
                openFileBlock.setVisibility(View.GONE);
            });
        }
        // This is where the selection goes: byte 0 after a read, the same byte re-selected after
        // an undo so showIndex shows the restored value, and -1 after an edit. select ignores -1,
        // so the edit field is not refilled while the user types.
        int index = fileRead ? 0 : undo ? fragment.hexTable.getSelectedIndex() : -1;
        // The whole current array of the source is passed, not only the changed bytes.
        runOnUiThread(TableRunnable.create(fragment.hexTable, TableAction.create(index, source.getBytes())));
    }

    /**
     * Holds the fragment for the table's index listener built in initViews; handleIndex forwards
     * each selected index to showIndex.
     */
    static final class IndexHandler
    {
        private final HexFragment fragment;

        IndexHandler(HexFragment fragment)
        {
            this.fragment = fragment;
        }

        static void handleIndex(IndexHandler owner, int index)
        {
            owner.fragment.showIndex(index);
        }
    }

    static final class TableUpdater
    {
        static void applyAction(HexTable table, TableAction action)
        {
            // The bytes are set before select, because select ignores an index past the end of the
            // old array. After the first read the table still holds an empty array, so selecting 0
            // would fail without the new bytes.
            table.setBytes(action.bytes);
            table.select(action.index);
        }
    }
}
