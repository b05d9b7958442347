/*
 * Callback for new bytes, with the bytes they replaced and flags for whether they come from a file
 * read or an undo.
 */
package tuba.tools.ui;

public interface HexTableCallbacks
{
    interface ByteCallback
    {
        void onBytesReady(byte[] bytes, byte[] old, boolean fileRead, boolean undo);
    }
}
