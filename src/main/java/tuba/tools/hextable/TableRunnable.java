/*
 * Bundles a table and an action into a Runnable so the update can be scheduled; run passes both to
 * the static HexTableActivity.TableUpdater.applyAction, which performs it.
 */
package tuba.tools.hextable;

import tuba.tools.ui.HexTable;
import tuba.tools.utils.data.TableAction;

final class TableRunnable implements Runnable {
    private final HexTable table;
    private final TableAction action;

    private TableRunnable(HexTable table, TableAction action) {
        this.table = table;
        this.action = action;
    }

    public static Runnable create(HexTable table, TableAction action) {
        return new TableRunnable(table, action);
    }

    @Override
    public void run() {
        HexTableActivity.TableUpdater.applyAction(table, action);
    }

}
