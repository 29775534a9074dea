/*
 * Plays a shopkeeper: a scan shows the barcode's country and flag and opens AddProduct, and the
 * category and product screens add, edit, list and delete rows. addCategory goes through the
 * edit-categories dialog, whose positive button opens AddCategories and whose negative button
 * opens DeleteCategories. Checks read rows back from MainActivity.storage, the photo files those
 * rows point to, toasts, and the list adapters the screens build.
 */
package com.zennenor.barcodeforshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;

public class ShopkeeperTest extends AppTest {

    /** Adds a category through the edit-categories dialog and AddCategories, with a photo. */
    static void addCategory(MainActivity main, String name) {
        main.findViewById(R.id.editCategoryBtn).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        AddCategories add = next(main);
        type(add, R.id.name, name);
        // The description is the name plus " things", which the category test reads back.
        type(add, R.id.description, name + " things");
        takePhoto(add);
        add.findViewById(R.id.btnSubmit).performClick();
    }

    static int flagOf(Dialog dialog) {
        // The resource id the flag drawable was made from, compared with R.drawable ids.
        return shadowOf(((ImageView) dialog.findViewById(R.id.countryFlag)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void scanShowsTheCountryAndSaveOpensAddProduct() {
        MainActivity main = startApp(1);
        main.findViewById(R.id.scanBtn).performClick();
        scan(main, "3017620422003");
        Dialog dialog = latestDialog();
        assertEquals("France", ((TextView) dialog.findViewById(R.id.countryName)).getText().toString());
        // In shopkeeper mode the positive button reads save, and the AddProduct it opens gets the
        // code as its "code" extra and in its description field.
        assertEquals(R.drawable.france, flagOf(dialog));
        Button save = dialog.findViewById(R.id.positive);
        assertEquals(string(R.string.save), save.getText().toString());
        save.performClick();
        AddProduct add = next(main);
        assertEquals("3017620422003", add.getIntent().getStringExtra("code"));
        assertEquals("3017620422003", ((TextView) add.findViewById(R.id.description)).getText().toString());

        main.findViewById(R.id.scanBtn).performClick();
        scan(main, null);
        assertEquals(string(R.string.no_result), toast());
    }

    @Test
    public void scanDialogFindsTheFlagOfBooksAndOfBelgium() {
        MainActivity main = startApp(1);
        main.findViewById(R.id.scanBtn).performClick();
        // A 978 prefix maps to Book ISBN and its own flag; 541 falls in the 540 to 549 range
        // mapped to Belgium & Luxembourg.
        scan(main, "9782070360024");
        assertEquals("Book ISBN", ((TextView) latestDialog().findViewById(R.id.countryName)).getText().toString());
        assertEquals(R.drawable.book_isbn, flagOf(latestDialog()));
        main.findViewById(R.id.scanBtn).performClick();
        scan(main, "5412345678901");
        assertEquals(R.drawable.belgium, flagOf(latestDialog()));
    }

    @Test
    public void addProductThenEditItForAKnownBarcode() {
        MainActivity main = startApp(1);
        main.findViewById(R.id.scanBtn).performClick();
        scan(main, "3017620422003");
        latestDialog().findViewById(R.id.positive).performClick();
        AddProduct add = next(main);
        // The spinner starts on the byDefault entry, and the saved product's category is then the
        // id of the first category row.
        assertEquals(string(R.string.byDefault), ((Spinner) add.findViewById(R.id.categories)).getSelectedItem());
        type(add, R.id.name, "Spread");
        type(add, R.id.price, "2.5");
        takePhoto(add);
        add.findViewById(R.id.btnSubmit).performClick();
        assertEquals(string(R.string.success), toast());
        ArrayList<Products> saved = MainActivity.storage.getAllProductsByBarCode("3017620422003");
        assertEquals(1, saved.size());
        assertEquals("Spread", saved.get(0).name);
        assertEquals(2.5f, saved.get(0).price, 0);
        assertEquals(MainActivity.storage.getAllCategories().get(0).id, saved.get(0).category);
        // factor is saved as 1, and the photo is written to a non-empty file at the saved path.
        assertEquals(1f, saved.get(0).factor, 0);
        assertTrue(new File(saved.get(0).image).length() > 0);
        // After saving, AddProduct starts MainActivity.
        assertTrue(next(add) instanceof MainActivity);

        main.findViewById(R.id.scanBtn).performClick();
        scan(main, "3017620422003");
        latestDialog().findViewById(R.id.positive).performClick();
        // A known barcode reopens AddProduct filled with the saved name and price.
        AddProduct edit = next(main);
        assertEquals("Spread", ((TextView) edit.findViewById(R.id.name)).getText().toString());
        assertEquals("2.5", ((TextView) edit.findViewById(R.id.price)).getText().toString());
        type(edit, R.id.price, "3");
        edit.findViewById(R.id.btnSubmit).performClick();
        saved = MainActivity.storage.getAllProductsByBarCode("3017620422003");
        // Saving again updates the row: still one product for the barcode, now priced 3.
        assertEquals(1, saved.size());
        assertEquals(3f, saved.get(0).price, 0);
    }

    @Test
    public void addCategoryFromTheEditCategoriesDialog() {
        MainActivity main = startApp(1);
        addCategory(main, "Drinks");
        assertEquals(string(R.string.category_saved), toast());
        ArrayList<Categories> categories = MainActivity.storage.getAllCategories();
        // The new category follows the one made at start, with a photo file of its own.
        assertEquals(2, categories.size());
        assertEquals("Drinks", categories.get(1).name);
        assertEquals("Drinks things", categories.get(1).description);
        assertNotEquals(categories.get(0).image, categories.get(1).image);
        assertTrue(new File(categories.get(1).image).length() > 0);
    }

    @Test
    public void deleteCategoryKeepsTheLastOne() {
        MainActivity main = startApp(1);
        addCategory(main, "Drinks");
        String photo = MainActivity.storage.getAllCategories().get(1).image;
        main.findViewById(R.id.editCategoryBtn).performClick();
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        DeleteCategories delete = next(main);
        ListView list = delete.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is Drinks; confirming removes its row and deletes its photo file.
        list.performItemClick(null, 1, 1);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, MainActivity.storage.getAllCategories().size());
        assertFalse(new File(photo).exists());

        // DeleteCategories starts a new copy of itself after a delete, and that copy lists what is
        // left.
        DeleteCategories refreshed = next(delete);
        ((ListView) refreshed.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        // Deleting the last category is refused with a toast and leaves its row.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(string(R.string.delete_category_alert), toast());
        assertEquals(1, MainActivity.storage.getAllCategories().size());
    }

    @Test
    public void deleteProductFromTheEditProductsButton() {
        MainActivity main = startApp(1);
        main.findViewById(R.id.editProductBtn).performClick();
        // With no product, the edit button only shows a toast.
        assertEquals(string(R.string.no_product_found), toast());
        addProduct(main, "3017620422003", "Spread", "2.5");
        main.findViewById(R.id.editProductBtn).performClick();
        DeleteProduct delete = next(main);
        ListView list = delete.findViewById(R.id.listView);
        // Rows read the name, " : ", then the price.
        assertEquals("Spread : 2.5", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertNull(MainActivity.storage.getAllProducts());
        // Confirming deletes the only product; getAllProducts then returns null and the refreshed
        // list is empty.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void listCategoriesAndTheirProducts() {
        MainActivity main = startApp(1);
        // addProduct puts Spread in the first category, so Drinks stays empty.
        addProduct(main, "3017620422003", "Spread", "2.5");
        addCategory(main, "Drinks");
        main.findViewById(R.id.displayBtn).performClick();
        ListCategories categories = next(main);
        ListView list = categories.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // getView builds row 1 of the categories adapter to read its title.
        TextView title = list.getAdapter().getView(1, null, list).findViewById(R.id.textView1);
        assertEquals("Drinks", title.getText().toString());

        list.performItemClick(null, 0, 0);
        // Tapping a category with products opens a dialog listing them as name : price; tapping
        // the empty one only shows a toast.
        ListView products = ((AlertDialog) latestDialog()).getListView();
        assertEquals("Spread : 2.5", products.getAdapter().getItem(0));
        list.performItemClick(null, 1, 1);
        assertEquals(string(R.string.no_product_found), toast());
    }
}
