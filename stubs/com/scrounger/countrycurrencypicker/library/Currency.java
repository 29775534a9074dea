/*
 * Stand-in for the CountryCurrencyPicker library by Scrounger, written for this app only: the
 * stand-in picks countries only, so a currency carries nothing and is never created; the class
 * exists as the parameter type of CountryCurrencyPickerListener.onSelectCurrency.
 */
package com.scrounger.countrycurrencypicker.library;

/** A currency choice; never made by the stand-in, which offers countries only. */
public class Currency {
}
