/*
 * Stand-in for the CountryCurrencyPicker library by Scrounger, written for this app only: instead
 * of the library's searchable picker with flags and currencies, a click opens a plain AlertDialog
 * list of the countries that java.util.Locale knows, named in the device's language.
 */
package com.scrounger.countrycurrencypicker.library.Buttons;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.scrounger.countrycurrencypicker.library.Country;
import com.scrounger.countrycurrencypicker.library.Listener.CountryCurrencyPickerListener;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** A button that shows the chosen country's name and lets the user pick another from a list. */
public class CountryCurrencyButton extends Button {

    public CountryCurrencyButton(Context context) {
        super(context);
    }

    public CountryCurrencyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the country with the given ISO 3166 alpha-2 code, for example "FR", as the text. */
    public void setCountry(String code) {
        showCountry(countryOf(code));
    }

    /**
     * Makes a click open the list of countries; picking one shows it on the button and passes it
     * to listener.onSelectCountry.
     */
    public void setOnClickListener(final CountryCurrencyPickerListener listener) {
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPicker(listener);
            }
        });
    }

    private void showPicker(final CountryCurrencyPickerListener listener) {
        final List<Country> countries = allCountries();
        CharSequence[] names = new CharSequence[countries.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = countries.get(i).getName();
        }
        new AlertDialog.Builder(getContext())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Country country = countries.get(which);
                        showCountry(country);
                        listener.onSelectCountry(country);
                    }
                })
                .show();
    }

    private void showCountry(Country country) {
        setText(country.getName());
    }

    private static Country countryOf(String code) {
        String upper = code.toUpperCase(Locale.ROOT);
        return new Country(upper, new Locale("", upper).getDisplayCountry());
    }

    /** Returns every ISO country known to Locale, sorted by display name. */
    private static List<Country> allCountries() {
        List<Country> countries = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            countries.add(countryOf(code));
        }
        final Collator collator = Collator.getInstance();
        Collections.sort(countries, new Comparator<Country>() {
            @Override
            public int compare(Country lhs, Country rhs) {
                return collator.compare(lhs.getName(), rhs.getName());
            }
        });
        return countries;
    }
}
