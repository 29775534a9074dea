/*
 * Stand-in for the CountryCurrencyPicker library by Scrounger, written for this app only: a
 * country is just an ISO 3166 alpha-2 code and the display name that java.util.Locale gives it,
 * instead of the library's own country data.
 */
package com.scrounger.countrycurrencypicker.library;

/** A country picked on a CountryCurrencyButton. */
public class Country {

    private final String code;
    private final String name;

    public Country(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /** Returns the ISO 3166 alpha-2 code, for example "FR". */
    public String getCode() {
        return code;
    }

    /** Returns the country's name as shown to the user. */
    public String getName() {
        return name;
    }
}
