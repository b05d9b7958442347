/*
 * Tests the hex editor activities from start to end. Each opens a 40-byte file whose bytes equal
 * their offsets by answering the open-file block's browser request. It then checks table rows and
 * cells, selection, jumps and byte steps, the range view, and edits parsed by mode, size and
 * endianness. Undo, a missing file, and saving through a dialog that outlives recreation are
 * checked as well. waitFor is used wherever results arrive later. open keeps the file and the
 * controller in fields so savesToBrowsedPath can recreate the activity and compare files.
 */
package tuba.tools.hextable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import tuba.tools.R;
import tuba.tools.browser.HexFileBrowseActivity_;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Polls for up to 500 rounds of 10 ms, about five seconds. Sleeping gives work on other
     * threads time, and idling runs what it has posted to the main looper. The final assertion
     * turns a timeout into a test failure rather than a hang.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException
    {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
        {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    public static Menu menu(Activity activity)
    {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private File file;
    private ActivityController<? extends HexTableActivity> controller;

    // The open-file block starts the browser, whose result is read into the table
    private HexTableActivity open(Class<? extends HexTableActivity> type) throws Exception
    {
        // Each byte equals its offset, so a cell shows its own address in hex (0x21 shows "21").
        // The 40 bytes fill three rows of 16, 16 and 8.
        byte[] bytes = new byte[40];
        for (int i = 0; i < bytes.length; i++)
        {
            bytes[i] = (byte) i;
        }
        file = folder.newFile("data.bin");
        Files.write(file.toPath(), bytes);
        controller = Robolectric.buildActivity(type).setup();
        HexTableActivity activity = controller.get();
        // Clicking the block has to start the browser for a result. The assertion checks the
        // target before a browser answer is fed back.
        activity.openFileBlock.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HexFileBrowseActivity_.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("fileName", file.getPath()));
        HexFragment fragment = activity.fragment;
        // The wait ends once the data is set and the table has more than two children, which for
        // 40 bytes means all three rows are present.
        waitFor(() -> fragment.dataSource != null && fragment.hexTable.getChildCount() > 2);
        return activity;
    }

    private static String cell(HexFragment fragment, int index)
    {
        // Each row holds its address at child 0 and then 16 byte cells. Index 0x27 (39) is row
        // 39/16 = 2, child 39%16+1 = 8.
        return ((android.widget.TextView) ((ViewGroup) fragment.hexTable.getChildAt(index / 16)).getChildAt(index % 16 + 1)).getText().toString();
    }

    private static void select(HexFragment fragment, int index)
    {
        ((ViewGroup) fragment.hexTable.getChildAt(index / 16)).getChildAt(index % 16 + 1).performClick();
    }

    /**
     * Checks the given mode buttons in order, then sets the text, which triggers the write. Idling
     * runs what the edit posted. Returns bytes 0x21 to 0x24, the window that the parse tests write
     * into; modes left checked stay in force for later calls.
     */
    private static byte[] edit(HexFragment fragment, String text, RadioButton... modes)
    {
        for (RadioButton mode : modes)
        {
            mode.setChecked(true);
        }
        fragment.editEdit.setText(text);
        shadowOf(getMainLooper()).idle();
        byte[] bytes = fragment.dataSource.getBytes();
        return new byte[]{bytes[0x21], bytes[0x22], bytes[0x23], bytes[0x24]};
    }

    @Test
    public void opensFileAndShowsItsRows() throws Exception
    {
        HexTableActivity activity = open(HexTableActivity_.class);
        assertEquals(android.view.View.GONE, activity.openFileBlock.getVisibility());
        // Row 1 starts at offset 16, shown as a six-digit hex address.
        assertEquals("000010", ((android.widget.TextView) ((ViewGroup) activity.fragment.hexTable.getChildAt(1)).getChildAt(0)).getText());
        assertEquals("27", cell(activity.fragment, 0x27));
        assertEquals(3, activity.fragment.hexTable.getAdapter().getCount());
    }

    // The launcher starts with its buy menu, and its editor works behind the licence dialog
    @Test
    public void launcherEditsBehindLicenceDialog() throws Exception
    {
        HexTableActivity activity = open(HexActivity_.class);
        assertTrue(menu(activity).findItem(R.id.become_pro).isVisible());
        assertTrue(menu(activity).findItem(R.id.remove_banner).isVisible());
        select(activity.fragment, 0x21);
        edit(activity.fragment, "41");
        assertEquals("41", cell(activity.fragment, 0x21));
    }

    @Test
    public void unreadableFileSaysSoAndChangesNothing() throws Exception
    {
        HexTableActivity activity = Robolectric.setupActivity(HexTableActivity_.class);
        // Loading a path that does not exist must warn with a toast, leave no data source, and
        // keep the open-file block on screen.
        activity.fragment.loadFile(new File(folder.getRoot(), "missing").getPath());
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Can't read"));
        assertNull(activity.fragment.dataSource);
        assertEquals(android.view.View.VISIBLE, activity.openFileBlock.getVisibility());
    }

    @Test
    public void selectsJumpsMovesAndShowsRange() throws Exception
    {
        HexFragment fragment = open(HexTableActivity_.class).fragment;
        select(fragment, 0x21);
        assertEquals("21", fragment.addressTextView.getText().toString());
        assertEquals("21", fragment.editEdit.getText().toString());

        fragment.addressTextView.setText("5");
        fragment.addressTextView.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(5, fragment.hexTable.getSelectedIndex());
        // Text that does not parse as hex leaves the selection where it was.
        fragment.addressTextView.setText("ZZ");
        fragment.addressTextView.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(5, fragment.hexTable.getSelectedIndex());

        select(fragment, 0);
        // Stepping back from byte 0 stays at 0. Likewise, stepping forward from the last byte,
        // 0x27, stays there.
        fragment.backByteButton.performClick();
        assertEquals(0, fragment.hexTable.getSelectedIndex());
        fragment.forwardByteButton.performClick();
        assertEquals("1", fragment.addressTextView.getText().toString());
        fragment.addressTextView.setText("27");
        fragment.addressTextView.onEditorAction(EditorInfo.IME_ACTION_GO);
        fragment.forwardByteButton.performClick();
        assertEquals(0x27, fragment.hexTable.getSelectedIndex());

        // The range is inclusive: 1E to 20 shows three bytes, whose values equal their offsets.
        fragment.selectFrom.setText("1E");
        fragment.selectTo.setText("20");
        fragment.selectTo.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("1E 1F 20", fragment.hexView.getText().toString());
        // Wrap toggles the range view between a single line and unlimited lines.
        fragment.wrapButton.performClick();
        assertEquals(1, fragment.hexView.getMaxLines());
        fragment.wrapButton.performClick();
        assertEquals(Integer.MAX_VALUE, fragment.hexView.getMaxLines());
    }

    // An edit shows in the table, undo takes it back
    @Test
    public void editsAndUndoes() throws Exception
    {
        HexTableActivity activity = open(HexTableActivity_.class);
        HexFragment fragment = activity.fragment;
        select(fragment, 0x21);
        // Hex, short and big-endian: "4142" puts 0x41 at 0x21 and 0x42 at 0x22.
        edit(fragment, "4142", fragment.buttonHex, fragment.buttonShort, fragment.buttonBe);
        assertEquals("41", cell(fragment, 0x21));
        assertEquals("42", cell(fragment, 0x22));
        select(fragment, 0x23);
        edit(fragment, "7");
        // Each undo reverts the latest remaining edit. After the first one, the edit field shows
        // the two bytes at 0x23 as a big-endian short, "2324".
        menu(activity).performIdentifierAction(R.id.undo, 0);
        shadowOf(getMainLooper()).idle();
        assertEquals("23", cell(fragment, 0x23));
        assertEquals("2324", fragment.editEdit.getText().toString());
        menu(activity).performIdentifierAction(R.id.undo, 0);
        shadowOf(getMainLooper()).idle();
        assertEquals("21", cell(fragment, 0x21));
        menu(activity).performIdentifierAction(R.id.undo, 0);
        // With nothing left to undo, text that does not parse writes nothing, so the bytes are
        // back to their original values.
        assertArrayEquals(new byte[]{0x21, 0x22, 0x23, 0x24}, edit(fragment, "zz"));
    }

    // The rules of the edit field: mode, size and endianness; text that does not parse or fit writes nothing
    @Test
    public void parsesByModeSizeAndEndianness() throws Exception
    {
        HexFragment fragment = open(HexTableActivity_.class).fragment;
        select(fragment, 0x21);
        // Little-endian stores 0x4142 low byte first: 0x42, then 0x41.
        assertArrayEquals(new byte[]{0x42, 0x41, 0x23, 0x24}, edit(fragment, "4142", fragment.buttonShort, fragment.buttonLe));
        // Decimal int big-endian: 258 = 0x00000102.
        assertArrayEquals(new byte[]{0x00, 0x00, 0x01, 0x02}, edit(fragment, "258", fragment.buttonDec, fragment.buttonInt, fragment.buttonBe));
        assertArrayEquals(new byte[]{-1, -1, -1, -2}, edit(fragment, "-2"));
        // 4294967296 is 2^32, too big for an int, so the bytes from "-2" stay.
        assertArrayEquals(new byte[]{-1, -1, -1, -2}, edit(fragment, "4294967296"));
        // A byte accepts 200 (0xC8) and writes only 0x21; 256 does not fit and writes nothing.
        assertArrayEquals(new byte[]{(byte) 200, -1, -1, -2}, edit(fragment, "200", fragment.buttonByte));
        assertArrayEquals(new byte[]{(byte) 200, -1, -1, -2}, edit(fragment, "256"));
        // ASCII writes one byte per character, so the fourth byte is untouched.
        assertArrayEquals(new byte[]{'h', 'e', 'x', -2}, edit(fragment, "hex", fragment.buttonAscii));
        select(fragment, 0x27);
        // At the last byte a short would run past the end; the file stays at 40 bytes and the cell
        // reads "AB".
        edit(fragment, "ABCD", fragment.buttonHex, fragment.buttonShort);
        assertEquals(40, fragment.dataSource.getBytes().length);
        assertEquals("AB", cell(fragment, 0x27));
    }

    private static AlertDialog saveDialog(HexTableActivity activity)
    {
        // The save dialog lives in a DialogFragment tagged "SelectFileDialog", so it is found
        // again after recreation.
        return (AlertDialog) ((SelectFileDialog) activity.getSupportFragmentManager().findFragmentByTag("SelectFileDialog")).getDialog();
    }

    // Save to a path filled from the browser
    @Test
    public void savesToBrowsedPath() throws Exception
    {
        HexTableActivity activity = open(HexTableActivity_.class);
        select(activity.fragment, 0);
        edit(activity.fragment, "FF");
        // Drawer item 1 opens the save dialog; idling lets the fragment show it.
        activity.leftDrawer.performItemClick(null, 1, 1);
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = saveDialog(activity);
        EditText path = dialog.findViewById(R.id.file_path);
        // The path starts as the opened file's path.
        assertEquals(file.getPath(), path.getText().toString());

        // Browse starts the browser with the current path as "fileName", and its answer replaces
        // the field's text.
        dialog.findViewById(R.id.browse_button).performClick();
        Intent browse = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(file.getPath(), browse.getStringExtra("fileName"));
        File target = new File(folder.getRoot(), "saved.bin");
        shadowOf(activity).receiveResult(browse, Activity.RESULT_OK, new Intent().putExtra("fileName", target.getPath()));
        assertEquals(target.getPath(), path.getText().toString());

        // A rotation keeps the dialog with its path, and the edited file
        controller.recreate();
        activity = controller.get();
        assertEquals("FF", cell(activity.fragment, 0));
        dialog = saveDialog(activity);
        assertEquals(target.getPath(), ((EditText) dialog.findViewById(R.id.file_path)).getText().toString());
        // The positive button saves to the field's path. The toast marks the end of the save,
        // after which the target holds the edited bytes while the opened file keeps its original
        // 0.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        byte[] saved = Files.readAllBytes(target.toPath());
        assertEquals(40, saved.length);
        assertEquals(-1, saved[0]);
        assertEquals(0, Files.readAllBytes(file.toPath())[0]);
    }
}
