/*
 * Adapts an IndexHandler to IntListener: each onIndex call passes the stored handler and the index
 * to the static HexTableActivity.IndexHandler.handleIndex, which does the handling.
 */
package tuba.tools.hextable;

import tuba.tools.utils.data.IntListener;

final class HexTableIndexListener implements IntListener {
    private final HexTableActivity.IndexHandler owner;

    private HexTableIndexListener(HexTableActivity.IndexHandler owner) {
        this.owner = owner;
    }

    public static IntListener create(HexTableActivity.IndexHandler owner) {
        return new HexTableIndexListener(owner);
    }

    @Override
    public void onIndex(int index) {
        HexTableActivity.IndexHandler.handleIndex(owner, index);
    }

}
