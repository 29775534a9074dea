/*
 * Shows the start screen where the user picks a country and then moves on to MainActivity. The
 * picker listener stores the chosen code under "country_code" in the preferences named by
 * MainActivity.MyPREFERENCES. The start button reads that same key to decide whether to open
 * MainActivity and finish this screen, or to show a toast asking for a country. A code saved in an
 * earlier run is preset on the picker when the screen opens.
 */
package com.zennenor.barcodeforshopping;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.scrounger.countrycurrencypicker.library.Buttons.CountryCurrencyButton;
import com.scrounger.countrycurrencypicker.library.Country;
import com.scrounger.countrycurrencypicker.library.Currency;
import com.scrounger.countrycurrencypicker.library.Listener.CountryCurrencyPickerListener;

public class StartedActivity extends AppCompatActivity {

    /**
     * Préférences partagées
     */
    SharedPreferences sharedpreferences;


    // Écran de démarrage avec le choix du pays
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_into);

        // Récupère les préférences partagées et permet de les modifier
        sharedpreferences = this.getSharedPreferences(MainActivity.MyPREFERENCES, Context.MODE_PRIVATE);
        // The editor is final so the anonymous picker listener can capture it, and every selection
        // is written through this one editor.
        final SharedPreferences.Editor editor = sharedpreferences.edit();

        // Commence l'application
        Button started_btn = findViewById(R.id.started_btn);
        started_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Permet de lancer l'application que si l'utilisateur a choisi un pays
                if (sharedpreferences.getString("country_code", "") != "")
                {
                    Intent intent = new Intent(StartedActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Finishing removes the start screen, so Back from MainActivity does not
                    // return here.
                    StartedActivity.this.finish();
                }else
                    Toast.makeText(StartedActivity.this, R.string.please_select_country, Toast.LENGTH_LONG).show();
            }
        });

        // When a code is already saved, the picker is preset with it so a returning user sees
        // their earlier choice.
        final CountryCurrencyButton countryCurrencyButton = findViewById(R.id.country);

        if (sharedpreferences.getString("country_code", "") != "")
        countryCurrencyButton.setCountry(sharedpreferences.getString("country_code", ""));

        countryCurrencyButton.setOnClickListener(new CountryCurrencyPickerListener() {
            @Override
            public void onSelectCountry(Country country)
            {
              // apply writes to disk in the background but updates the in-memory preferences at
              // once, so a tap on the start button right after selecting already sees the new
              // code.
              editor.putString("country_code", country.getCode());
              editor.apply();
            }
            // Currency choices are ignored; only the country is kept.
            @Override
            public void onSelectCurrency(Currency currency) {

            }
        });
    }
}
