/*
 * Tests the file-browsing activity on a temporary folder holding two files and a subfolder with
 * one file. The cases cover listing, entering the subfolder and coming back, and picking a file,
 * which finishes with its path and the request code as the result. They also cover waiting for the
 * storage permission before any list appears. The helpers read the list through the fragment
 * tagged "FileBrowser", whose root view is the ListView.
 */
package tuba.tools.browser;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.Toolbar;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tuba.tools.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * TemporaryFolder gives each test a fresh root, so building the same tree here on every call
     * cannot collide. The permission has to be granted before setup() for the activity to see it
     * at start, and the code 7 is checked again in the result.
     */
    private HexFileBrowseActivity_ start(boolean granted) throws Exception
    {
        folder.newFile("b.txt");
        folder.newFile("a.bin");
        folder.newFolder("sub");
        folder.newFile("sub/c.bin");
        if (granted)
        {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        Intent intent = HexFileBrowseActivity_.createIntentBuilder(RuntimeEnvironment.getApplication())
                .withCode(7).withFileName(folder.getRoot().getPath()).get();
        return Robolectric.buildActivity(HexFileBrowseActivity_.class, intent).setup().get();
    }

    private static ListView list(FileBrowserActivity activity)
    {
        return (ListView) activity.getSupportFragmentManager().findFragmentByTag("FileBrowser").getView();
    }

    /**
     * Copies the adapter's items into a list so a whole listing can be compared with one
     * assertEquals.
     */
    private static List<Object> items(FileBrowserActivity activity)
    {
        ListAdapter adapter = list(activity).getAdapter();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
        {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    @Test
    public void browsesFoldersAndPicksFile() throws Exception
    {
        HexFileBrowseActivity_ activity = start(true);
        assertEquals("Select file", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // The entries come in this order, and the folder is marked with a trailing "/".
        assertEquals(Arrays.asList("a.bin", "b.txt", "sub/"), items(activity));
        // Position 2 is "sub/", so clicking it replaces the list with that folder's contents.
        list(activity).performItemClick(null, 2, 2);
        assertEquals(Arrays.asList("c.bin"), items(activity));
        // Back inside a subfolder returns to its parent, with three entries again, instead of
        // finishing the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(3, items(activity).size());

        // Position 0 is "a.bin", a file, so the click ends browsing with a result.
        list(activity).performItemClick(null, 0, 0);
        assertTrue(activity.isFinishing());
        assertTrue(activity.exitRequested);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(folder.getRoot().getPath() + "/a.bin", shadowOf(activity).getResultIntent().getStringExtra("fileName"));
        assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra("code", 0));
    }

    @Test
    public void listsOnceThePermissionAnswersAndBackLeavesAtStart() throws Exception
    {
        // Without the grant, the activity has no list fragment until the permission request is
        // answered.
        HexFileBrowseActivity_ activity = start(false);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FileBrowser"));
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // This answers the request with a grant for exactly the permissions the activity asked
        // for.
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(getMainLooper()).idle();
        assertEquals(3, items(activity).size());
        // Back in the starting folder has no parent to go to, so it finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
