/*
 * Checks rules with no screen flow between them: how Utilities.getCountry maps barcode prefixes to
 * names, that an empty Storage answers null or -1, and the field checks of AddCategories and
 * AddProduct, read from the error each field shows after a submit.
 */
package com.zennenor.barcodeforshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RulesTest extends AppTest {

    @Test
    public void getCountryMapsPrefixRanges() {
        // Prefixes chosen at range edges: 300 and 379 give France while 380 is Bulgaria and 381
        // Unknown, 040 falls between US prefixes, and the two-character 99 maps to a lowercase
        // name unlike 984.
        String[][] cases = {
                {"000", "Unknown"}, {"020", "US"}, {"040", "Unknown"}, {"050", "US"}, {"139", "US"},
                {"140", "Unknown"}, {"099", "US"}, {"99", "coupon identification"},
                {"300", "France"}, {"379", "France"}, {"380", "Bulgaria"}, {"381", "Unknown"},
                {"440", "Germany"}, {"489", "Hong Kong China"}, {"540", "Belgium & Luxembourg"},
                {"549", "Belgium & Luxembourg"}, {"978", "Book ISBN"}, {"979", "Book ISBN"},
                {"980", "Unknown"}, {"984", "Coupon identification"}, {"999", "Unknown"}};
        // The prefix is the assertion message, so a failure names its case.
        for (String[] c : cases)
            assertEquals(c[0], c[1], Utilities.getCountry(RuntimeEnvironment.getApplication(), c[0]));
    }

    @Test
    public void storageReturnsNullForNoRows() {
        // This Storage has no category row, whereas after startApp one category exists.
        Storage storage = new Storage(RuntimeEnvironment.getApplication());
        assertNull(storage.getAllCategories());
        assertNull(storage.getAllProducts());
        assertNull(storage.getAllHistory());
        assertNull(storage.getHistory("3017620422003"));
        assertNull(storage.getAllProductsByCategory(1));
        assertNull(storage.getAllProductsByBarCode("3017620422003"));
        // A name with no row gives -1.
        assertEquals(-1, storage.getIdCategoryByName("Drinks"));
    }

    /** Types into a field, submits, and returns the error that the field then shows. */
    static String check(Activity activity, int field, String text, int errorField) {
        type(activity, field, text);
        activity.findViewById(R.id.btnSubmit).performClick();
        CharSequence shown = error(activity, errorField);
        // Null when the field shows no error.
        return shown == null ? null : shown.toString();
    }

    @Test
    public void addCategoryChecksItsFields() {
        MainActivity main = startApp(1);
        AddCategories add = launch(new Intent(main, AddCategories.class));
        assertEquals(string(R.string.precise_category_name), check(add, R.id.name, "", R.id.name));
        // 25 characters are refused and 24 accepted, which moves the error to the still empty
        // description.
        assertEquals(string(R.string.max_category), check(add, R.id.name, "x".repeat(25), R.id.name));
        assertEquals(string(R.string.category_description), check(add, R.id.name, "x".repeat(24), R.id.description));
        assertEquals(string(R.string.description_category_max), check(add, R.id.description, "x".repeat(41), R.id.description));
        // The one category left is the one the app already had; none of the tries added a row.
        assertEquals(1, MainActivity.storage.getAllCategories().size());
    }

    @Test
    public void addProductChecksItsFields() {
        MainActivity main = startApp(1);
        AddProduct add = launch(new Intent(main, AddProduct.class).putExtra("code", "3017620422003"));
        assertEquals(string(R.string.precise_product_name), check(add, R.id.name, "", R.id.name));
        assertEquals(string(R.string.max_product), check(add, R.id.name, "x".repeat(25), R.id.name));
        type(add, R.id.name, "Spread");
        assertEquals(string(R.string.max_product_description), check(add, R.id.description, "x".repeat(41), R.id.description));
        // An empty description is accepted.
        type(add, R.id.description, "");
        assertEquals(string(R.string.invalid_format), check(add, R.id.price, "abc", R.id.price));
        assertEquals(string(R.string.price_not_zero), check(add, R.id.price, "0", R.id.price));
        assertNull(MainActivity.storage.getAllProducts());
        // 2,5 passes; the error field read here does not matter, only the saved price 2.5 does.
        check(add, R.id.price, "2,5", R.id.name);
        assertEquals(2.5f, MainActivity.storage.getAllProducts().get(0).price, 0);
    }
}
