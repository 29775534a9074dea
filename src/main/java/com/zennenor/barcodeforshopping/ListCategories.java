package com.zennenor.barcodeforshopping;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

/**
 * Lists every category as DeleteCategories does; a tap lists that category's products, name and
 * price, instead of deleting it.
 */
public class ListCategories extends DeleteCategories {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the delete listener that DeleteCategories set, so a tap shows products instead
        // of deleting.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter that DeleteCategories set holds each row's category id and name
                MyAdapter categories = (MyAdapter) parent.getAdapter();
                ArrayList<Products> products = MainActivity.storage.getAllProductsByCategory(categories.id[position]);
                // Null means the category has no products; a toast says so and no dialog opens.
                if (products == null) {
                    Toast.makeText(ListCategories.this, R.string.no_product_found, Toast.LENGTH_LONG).show();
                    return;
                }
                String[] rows = new String[products.size()];
                for (int i = 0; i < products.size(); i++)
                    rows[i] = products.get(i).name + " : " + products.get(i).price;
                // The items get no click listener, so the list is only shown and OK closes it.
                new AlertDialog.Builder(ListCategories.this)
                        .setTitle(categories.rTitle[position])
                        .setItems(rows, null)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            }
        });
    }
}
