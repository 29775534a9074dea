/*
 * Robolectric tests drive the app's startup flow. The start screen will not go on until a country
 * is picked and stored under country_code. The selection screen then records a user mode under
 * user_mode, and the main screen shows or hides its buttons by that mode. A first launch copies
 * one image into files/img and adds one default category, and a relaunch adds neither. Each test
 * reads the app's private preferences through prefs.
 */
package com.zennenor.barcodeforshopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;

public class StartTest extends AppTest {

    /**
     * Opens the same private preferences file MainActivity names, so assertions see what the
     * activities wrote.
     */
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(MainActivity.MyPREFERENCES, Context.MODE_PRIVATE);
    }

    @Test
    public void countryIsChosenBeforeStart() {
        StartedActivity start = launcher();
        start.findViewById(R.id.started_btn).performClick();
        assertEquals(string(R.string.please_select_country), toast());
        // Without a country, the click only shows the toast and starts no activity.
        assertNull(shadowOf(start).getNextStartedActivity());

        chooseCountry(start, "France");
        // Picking France stores its code FR, and the country button shows the name.
        assertEquals("FR", prefs(start).getString("country_code", ""));
        assertEquals("France", ((Button) start.findViewById(R.id.country)).getText().toString());
        start.findViewById(R.id.started_btn).performClick();
        assertTrue(next(start) instanceof MainActivity);
        // The start screen finishes itself after starting MainActivity.
        assertTrue(start.isFinishing());
    }

    @Test
    public void userModeIsChosenOnTheSelectionScreen() {
        StartedActivity start = launcher();
        chooseCountry(start, "France");
        start.findViewById(R.id.started_btn).performClick();
        MainActivity first = next(start);
        // The first MainActivity finishes, and the test expects the selection screen next.
        assertTrue(first.isFinishing());
        UserSelection selection = next(first);
        assertEquals(View.GONE, selection.findViewById(R.id.client_tick).getVisibility());

        selection.findViewById(R.id.client).performClick();
        assertEquals(View.VISIBLE, selection.findViewById(R.id.client_tick).getVisibility());
        assertEquals(View.GONE, selection.findViewById(R.id.store_tick).getVisibility());
        // Choosing client stores mode 2 and moves the tick from store to client.
        assertEquals(2, prefs(selection).getInt("user_mode", 0));
        selection.findViewById(R.id.next).performClick();
        MainActivity client = next(selection);
        assertEquals(View.GONE, client.findViewById(R.id.billBtn).getVisibility());
        assertEquals(string(R.string.delete_history_user), ((Button) client.findViewById(R.id.displayBtn)).getText().toString());

        // Switching mode reopens selection with the saved client choice still ticked.
        client.findViewById(R.id.switchModeBtn).performClick();
        UserSelection again = next(client);
        assertEquals(View.VISIBLE, again.findViewById(R.id.client_tick).getVisibility());
        again.findViewById(R.id.storekeeper).performClick();
        again.findViewById(R.id.next).performClick();
        MainActivity shopkeeper = next(again);
        // Storekeeper mode shows the bill button that client mode hides.
        assertEquals(View.VISIBLE, shopkeeper.findViewById(R.id.billBtn).getVisibility());
    }

    @Test
    public void firstLaunchCopiesTheLogoAndAddsTheDefaultCategoryOnce() {
        MainActivity main = startApp(1);
        File[] images = new File(main.getFilesDir(), "img").listFiles();
        assertEquals(1, images.length);
        assertTrue(images[0].length() > 0);
        ArrayList<Categories> categories = MainActivity.storage.getAllCategories();
        assertEquals(1, categories.size());
        assertEquals(string(R.string.byDefault), categories.get(0).name);
        // The default category's image path is the copied file's path.
        assertEquals(images[0].getPath(), categories.get(0).image);

        // Relaunching with the same intent keeps both counts at 1.
        launch(main.getIntent());
        assertEquals(1, new File(main.getFilesDir(), "img").listFiles().length);
        assertEquals(1, MainActivity.storage.getAllCategories().size());
    }
}
