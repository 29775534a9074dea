/*
 * Stand-in for the CountryCurrencyPicker library by Scrounger, written for this app only: the
 * stand-in's CountryCurrencyButton calls onSelectCountry when a country is picked from its list,
 * and never calls onSelectCurrency, as it offers no currencies.
 */
package com.scrounger.countrycurrencypicker.library.Listener;

import com.scrounger.countrycurrencypicker.library.Country;
import com.scrounger.countrycurrencypicker.library.Currency;

/** Told of the user's choice on a CountryCurrencyButton. */
public interface CountryCurrencyPickerListener {

    void onSelectCountry(Country country);

    void onSelectCurrency(Currency currency);
}
