package tuba.tools.utils.data;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import tuba.tools.ui.HexTableCallbacks;
import tuba.tools.utils.MarketLauncher;

// The bytes of a file: read, edited in memory with undo, and saved
public class TableDataSource
{
    private static final int CHUNK = 64 * 1024;

    private final Deque<TableAction> undoActions = new ArrayDeque<>();
    private String path;
    private byte[] bytes = new byte[0];
    private HexTableCallbacks.ByteCallback callback;

    public TableDataSource(String path)
    {
        this.path = path;
    }

    public void setCallback(HexTableCallbacks.ByteCallback callback)
    {
        this.callback = callback;
    }

    public String getPath()
    {
        return path;
    }

    public byte[] getBytes()
    {
        return bytes;
    }

    public void read() throws IOException
    {
        try
        {
            bytes = MarketLauncher.readBytes(new FileInputStream(path));
        }
        catch (IllegalStateException e)
        {
            // readBytes wraps the IOException of a read that fails part way
            throw new IOException(e.getCause());
        }
        callback.onBytesReady(bytes, null, true, false);
    }

    // Writes the value at the index, cut to the end of the file; a value equal to the bytes there writes nothing
    public void write(int index, byte[] value)
    {
        byte[] old = Arrays.copyOfRange(bytes, index, Math.min(bytes.length, index + value.length));
        byte[] written = Arrays.copyOf(value, old.length);
        if (Arrays.equals(old, written))
        {
            return;
        }
        TableAction last = undoActions.peek();
        // Typing goes on at the same bytes: undo goes back to the bytes before it
        if (last == null || last.index != index || last.bytes.length != old.length)
        {
            undoActions.push(TableAction.create(index, old));
        }
        System.arraycopy(written, 0, bytes, index, written.length);
        callback.onBytesReady(written, old, false, false);
    }

    public void undo()
    {
        TableAction action = undoActions.poll();
        if (action != null)
        {
            byte[] replaced = Arrays.copyOfRange(bytes, action.index, action.index + action.bytes.length);
            System.arraycopy(action.bytes, 0, bytes, action.index, action.bytes.length);
            callback.onBytesReady(action.bytes, replaced, false, true);
        }
    }

    // Writes the bytes to the path, reporting the percent written
    public void save(String path, IntListener progress) throws IOException
    {
        try (OutputStream out = new FileOutputStream(path))
        {
            for (int done = 0; done < bytes.length; )
            {
                int length = Math.min(CHUNK, bytes.length - done);
                out.write(bytes, done, length);
                done += length;
                progress.onIndex((int) (done * 100L / bytes.length));
            }
        }
        this.path = path;
    }
}
