/*
 * Drives the Bill activity through its scan dialog: each scan opens a dialog with price and
 * quantity fields, Next adds a line and asks for another scan, and Finish adds the last line,
 * closes the dialog and writes the dashes and the total. The helpers reach the fields through
 * latestDialog, so each one acts on whichever dialog the latest scan opened. The tests check the
 * line layout, the checks on price and quantity, the share and cancel buttons, and that the total
 * keeps a dot under a French default locale.
 */
package com.zennenor.barcodeforshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Locale;

public class BillTest extends AppTest {

    /**
     * A barcode with no saved product: after its scan the price field stays empty and the line is
     * named by R.string.undefined.
     */
    static final String CODE = "4006381333931";
    /**
     * Written before the total: a newline, 55 dashes, then a blank line.
     */
    static final String DASHES = "\n" + "-".repeat(55) + "\n\n";

    static Bill openBill(MainActivity main) {
        main.findViewById(R.id.billBtn).performClick();
        return next(main);
    }

    /** Whether the last request for a result is a scan still waiting for its code. */
    static boolean scanPending(Activity activity) {
        // peekNextStartedActivityForResult leaves the request queued, unlike the take in scan(),
        // so a later scan() call can still answer it.
        ShadowActivity.IntentForResult last = shadowOf(activity).peekNextStartedActivityForResult();
        return last != null && last.intent.getComponent() != null
                && last.intent.getComponent().getClassName().equals(ScanActivity.class.getName());
    }

    static EditText field(int id) {
        return latestDialog().findViewById(id);
    }

    /** Types into the dialog's fields, with no error left from an earlier try. */
    static void fill(String price, String quantity) {
        field(R.id.price).setText(price);
        field(R.id.quantity).setText(quantity);
        field(R.id.price).setError(null);
        field(R.id.quantity).setError(null);
    }

    static void press(int button) {
        latestDialog().findViewById(button).performClick();
        // Lets the work the click posted on the main looper run before the caller checks anything.
        idle();
    }

    static String details(Bill bill) {
        return ((TextView) bill.findViewById(R.id.details)).getText().toString();
    }

    /** A bill line whose amount ends at column 40. */
    static String line(String left, String amount) {
        // Worked example: line("1 * Milk :", "1.1") pads its 10 and 3 characters with 27 spaces,
        // giving 40 characters and then a newline.
        return left + " ".repeat(40 - left.length() - amount.length()) + amount + "\n";
    }

    /** A failed check marks the field and keeps the dialog open. */
    static void rejects(int button, String price, String quantity, int id, int message) {
        fill(price, quantity);
        press(button);
        // String.valueOf turns a missing error into "null", so a field with no error fails the
        // comparison instead of throwing.
        assertEquals(string(message), String.valueOf(field(id).getError()));
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void billIsMadeScanAfterScanThenSharedOrCancelled() {
        // Shopkeeper mode; Milk is saved first so that its scan on the bill prefills the price
        // 1.1.
        MainActivity main = startApp(1);
        addProduct(main, "3017620422003", "Milk", "1.1");
        Bill bill = openBill(main);
        scan(bill, "3017620422003");
        assertEquals("1.1", field(R.id.price).getText().toString());
        press(R.id.nextBtn);
        String milk = line("1 * Milk :", "1.1");
        assertEquals(milk, details(bill));

        // An unknown code leaves the price empty and the quantity at 1; 2.2 times 3 gives the
        // amount 6.6, and the total 7.7 is 1.1 plus 6.6.
        scan(bill, CODE);
        assertEquals("", field(R.id.price).getText().toString());
        assertEquals("1", field(R.id.quantity).getText().toString());
        fill("2.2", "3");
        press(R.id.finishBtn);
        assertFalse(latestDialog().isShowing());
        // Finish starts no further scan, unlike Next, whose request the following scan() call
        // answers.
        assertFalse(scanPending(bill));
        String text = details(bill);
        assertTrue(text, text.startsWith(milk + line("3 * " + string(R.string.undefined), "6.6") + DASHES));
        assertTrue(text, text.endsWith(string(R.string.total) + "7.7"));

        bill.findViewById(R.id.sendMail).performClick();
        // Sharing wraps an ACTION_SEND in a chooser; the text sent is the bill, a blank line, then
        // the two share strings.
        Intent chooser = shadowOf(bill).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text + "\n\n" + string(R.string.mail_message) + string(R.string.app_share),
                send.getStringExtra(Intent.EXTRA_TEXT));
        bill.findViewById(R.id.cancel).performClick();
        assertTrue(bill.isFinishing());

        scan(openBill(main), null);
        assertEquals(string(R.string.no_result), toast());
    }

