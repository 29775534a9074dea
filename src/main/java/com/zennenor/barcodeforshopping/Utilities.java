/*
 * Holds stateless static helpers: one copies the content behind an Android Uri into a local file,
 * one builds a string from a random number and the current time in seconds, and one turns a
 * numeric barcode prefix into a country or usage label. The methods share no fields and do not
 * call each other, so they can be used in any order. Each works only on its arguments and on
 * platform calls.
 */
package com.zennenor.barcodeforshopping;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.common.util.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utilities {

    /**
     * Copies the bytes behind a content Uri into pathTo. FileOutputStream creates the file or
     * truncates an existing one, so earlier contents of pathTo are replaced. Failures are not
     * reported to the caller, who cannot tell a completed copy from a skipped one. Both streams
     * are closed, also when the copy fails.
     */
    public static void copy(Context context, Uri pathFrom, File pathTo) {
        // openInputStream throws FileNotFoundException when the Uri cannot be opened. That
        // exception is an IOException, so it lands in the catch below like any copy failure. The
        // try-with-resources closes the input stream after the inner output stream.
        try (InputStream in = context.getContentResolver().openInputStream(pathFrom)) {
            // ContentResolver may return null instead of throwing. Returning here happens before
            // any FileOutputStream exists, so pathTo is neither created nor truncated.
            if (in == null) return;
            // The output stream is nested inside the input block so it is only opened once a
            // readable input exists. Because of that order, a Uri that fails to open never wipes
            // an existing pathTo.
            try (OutputStream out = new FileOutputStream(pathTo)) {
                // Reads from in and writes to out until in reaches end of stream, so the whole
                // content is copied in one call.
                IOUtils.copyStream(in, out);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static String generateRandomString() {
        // Math.random() is in [0, 1), so num falls in [1000000.0, 11000000.0). For example, 0.5
        // gives 5000000 + 1000000 = 6000000.0.
        double num = (Math.random()*10000000.0D) + 1000000.0D;
        // The double's decimal text is joined with the Unix time in whole seconds. For example,
        // 6000000.0 and 1234567890 give "6000000.01234567890". Values of 10000000 and above print
        // in exponent form, such as "1.05E7", and the "E" stays in the result.
        String s = num + "" + (System.currentTimeMillis() / 1000);
        // Removing every dot leaves only the joined digits. "6000000.01234567890" becomes
        // "600000001234567890". The length varies with the fraction digits of num.
        s = s.replace(".","");
        return s;
    }

    // Maps a GS1 barcode prefix to the country or usage it is assigned to
    public static  String getCountry(Context context, String barcode) {
        // The whole string is parsed, so the caller must pass only the prefix digits. "590" gives
        // 590, and "099" gives 99 because the leading zero is dropped. Non-digit or empty input
        // throws NumberFormatException. A full 13-digit barcode overflows int and also throws,
        // while a 7-digit string parses but matches nothing and ends at "Unknown".
        int prefix = Integer.parseInt(barcode);
        // Prefixes 20–39, 50–59 and 60–139 all map to the US. Values 0–19 match no branch and fall
        // through to "Unknown", so "001" yields "Unknown".
        if((prefix >= 20 && prefix <= 39) || (prefix >= 60 && prefix <= 139) || (prefix >= 50 && prefix <= 59)){
            // 99 lies inside the 60–139 range, so it needs its own check before the plain US
            // answer.
            if(prefix == 99){
                // parseInt erased any leading zero, so the raw first character is the only way to
                // tell "099" from "99". "099" gives "US", and "99" gives "coupon identification".
                char firstDigit = barcode.charAt(0);
                if(firstDigit == '0'){
                    return "US";
                } else {
                    return "coupon identification";
                }
            } else {
                return "US";
            }
        } else if(prefix >= 300 && prefix <= 379){
            return "France";
        } else if(prefix == 380){
            return "Bulgaria";
        } else if(prefix == 383){
            return "Slovenia";
        } else if(prefix == 385){
            return "Croatia";
        } else if(prefix == 387){
            return "Bosnia Herzegovina";
        } else if(prefix == 389){
            return "Montenegro";
        } else if((prefix >= 400 && prefix <= 440)){
            return "Germany";
        } else if((prefix >= 450 && prefix <= 459) || (prefix >= 490 && prefix <= 499)){
            return "Japan";
        } else if((prefix >= 460 && prefix <= 469)){
            return "Russia";
        } else if((prefix == 470)){
            return "Kyrgyzstan";
        } else if((prefix == 471)){
            return "Taiwan";
        } else if((prefix == 474)){
            return "Estonia";
        } else if((prefix == 475)){
            return "Latvia";
        } else if((prefix == 476)){
            return "Azerbaijan";
        } else if((prefix == 477)){
            return "Lithuania";
        } else if((prefix == 478)){
            return "Uzbekistan";
        } else if((prefix == 479)){
            return "Sri Lanka";
        } else if((prefix == 480)){
            return "Philippines";
        } else if((prefix == 481)){
            return "Belarus";
        } else if((prefix == 482)){
            return "Ukraine";
        } else if((prefix == 483)){
            return "Turkmenistan";
        } else if((prefix == 484)){
            return "Moldova";
        } else if((prefix == 485)){
            return "Armenia";
        } else if((prefix == 486)){
            return "Georgia";
        } else if((prefix == 487)){
            return "Kazakhstan";
        } else if((prefix == 488)){
            return "Tajikistan";
        } else if((prefix == 489)){
            return "Hong Kong China";
        } else if((prefix >= 500 && prefix <= 509)){
            return "UK";
        } else if((prefix >= 520 && prefix <= 521)){
            return "Greece";
        } else if((prefix == 528)){
            return "Lebanon";
        } else if((prefix == 529)){
            return "Cyprus";
        } else if((prefix == 530)){
            return "Albania";
        } else if((prefix == 531)){
            return "Macedonia";
        } else if((prefix == 535)){
            return "Malta";
        } else if((prefix == 539)){
            return "Ireland";
        } else if((prefix >= 540 && prefix <= 549)){
            return "Belgium & Luxembourg";
        } else if((prefix == 560)){
            return "Portugal";
        } else if((prefix == 569)){
            return "Iceland";
        } else if((prefix >= 570 && prefix <= 579)){
            return "Denmark";
        } else if((prefix == 590)){
            return "Poland";
        } else if((prefix == 594)){
            return "Romania";
        } else if((prefix == 599)){
            return "Hungary";
        } else if((prefix == 600) || (prefix == 601)){
            return "South Africa";
        } else if((prefix == 603)){
            return "Ghana";
        } else if((prefix == 604)){
            return "Senegal";
        } else if((prefix == 608)){
            return "Bahrain";
        } else if((prefix == 609)){
            return "Mauritius";
        } else if((prefix == 611)){
            return "Morocco";
        } else if((prefix == 613)){
            return "Algeria";
        } else if((prefix == 615)){
            return "Nigeria";
        } else if((prefix == 616)){
            return "Kenya";
        } else if((prefix == 617)){
            return "Cameroon";
        } else if((prefix == 618)){
            return "Ivory Coast";
        } else if((prefix == 619)){
            return "Tunisia";
        } else if((prefix == 620)){
            return "Tanzania";
        } else if((prefix == 621)){
            return "Syria";
        } else if((prefix == 622)){
            return "Egypt";
        } else if((prefix == 623)){
            return "Brunei";
        } else if((prefix == 624)){
            return "Libya";
        } else if((prefix == 625)){
            return "Jordan";
        } else if((prefix == 626)){
            return "Iran";
        } else if((prefix == 627)){
            return "Kuwait";
        } else if((prefix == 628)){
            return "Saudi Arabia";
        } else if((prefix == 629)){
            return "Emirates";
        } else if((prefix >= 640 && prefix <= 649)){
            return "Finland";
        } else if((prefix >= 690 && prefix <= 699)){
            return "China";
        } else if((prefix >= 700 && prefix <= 709)){
            return "Norway";
        } else if((prefix == 729)){
            return "Israel";
        } else if((prefix >= 730 && prefix <= 739)){
            return "Sweden";
        } else if((prefix == 740)){
            return "Guatemala";
        } else if((prefix == 741)){
            return "El Salvador";
        } else if((prefix == 742)){
            return "Honduras";
        } else if((prefix == 743)){
            return "Nicaragua";
        } else if((prefix == 744)){
            return "Costa Rica";
        } else if((prefix == 745)){
            return "Panama";
        } else if((prefix == 746)){
            return "Republica Dominicana";
        } else if((prefix == 750)){
            return "Mexico";
        } else if((prefix == 754) || (prefix == 755)){
            return "Canada";
        } else if((prefix == 759)){
            return "Venezuela";
        } else if((prefix >= 760 && prefix <= 769)){
            return "Switzerland";
        } else if((prefix == 770) || (prefix == 771)){
            return "Colombia";
        } else if((prefix == 773)){
            return "Uruguay";
        } else if((prefix == 775)){
            return "Peru";
        } else if((prefix == 777)){
            return "Bolivia";
        } else if((prefix == 778) || (prefix == 779)){
            return "Argentina";
        } else if((prefix == 780)){
            return "Chile";
        } else if((prefix == 784)){
            return "Paraguay";
        } else if((prefix == 786)){
            return "Ecuador";
        } else if((prefix == 789) || (prefix == 790)){
            return "Brazil";
        } else if((prefix >= 800 && prefix <= 839)){
            return "Italy";
        } else if((prefix >= 840 && prefix <= 849)){
            return "Spain";
        } else if((prefix == 850)){
            return "Cuba";
        } else if((prefix == 858)){
            return "Slovakia";
        } else if((prefix == 859)){
            return "Czech Republic";
        } else if((prefix == 860)){
            return "Serbia";
        } else if((prefix == 865)){
            return "Mongolia";
        } else if((prefix == 867)){
            return "North Korea";
        } else if((prefix == 868) || (prefix == 869)){
            return "Turkey";
        } else if((prefix >= 870 && prefix <= 879)){
            return "Netherlands";
        } else if((prefix == 880)){
            return "South Korea";
        } else if((prefix == 883)){
            return "Myanmar";
        } else if((prefix == 884)){
            return "Cambodia";
        } else if((prefix == 885)){
            return "Thailand";
        } else if((prefix == 888)){
            return "Singapore";
        } else if((prefix == 890)){
            return "India";
        } else if((prefix == 893)){
            return "Vietnam";
        } else if((prefix == 896)){
            return "Pakistan";
        } else if((prefix == 899)){
            return "Indonesia";
        } else if((prefix >= 900 && prefix <= 919)){
            return "Austria";
        } else if((prefix >= 930 && prefix <= 939)){
            return "Australia";
        } else if((prefix >= 940 && prefix <= 949)){
            return "New Zealand";
        } else if((prefix == 955)){
            return "Malaysia";
        } else if((prefix == 958)){
            return "Macau China";
        } else if((prefix == 978) || (prefix == 979)){
            return "Book ISBN";
        } else if((prefix >= 981 && prefix <= 984)){
            return "Coupon identification";
        } else {
            // The fallback for every value not matched above, including any result above 999, such
            // as "1234" parsed to 1234.
            return "Unknown";
        }
    }
}
