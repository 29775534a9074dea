package com.zennenor.barcodeforshopping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Starts the app as a user does, at the manifest's launcher, and plays the devices: the scanner
 * and the camera hand their result back to the activity that asked for it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Starts the activity that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T launch(Intent intent) {
        try {
            // The intent names its activity only by class name, so the class is looked up to build
            // it with that same intent.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup runs the lifecycle up to resume, so views and listeners exist once this
            // returns.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A class name that cannot be found fails the test instead of returning null.
            throw new AssertionError(e);
        }
    }

    /** Starts the activity that the last one started. */
    static <T extends Activity> T next(Activity from) {
        // Takes the intent off the shadow's queue, so each started activity is launched once.
        return launch(shadowOf(from).getNextStartedActivity());
    }

    static StartedActivity launcher() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        return launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Picks a country in the picker that the country button opens. */
    static void chooseCountry(StartedActivity start, String name) {
        start.findViewById(R.id.country).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The item is found by its shown label, so the test does not depend on the picker's order.
        shadowOf(picker).clickOnItem(Arrays.asList(shadowOf(picker).getItems()).indexOf(name));
    }

    /** A new user chooses France, starts, picks a mode (1 shopkeeper, 2 client) and goes on. */
    static MainActivity startApp(int mode) {
        StartedActivity start = launcher();
        chooseCountry(start, "France");
        start.findViewById(R.id.started_btn).performClick();
        // Starting passes through one activity before UserSelection, hence the two next calls.
        UserSelection selection = next(next(start));
        selection.findViewById(mode == 1 ? R.id.storekeeper : R.id.client).performClick();
        selection.findViewById(R.id.next).performClick();
        return next(selection);
    }

    /** The scanner hands a code back; null stands for a scan that read nothing. */
    static void scan(Activity activity, String code) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), request.intent.getComponent().getClassName());
        // A cancelled scan carries no data, as the scanner returns when it read nothing.
        shadowOf(activity).receiveResult(request.intent, code == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                code == null ? null : new Intent().putExtra("SCAN_RESULT", code));
        // Runs the work that the result posted to the main looper before the test checks it.
        idle();
    }

    /** Lets the device have a camera, then has it hand a photo back after the upload button. */
    static void takePhoto(Activity activity) {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        // Registers an activity for the capture intent so that intent resolves on the test device.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        activity.findViewById(R.id.uploadImage).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }

    /** Adds a product through the scan dialog and AddProduct, into the first category. */
    static void addProduct(MainActivity main, String code, String name, String price) {
        main.findViewById(R.id.scanBtn).performClick();
        scan(main, code);
        // For a shopkeeper the scan dialog's positive button is save, which opens AddProduct.
        latestDialog().findViewById(R.id.positive).performClick();
        AddProduct add = next(main);
        type(add, R.id.name, name);
        type(add, R.id.price, price);
        add.findViewById(R.id.btnSubmit).performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a button of the latest dialog and runs what the click posted. */
    static void clickDialogButton(int which) {
        ((androidx.appcompat.app.AlertDialog) latestDialog()).getButton(which).performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
