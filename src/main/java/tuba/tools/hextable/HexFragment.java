/*
 * Hex editor screen. It reads a file into a TableDataSource on a background thread and shows the
 * selected byte's address and value. Text typed in the edit field is written back through that
 * data source. Three radio groups decide how a value is shown and parsed: ASCII, decimal or hex;
 * one, two or four bytes; big or little endian. showIndex and parse consult the same three
 * settings, so a shown number parses back to the same bytes. dataSource stays null until the
 * activity's onBytesRead stores a freshly read source, and every handler that touches it checks
 * for that first.
 */
package tuba.tools.hextable;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.androidannotations.api.BackgroundExecutor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import tuba.tools.HexApp_;
import tuba.tools.R;
import tuba.tools.progress.ProgressDialogFragment;
import tuba.tools.settings.AppSettings;
import tuba.tools.ui.HexTable;
import tuba.tools.ui.HexView;
import tuba.tools.utils.data.TableDataSource;

public class HexFragment extends Fragment implements TextView.OnEditorActionListener
{
    AppSettings settings;
    HexApp_ app;

    ImageView backByteButton;
    ImageView forwardByteButton;
    EditText addressTextView;
    HexTable hexTable;
    View selectionBasement;
    EditText editEdit;
    ViewPager pager;
    View editBlock;
    RadioButton buttonBe;
    RadioButton buttonLe;
    RadioButton buttonHex;
    RadioButton buttonDec;
    RadioButton buttonAscii;
    RadioButton buttonByte;
    RadioButton buttonShort;
    RadioButton buttonInt;
    RadioGroup editModeSelector;
    RadioGroup capacityModeSelector;
    RadioGroup endianModeSelector;
    EditText selectFrom;
    EditText selectTo;
    HexView hexView;
    View wrapButton;

    TableDataSource dataSource;
    // Set while the edit field shows the selected value, so that showing it writes nothing
    private boolean showingValue;

    void initViews()
    {
        app.trackScreen("HexTableFragment");
        // Each selection in the table is passed through IndexHandler to showIndex, which refills
        // the address and edit fields.
        hexTable.setIndexListener(HexTableIndexListener.create(new HexTableActivity.IndexHandler(this)));
        addressTextView.setOnEditorActionListener(this);
        selectFrom.setOnEditorActionListener(this);
        selectTo.setOnEditorActionListener(this);
        // The pager holds two prebuilt views, selectionBasement at position 0 and editBlock at
        // position 1. isViewFromObject can compare by identity because instantiateItem returns the
        // view itself as its key.
        pager.setAdapter(new PagerAdapter()
        {
            @Override
            public int getCount()
            {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object)
            {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                return position == 0 ? selectionBasement : editBlock;
            }
        });
        // Views built again over a rotation show the file that this retained fragment holds
        if (dataSource != null)
        {
            ((HexTableActivity) getActivity()).onBytesRead(dataSource, null, null, true, false);
        }
    }

    void loadFile(final String path)
    {
        final ProgressDialogFragment progress = ProgressDialogFragment.newInstance(null, false);
        progress.show(getFragmentManager(), ProgressDialogFragment.TAG);
        final HexTableActivity activity = (HexTableActivity) getActivity();
        final TableDataSource source = new TableDataSource(path);
        // The callback is set before read starts, because read calls it as soon as the bytes are
        // in.
        source.setCallback(BytesCallback.create(activity, source));
        // Reading runs off the UI thread, and the Toast and the dialog dismissal are posted back
        // to it with runOnUiThread.
        BackgroundExecutor.execute(() -> {
            try
            {
                source.read();
            }
            catch (IOException e)
            {
                activity.runOnUiThread(() -> Toast.makeText(activity, activity.getString(R.string.cant_read, path),
                                                            Toast.LENGTH_LONG).show());
            }
            // The dialog is dismissed after both success and failure. The allowing-state-loss form
            // avoids an exception if the activity's state was already saved during the read, for
            // example by a rotation.
            activity.runOnUiThread(progress::dismissAllowingStateLoss);
        });
    }