    @Test
    public void finishAndNextNeedPositiveNumbers() {
        Bill bill = openBill(startApp(1));
        scan(bill, CODE);
        // Each failed check leaves the dialog open; Next applies the same format and zero checks,
        // and with both fields at zero the price field carries the price_not_zero error.
        rejects(R.id.finishBtn, "0", "1", R.id.price, R.string.price_not_zero);
        rejects(R.id.finishBtn, "2", "0", R.id.quantity, R.string.quantity_not_zero);
        rejects(R.id.finishBtn, "abc", "1", R.id.price, R.string.invalid_format);
        rejects(R.id.finishBtn, "2", "abc", R.id.quantity, R.string.invalid_format);
        rejects(R.id.nextBtn, "abc", "1", R.id.price, R.string.invalid_format);
        rejects(R.id.nextBtn, "2", "abc", R.id.quantity, R.string.invalid_format);
        rejects(R.id.nextBtn, "0", "0", R.id.price, R.string.price_not_zero);
        // No rejected try adds a line or starts a scan.
        assertEquals("", details(bill));
        assertFalse(scanPending(bill));

        String unknown = string(R.string.undefined);
        // Commas are read as decimal points: 2.5 times 1.5 gives 3.75, and the quantity is written
        // back with a dot.
        fill("1,5", "2,5");
        press(R.id.finishBtn);
        assertTrue(details(bill).startsWith("2.5 * " + unknown + " "));
        assertTrue(details(bill).endsWith(string(R.string.total) + "3.75"));
    }

    @Test
    public void linesAlignTheirAmountsAndTheTotalEndsTheBill() {
        Bill bill = openBill(startApp(1));
        scan(bill, CODE);
        fill("1.1", "3");
        press(R.id.nextBtn);
        // Written out in full to pin the padding: 19 characters, 18 spaces and the 3-character
        // amount make 40.
        String first = "3 * Unknown product" + " ".repeat(18) + "3.3\n";
        assertEquals(first, details(bill));

        String unknown = string(R.string.undefined);
        scan(bill, CODE);
        fill("2", "2.5");
        press(R.id.nextBtn);
        scan(bill, CODE);
        fill("4", "1.25");
        press(R.id.finishBtn);
        // Whole amounts drop their decimals, as 2.5 times 2 and 1.25 times 4 both print 5; the
        // total line, 29 spaces plus 11 characters, also ends at column 40, and 3.3 + 5 + 5 =
        // 13.3.
        assertEquals(first + line("2.5 * " + unknown, "5") + line("1.25 * " + unknown, "5") + DASHES
                + " ".repeat(29) + "Total: 13.3", details(bill));
    }

    @Test
    public void totalIsWrittenWhereTheDecimalSeparatorIsAComma() {
        Locale locale = Locale.getDefault();
        // The French locale uses a comma as decimal separator, yet the total of 1.5 times 3 must
        // still read 4.5; the finally block puts the old default back so later tests are
        // unaffected.
        Locale.setDefault(Locale.FRANCE);
        try {
            Bill bill = openBill(startApp(1));
            scan(bill, CODE);
            fill("1.5", "3");
            press(R.id.finishBtn);
            assertTrue(details(bill), details(bill).endsWith(string(R.string.total) + "4.5"));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
