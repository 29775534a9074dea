/*
 * Shows the user-mode choice as two cards, market owner and client, each with a tick image.
 * Tapping a card shows its tick, hides the other tick, and saves the mode at once under user_mode
 * in MyPrefs, the same key UserModeDialog writes. The Next button only opens MainActivity. When
 * the screen is created, the saved mode decides which tick shows.
 */
package com.zennenor.barcodeforshopping;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.card.MaterialCardView;

public class UserSelection extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_selection_dialog);
        Button next = findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card taps have already saved the mode, so Next does not require a choice. If
                // none is made, user_mode keeps its last value, or stays unset if it was never
                // written.
                Intent i = new Intent(UserSelection.this, MainActivity.class);
                startActivity(i);
            }
        });
        final ImageView client_tick = findViewById(R.id.client_tick);
        final ImageView store_tick = findViewById(R.id.store_tick);
        MaterialCardView storekeeper = findViewById(R.id.storekeeper);
        storekeeper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                client_tick.setVisibility(View.GONE);
                store_tick.setVisibility(View.VISIBLE);
                // 1 = market owner
                onModeClick(1);
            }
        });

        MaterialCardView client = findViewById(R.id.client);
        client.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                client_tick.setVisibility(View.VISIBLE);
                store_tick.setVisibility(View.GONE);
                // 2 = simple client
                onModeClick(2);
            }
        });

        // This runs after the listeners are set, so the ticks match the stored mode when the
        // screen opens. 0 is the getInt default when nothing has been saved, so no tick shows.
        // Values other than 0, 1 or 2 leave the ticks as the layout defines them.
        SharedPreferences sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        int userMode = sharedpreferences.getInt("user_mode", 0);
        if (userMode == 0) {
            client_tick.setVisibility(View.GONE);
            store_tick.setVisibility(View.GONE);
        }

        if (userMode == 1) {
            client_tick.setVisibility(View.GONE);
            store_tick.setVisibility(View.VISIBLE);
        }

        if (userMode == 2) {
            client_tick.setVisibility(View.VISIBLE);
            store_tick.setVisibility(View.GONE);
        }
    }

    private void onModeClick(int selectedMode) {
        SharedPreferences sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt("user_mode", selectedMode);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later read in this process sees the new mode.
        editor.apply();
    }

}