    // The selected byte: its address and its value in the current mode
    void showIndex(int index)
    {
        // The address is shown in upper-case hex without padding (index 255 shows FF);
        // onEditorAction parses it back in base 16.
        addressTextView.setText(String.format("%X", index));
        byte[] bytes = dataSource.getBytes();
        // Near the end of the file the value is cut short: in int mode with 10 bytes, index 8
        // reads only 2 bytes.
        int size = Math.min(capacity(), bytes.length - index);
        int radix = radix();
        boolean littleEndian = littleEndian();
        String text;
        if (radix == 0)
        {
            text = new String(bytes, index, size, StandardCharsets.US_ASCII);
        }
        else
        {
            long value = 0;
            for (int i = 0; i < size; i++)
            {
                // Each byte, taken unsigned, is shifted into place: little endian puts byte i at
                // bit 8*i, while big endian puts the first byte highest. The bytes 12 34 in short
                // mode give 0x3412 little endian and 0x1234 big endian.
                value |= (bytes[index + i] & 0xFFL) << (8 * (littleEndian ? i : size - 1 - i));
            }
            // The value is never negative here, since at most four unsigned bytes are combined; FF
            // FF in short decimal mode shows 65535.
            text = Long.toString(value, radix).toUpperCase();
        }
        // The flag is raised only around this setText, so onEditTextChanged can tell the shown
        // value apart from typing and leave the bytes alone.
        showingValue = true;
        editEdit.setText(text);
        showingValue = false;
    }

    void onEditTextChanged(TextView view, CharSequence text)
    {
        int index = hexTable.getSelectedIndex();
        // Nothing is written while a value is being shown, before a file is loaded, or with no
        // byte selected (index -1).
        if (showingValue || dataSource == null || index < 0)
        {
            return;
        }
        // A value that doesn't parse or doesn't fit is dropped, so half-typed input leaves the
        // bytes as they were.
        byte[] value = parse(text.toString().trim());
        if (value != null)
        {
            dataSource.write(index, value);
        }
    }

    // The typed text as bytes by the edit mode, size and endianness; null when it does not parse or fit
    private byte[] parse(String text)
    {
        int radix = radix();
        if (radix == 0)
        {
            // ASCII text keeps its own length, not the size mode; write cuts it at the end of the
            // file.
            return text.getBytes(StandardCharsets.US_ASCII);
        }
        int size = capacity();
        boolean littleEndian = littleEndian();
        long value;
        try
        {
            // parseLong accepts a leading minus sign, so negative numbers are taken in hex as well
            // as decimal.
            value = Long.parseLong(text, radix);
        }
        catch (NumberFormatException e)
        {
            return null;
        }
        // Both the signed and the unsigned range of the size pass: a byte takes -128 to 255 and an
        // int takes -2^31 to 2^32-1. 256 in byte mode returns null.
        if (value < -(1L << (8 * size - 1)) || value >= 1L << (8 * size))
        {
            return null;
        }
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++)
        {
            // The low bytes of the value are taken in two's complement: -1 in short mode gives FF
            // FF, and 0x1234 gives 34 12 little endian and 12 34 big endian.
            bytes[littleEndian ? i : size - 1 - i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    private int radix()
    {
        int mode = editModeSelector.getCheckedRadioButtonId();
        // 0 marks ASCII. Any checked id other than ASCII or decimal, including -1 when none is
        // checked, means hex.
        return mode == R.id.button_ascii ? 0 : mode == R.id.button_dec ? 10 : 16;
    }

    private int capacity()
    {
        int mode = capacityModeSelector.getCheckedRadioButtonId();
        // Bytes per value: int is 4, short is 2, and anything else, including nothing checked, is
        // 1.
        return mode == R.id.button_int ? 4 : mode == R.id.button_short ? 2 : 1;
    }

    private boolean littleEndian()
    {
        return endianModeSelector.getCheckedRadioButtonId() == R.id.button_le;
    }

    void onByteButtonClick(View view)
    {
        // select ignores a step past either end, so the selection stays put there; with nothing
        // selected (-1), forward selects byte 0.
        hexTable.select(hexTable.getSelectedIndex() + (view == forwardByteButton ? 1 : -1));
    }

    void onWrapClick()
    {
        hexView.switchWrapping();
    }

    // The keyboard's action on the address jumps there; on select_from / select_to it shows the range
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
    {
        if (dataSource == null)
        {
            return false;
        }
        try
        {
            if (view == addressTextView)
            {
                int index = Integer.parseInt(addressTextView.getText().toString().trim(), 16);
                hexTable.select(index);
                // Rows hold 16 bytes each, so index / 16 is the row to scroll to; 0x25 (37)
                // scrolls to row 2.
                hexTable.setSelection(index / 16);
            }
            else
            {
                // Both ends of the range are typed in hex and both are inclusive; HexView clamps
                // them to the bytes.
                hexView.setBytes(dataSource.getBytes(), Integer.parseInt(selectFrom.getText().toString().trim(), 16),
                                 Integer.parseInt(selectTo.getText().toString().trim(), 16));
            }
        }
        catch (NumberFormatException ignored)
        {
            // not an address: nothing to show
        }
        // Returning false lets the framework still run its default handling of the keyboard
        // action.
        return false;
    }
}
