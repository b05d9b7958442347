package tuba.tools.ui;

public interface HexTableCallbacks
{
    interface ByteCallback
    {
        void onBytesReady(byte[] readed, byte[] old, boolean mainReaded, boolean undo);
    }
}
