/*
 * The fragment keeps three pieces of state in step: folder is the one on screen, files is its
 * sorted listing, and the adapter holds the matching row texts. show refills all three together,
 * so a tapped position indexes straight into files. onCreateView chooses the start folder from the
 * fileName argument, and handleBack climbs back toward that folder. A chosen file goes back to the
 * hosting FileBrowserActivity as its result, along with the request code passed in the arguments.
 */
package tuba.tools.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

// Lists a folder: a tap on a folder opens it, a tap on a file ends the browser with its path
public class FileBrowserFragment extends Fragment implements AdapterView.OnItemClickListener
{
    private File startFolder;
    private File folder;
    private File[] files = new File[0];
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        String fileName = getArguments().getString("fileName");
        File file = fileName != null ? new File(fileName).getAbsoluteFile() : Environment.getExternalStorageDirectory();
        // A fileName that is not a directory, including one that does not exist, starts the
        // browser in its parent folder.
        startFolder = file.isDirectory() ? file : file.getParentFile();
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        show(startFolder);
        return list;
    }

    private void show(File folder)
    {
        this.folder = folder;
        File[] listed = folder.listFiles();
        // listFiles gives null when the folder can't be listed; the empty array then shows an
        // empty list, and no row can be tapped.
        files = listed != null ? listed : new File[0];
        // Sorting happens before the adapter is filled, so row n and files[n] are the same entry;
        // File sorts by its path.
        Arrays.sort(files);
        adapter.clear();
        for (File file : files)
        {
            adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        }
    }

    // Goes up one folder; false at the folder where browsing started
    public boolean handleBack()
    {
        // Back stops at startFolder even when its parent could be listed, so the user can't climb
        // above where browsing began.
        if (folder.equals(startFolder))
        {
            return false;
        }
        show(folder.getParentFile());
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        File file = files[position];
        if (file.isDirectory())
        {
            show(file);
            return;
        }
        FileBrowserActivity activity = (FileBrowserActivity) getActivity();
        // The caller's request code travels back in the result, so the caller can tell an open
        // from a browse for a save path.
        activity.setResult(Activity.RESULT_OK, new Intent()
                .putExtra("fileName", file.getPath())
                .putExtra("code", getArguments().getInt("code")));
        activity.requestExit();
        activity.finish();
    }
}
