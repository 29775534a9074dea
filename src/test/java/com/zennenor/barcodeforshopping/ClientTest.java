/*
 * Runs client mode against the local history and the Firebase node kept per barcode under "FR/".
 * seed writes a node in the layout AddHistory writes, a price list with a leading 0 then one entry
 * per price, and time and place lists with one entry each, and node reads a node back. Each test
 * reaches AddHistory through a scan or directly with a "code" extra, submits a price and a place,
 * and checks the local rows, the node and the verdict shown against earlier prices. Web search of
 * a scanned code and deletion of history rows are checked too.
 */
package com.zennenor.barcodeforshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class ClientTest extends AppTest {

    /**
     * Static, so it keeps counting across all tests of the run.
     */
    private static int codes;

    /** Unused barcode: the stand-in tree outlives a test. */
    static String newCode() {
        // The first call gives 379901000000 and the next 379901000001; the result stays 12 digits
        // while the counter is under 9000000.
        return "37990" + (1000000 + codes++);
    }

    /** Stores earlier prices as AddHistory does, dated 10-Jan, 11-Jan... at P0, P1... */
    static void seed(String code, String... prices) {
        // price starts at "0" and gets ",p" per entry, while time and place have no leading entry:
        // seed(code, "10", "12") writes "0,10,12", times on days 10 and 11 at 10:00, and "P0,P1".
        String price = "0", time = "", place = "";
        for (int i = 0; i < prices.length; i++) {
            price += "," + prices[i];
            time += (i > 0 ? "," : "") + (10 + i) + "-Jan-2026 10:00";
            place += (i > 0 ? "," : "") + "P" + i;
        }
        DatabaseReference ref = ref(code);
        ref.child("price").setValue(price);
        ref.child("time").setValue(time);
        ref.child("place").setValue(place);
    }

    static DatabaseReference ref(String code) {
        return FirebaseDatabase.getInstance().getReference("FR/" + code);
    }

    static History node(String code) {
        // A one-slot array because the anonymous listener can only write through an effectively
        // final local.
        History[] node = new History[1];
        ref(code).addValueEventListener(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                node[0] = snapshot.getValue(History.class);
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        // Only a value delivered while addValueEventListener runs is seen here; an absent node
        // gives null.
        return node[0];
    }

    static ArrayList<History> saved(String code) {
        // Null rather than an empty list when the code has no row.
        return MainActivity.storage.getHistory(code);
    }

    static AddHistory open(String code) {
        // Opens AddHistory directly, without a scan, with the code as its "code" extra.
        return launch(new Intent(RuntimeEnvironment.getApplication(), AddHistory.class).putExtra("code", code));
    }

    static AddHistory submit(AddHistory add, String price, String place) {
        type(add, R.id.price, price);
        type(add, R.id.place, place);
        add.findViewById(R.id.btnSubmit).performClick();
        return add;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Button scanAndCompare(MainActivity main, String code) {
        main.findViewById(R.id.scanBtn).performClick();
        scan(main, code);
        Button button = latestDialog().findViewById(R.id.positive);
        button.performClick();
        // Returned so that callers can read its label.
        return button;
    }

    /** The scan request, kept by the shadow, is the last intent started. */
    static void assertOnlyScanStarted(Activity activity) {
        assertEquals(ScanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scannedCodeIsSearchedOnTheWeb() {
        // Client mode; the scanned code becomes the query of a browser search, and
        // SearchOnInternet then finishes itself.
        MainActivity main = startApp(2);
        main.findViewById(R.id.searchProductBtn).performClick();
        SearchOnInternet search = next(main);
        scan(search, "3017620422003");
        Intent browser = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.google.com/search?q=3017620422003", browser.getDataString());
        assertTrue(search.isFinishing());

        main.findViewById(R.id.searchProductBtn).performClick();
        SearchOnInternet nothing = next(main);
        // A scan that reads nothing shows no_result and opens no browser.
        scan(nothing, null);
        assertEquals(string(R.string.no_result), toast());
        assertOnlyScanStarted(nothing);
    }

    @Test
    public void clientComparesAScannedPriceWithEarlierOnes() {
        MainActivity main = startApp(2);
        String code = newCode();
        // In client mode the scan dialog's positive button reads compare and leads to AddHistory.
        assertEquals(string(R.string.compare), scanAndCompare(main, code).getText().toString());
        AddHistory first = submit(next(main), "4", "Shop A");
        assertEquals(string(R.string.product_save), toast());
        assertEquals(1, saved(code).size());
        assertEquals(4f, saved(code).get(0).productPrice, 0f);
        assertEquals("Shop A", saved(code).get(0).place);
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_article_price).getVisibility());
        // With no earlier price, the article price line shows product_not_found instead of a
        // comparison.
        assertEquals(string(R.string.product_not_found), text(first, R.id.tv_article_price));

        scanAndCompare(main, code);
        AddHistory second = submit(next(main), "3", "Shop B");
        assertEquals(2, saved(code).size());
        // The second entry finds the first: cadre1 shows its price 4.0 and its place, and 3
        // against 4 counts as a good price.
        assertEquals(View.VISIBLE, second.findViewById(R.id.cadre1).getVisibility());
        assertEquals("4.0", text(second, R.id.tv_price));
        assertEquals("Shop A", text(second, R.id.tv_data));
        assertEquals("4.0", text(second, R.id.tv_hisprice));
        assertEquals(string(R.string.good_price), text(second, R.id.tv_artprice));

        // With no active network the compare button shows please_connect, and nothing is started
        // after the scan.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        scanAndCompare(main, newCode());
        assertEquals(string(R.string.please_connect), toast());
        assertOnlyScanStarted(main);
    }

    @Test
    public void clientSeesAndDeletesTheHistory() {
        MainActivity main = startApp(2);
        main.findViewById(R.id.displayBtn).performClick();
        // With no history the button only shows a toast and starts no activity.
        assertEquals("No product found in your history", toast());
        assertNull(shadowOf(main).getNextStartedActivity());

        submit(open(newCode()), "1.5", "Corner shop");
        main.findViewById(R.id.displayBtn).performClick();
        DeleteHistory history = next(main);
        ListView list = history.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        // Each row begins with the place and a newline.
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("Corner shop\n"));
        list.performItemClick(null, 0, 0);
        // Confirming deletes the only row, so getAllHistory returns null and the refreshed list is
        // empty.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertNull(MainActivity.storage.getAllHistory());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void priceAndPlaceAreCheckedBeforeSaving() {
        startApp(2);
        String code = newCode();
        AddHistory add = open(code);
        // A place must be non-empty and at most 40 characters, and a price must parse and be
        // non-zero; each submit keeps the values typed before it.
        assertEquals(string(R.string.place_hint), error(submit(add, "2", ""), R.id.place));
        assertEquals(string(R.string.market_max), error(submit(add, "2", "x".repeat(41)), R.id.place));
        assertEquals(string(R.string.price_not_zero), error(submit(add, "0", "Shop"), R.id.price));
        assertEquals(string(R.string.invalid_format), error(submit(add, "abc", "Shop"), R.id.price));
        // Rejected tries save nothing locally and write no node.
        assertNull(saved(code));
        assertNull(node(code));

        // A comma price and a 40-character place pass; the node gets the leading 0 followed by
        // 2.5.
        submit(add, "2,5", "y".repeat(40));
        assertEquals(2.5f, saved(code).get(0).productPrice, 0f);
        assertEquals("0,2.5", node(code).price);
    }

    static void assertVerdict(int verdict, String price, String... earlier) {
        String code = newCode();
        // A fresh code keeps seeds from other calls out of the comparison.
        seed(code, earlier);
        assertEquals(string(verdict), text(submit(open(code), price, "Shop"), R.id.tv_artprice));
    }

    @Test
    public void verdictDependsOnTheDistanceFromTheAverage() {
        startApp(2);
        // Against three earlier prices of 10, 11 still counts as normal while 11.2 is bad, 8.9 is
        // good, and 101 and 0.99 are both flagged huge; 5, 10 and 15 also average 10, and 4.9
        // against them is very good.
        assertVerdict(R.string.bad_price, "11.2", "10", "10", "10");
        assertVerdict(R.string.normal_price, "11", "10", "10", "10");
        assertVerdict(R.string.good_price, "8.9", "10", "10", "10");
        assertVerdict(R.string.very_good_price, "4.9", "5", "10", "15");
        assertVerdict(R.string.huge_price, "101", "10", "10", "10");
        assertVerdict(R.string.huge_price, "0.99", "10", "10", "10");
        // Fewer than three earlier prices: no "very good", and far below only under 1/20.
        assertVerdict(R.string.good_price, "4", "10", "10");
        assertVerdict(R.string.good_price, "0.6", "10", "10");
    }

    @Test
    public void firebaseNodeKeepsTheLastFiveEntries() {
        startApp(2);
        String code = newCode();
        seed(code, "1", "2", "3", "4", "5");
        // With five entries stored, the new one pushes out the oldest (price 1, P0, day 10), keeps
        // the leading 0, and is written as 6.0.
        submit(open(code), "6", "Q");
        History node = node(code);
        assertEquals("0,2,3,4,5,6.0", node.price);
        assertEquals("P1,P2,P3,P4,Q", node.place);
        String time = saved(code).get(0).time;
        // The node's new time is the same string as the local row's.
        assertEquals("11-Jan-2026 10:00,12-Jan-2026 10:00,13-Jan-2026 10:00,14-Jan-2026 10:00," + time, node.time);

        String first = newCode();
        // On an empty node only the price list starts with 0; the place list has no leading comma.
        submit(open(first), "7", "R");
        assertEquals("0,7.0", node(first).price);
        assertEquals("R", node(first).place);
    }
}
