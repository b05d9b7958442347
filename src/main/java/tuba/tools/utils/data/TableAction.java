package tuba.tools.utils.data;

// Bytes at an index: what the table shows and selects, or what an undo writes back
public final class TableAction
{
    public final int index;
    public final byte[] bytes;

    private TableAction(int index, byte[] bytes)
    {
        this.index = index;
        this.bytes = bytes;
    }

    public static TableAction create(int index, byte[] bytes)
    {
        return new TableAction(index, bytes);
    }
}
