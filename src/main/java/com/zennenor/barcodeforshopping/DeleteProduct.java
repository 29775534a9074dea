package com.zennenor.barcodeforshopping;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Lists every product; a tap asks for a confirmation, then deletes that product and lists the rest
 * again. DeleteHistory does the same for the client's history.
 */
public class DeleteProduct extends AppCompatActivity {
    ListView listView;
    /**
     * Ids of the listed rows, at the same positions as the rows
     */
    ArrayList<Integer> ids = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_categories);
        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(DeleteProduct.this)
                        .setTitle(getString(R.string.delete))
                        .setMessage(parent.getItemAtPosition(position).toString())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // position is the row tapped when the dialog opened, so ids must
                                // still match the listed rows, as refresh keeps them.
                                delete(ids.get(position));
                                // Reads the rows again, so the deleted entry disappears and
                                // positions line up with ids anew.
                                refresh();
                            }})
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });
        refresh();
    }

    /**
     * Reads the rows again and shows them
     */
    void refresh() {
        ArrayList<String> rows = new ArrayList<>();
        // ids is emptied before load so it is rebuilt beside rows; otherwise positions would point
        // at stale ids.
        ids.clear();
        load(rows);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    /**
     * Adds each product's name and price to rows, and its id to ids
     */
    void load(ArrayList<String> rows) {
        ArrayList<Products> products = MainActivity.storage.getAllProducts();
        // Storage returns null, not an empty list, when there are no rows, which leaves the list
        // empty.
        if (products != null)
            for (Products product : products) {
                ids.add(product.id);
                rows.add(product.name + " : " + product.price);
            }
    }

    /**
     * Subclasses override load and delete to list and remove other rows on this same screen.
     */
    void delete(int id) {
        MainActivity.storage.deleteProductById(id);
    }
}
