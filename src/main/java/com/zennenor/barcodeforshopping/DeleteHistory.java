package com.zennenor.barcodeforshopping;

import java.util.ArrayList;

/**
 * Lists the client's history (place, time and price); a tap asks for a confirmation, then deletes
 * that entry, as DeleteProduct does for products.
 */
public class DeleteHistory extends DeleteProduct {

    @Override
    void load(ArrayList<String> rows) {
        ArrayList<History> allHistory = MainActivity.storage.getAllHistory();
        // Storage gives null when there is no history, which leaves the list empty.
        if (allHistory != null)
            for (History history : allHistory) {
                // The id goes in at the same index as its row, so a tap on that row deletes this
                // entry.
                ids.add(history.id);
                rows.add(history.place + "\n" + history.time + " : " + history.productPrice);
            }
    }

    @Override
    void delete(int id) {
        MainActivity.storage.deleteHistoryById(id);
    }
}
