/*
 * The adapter reads the bytes array and selectedIndex each time it binds a row, so setBytes and
 * select only need to notify it. select is the only place the selection changes, and it passes
 * each accepted index to the listener. Each byte cell carries its byte index as a tag, which a tap
 * hands to select.
 */
package tuba.tools.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import tuba.tools.utils.data.IntListener;

// Rows of an address and 16 hex bytes; a tap on a byte selects it
public class HexTable extends ListView
{
    /**
     * Opaque ARGB blue behind the selected byte.
     */
    private static final int SELECTED_COLOR = 0xFF1565C0;

    private byte[] bytes = new byte[0];
    /**
     * This is -1 until a byte is selected; setBytes keeps it even when the new array is shorter.
     */
    private int selectedIndex = -1;
    private IntListener indexListener;

    public HexTable(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setAdapter(new RowAdapter());
    }

    public void setBytes(byte[] bytes)
    {
        this.bytes = bytes;
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    public void setIndexListener(IntListener listener)
    {
        indexListener = listener;
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    // Selects a byte of the table and reports it; an index outside the bytes is ignored
    public void select(int index)
    {
        if (index < 0 || index >= bytes.length)
        {
            return;
        }
        selectedIndex = index;
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        if (indexListener != null)
        {
            // The listener is told even when the index was already selected, so re-selecting
            // refreshes what the listener shows.
            indexListener.onIndex(index);
        }
    }

    private void onCellClick(View cell)
    {
        // The tag is the cell's byte index, set in getView; blank cells past the end carry indexes
        // that select ignores.
        select((Integer) cell.getTag());
    }

    private final class RowAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            // Rounds up: 17 bytes make 2 rows, the second holding one byte, and no bytes make no
            // rows.
            return (bytes.length + 15) / 16;
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int row, View convertView, ViewGroup parent)
        {
            LinearLayout line = (LinearLayout) convertView;
            // A recycled row already has its 17 cells, so only their text, tags and colours are
            // set again below.
            if (line == null)
            {
                line = new LinearLayout(getContext());
                // Cell 0 is the address and cells 1 to 16 hold the bytes; only byte cells take
                // clicks.
                for (int i = 0; i <= 16; i++)
                {
                    TextView cell = new TextView(getContext());
                    cell.setTypeface(Typeface.MONOSPACE);
                    cell.setTextSize(10);
                    cell.setPadding(2, 6, 2, 6);
                    if (i > 0)
                    {
                        cell.setOnClickListener(HexTable.this::onCellClick);
                    }
                    line.addView(cell);
                }
            }
            ((TextView) line.getChildAt(0)).setText(String.format("%06X", row * 16));
            // The address cell set just above shows the row's first index as six hex digits; row 2
            // shows 000020.
            for (int i = 0; i < 16; i++)
            {
                int index = row * 16 + i;
                TextView cell = (TextView) line.getChildAt(i + 1);
                cell.setTag(index);
                // Cells past the end stay blank. %02X prints a byte in two's complement, so -1
                // shows as FF.
                cell.setText(index < bytes.length ? String.format("%02X", bytes[index]) : "");
                cell.setBackgroundColor(index == selectedIndex ? SELECTED_COLOR : Color.TRANSPARENT);
            }
            return line;
        }
    }
}
