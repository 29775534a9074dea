/*
 * Shows a non-cancelable dialog asking whether a market owner or a simple client uses the app. It
 * saves the choice under user_mode in MyPrefs and restarts MainActivity in a fresh task. Owner is
 * stored as 1 and client as 2, the same codes UserSelection writes.
 */
package com.zennenor.barcodeforshopping;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class UserModeDialog extends DialogFragment {

    SharedPreferences sharedpreferences;
    /**
     * This stays 0 until an item is tapped, so pressing OK with no choice saves 0.
     */
    private int selection ;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        String[] items={getString(R.string.market_owner),getString(R.string.simple_client)};

        builder.setTitle(R.string.use_app);
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the zero-based list index. Adding 1 maps item 0 to mode 1 (owner) and
                // item 1 to mode 2 (client).
                selection = which+1;
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sharedpreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putInt("user_mode", selection);
                editor.apply();
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // CLEAR_TASK only takes effect together with NEW_TASK. Together they discard the
                // current back stack, so MainActivity starts alone.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        builder.setCancelable(false);
        setCancelable(false);

        return builder.create();
    }
}
