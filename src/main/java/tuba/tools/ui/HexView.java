/*
 * setBytes rebuilds the whole text from the range on every call, and switchWrapping flips one flag
 * that drives setSingleLine.
 */
package tuba.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

// Shows a range of bytes as hex text, on one line or wrapped
public class HexView extends TextView
{
    /**
     * The view starts wrapped, so the first switch makes it a single line.
     */
    private boolean wrapped = true;

    public HexView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setBytes(byte[] bytes, int from, int to)
    {
        StringBuilder text = new StringBuilder();
        // The range is inclusive and clamped: 2 to 4 of 10 bytes shows three pairs, an end past
        // the data stops at the last byte, and an end below the start shows nothing.
        for (int i = Math.max(from, 0); i <= to && i < bytes.length; i++)
        {
            text.append(String.format("%02X ", bytes[i]));
        }
        setText(text.toString().trim());
    }

    public void switchWrapping()
    {
        wrapped = !wrapped;
        setSingleLine(!wrapped);
    }
}
