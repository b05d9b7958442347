/*
 * Adapts the table's byte callback to the activity: each onBytesReady call forwards the new bytes,
 * the previous bytes and the file-read and undo flags to HexTableActivity.onBytesRead, along with
 * the data source stored at creation.
 */
package tuba.tools.hextable;

import tuba.tools.ui.HexTableCallbacks;
import tuba.tools.utils.data.TableDataSource;

final class BytesCallback implements HexTableCallbacks.ByteCallback {
    private final HexTableActivity activity;
    private final TableDataSource dataSource;

    private BytesCallback(HexTableActivity activity, TableDataSource dataSource) {
        this.activity = activity;
        this.dataSource = dataSource;
    }

    public static HexTableCallbacks.ByteCallback create(HexTableActivity activity, TableDataSource dataSource) {
        return new BytesCallback(activity, dataSource);
    }

    @Override
    public void onBytesReady(byte[] bytes, byte[] old, boolean fileRead, boolean undo) {
        activity.onBytesRead(dataSource, bytes, old, fileRead, undo);
    }
}
