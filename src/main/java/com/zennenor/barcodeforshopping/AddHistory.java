/*
 * Records the price of a scanned product, whose barcode arrives as the "code" extra, and compares
 * it with earlier prices shared through Firebase under "<country_code>/<barcode>". onCreate reads
 * that node once into a newest-first History list. When the user submits a valid price and place,
 * submit appends the entry to the same node and keeps at most five entries, and a local copy goes
 * to MainActivity.storage. The screen then shows the earlier entries, their average and a rating
 * from getProposedResult. The node holds three comma-joined strings (place, time, price), and the
 * price string carries one extra leading entry.
 */
package com.zennenor.barcodeforshopping;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class AddHistory extends AppCompatActivity {

    EditText price, place;
    Button compare;
    TextView history, result;
    TextView tv_avg_history, tv_hisprice, tv_article_price, tv_artprice;
    /**
     * Each Firebase read is a single one; these flags make each listener act only on its first
     * callback.
     */
    boolean resultDisplayed = false;
    /**
     * Because this flag is never reset, only the first submit from this screen writes to Firebase,
     * and the compare button is hidden after that first use.
     */
    boolean saveOneTime = false;

    /**
     * One row for each of the up to five history entries; all stay hidden until newDisplayCompare
     * shows the rows that have data.
     */
    LinearLayout cadre1, cadre2, cadre3, cadre4, cadre5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_history);
        tv_avg_history = findViewById(R.id.tv_avg_history);
        tv_hisprice = findViewById(R.id.tv_hisprice);
        tv_article_price = findViewById(R.id.tv_article_price);
        tv_artprice = findViewById(R.id.tv_artprice);

        // These four views appear only after a successful compare that has history to show.
        tv_avg_history.setVisibility(View.GONE);
        tv_hisprice.setVisibility(View.GONE);
        tv_article_price.setVisibility(View.GONE);
        tv_artprice.setVisibility(View.GONE);
        Bundle extras = getIntent().getExtras();
        final SharedPreferences sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        final String barCode = extras.getString("code");
        // A one-element array lets the anonymous listener assign the list after the asynchronous
        // read. It stays null until a snapshot with a "price" child arrives, so a click before
        // then takes the "not found" branch.
        final ArrayList<History> historyList[] = new ArrayList[1];
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // This is the same key that the click handler later passes to submit: the stored country
        // code, a slash and the barcode.
        final DatabaseReference myRef = database.getReference(sharedpreferences.getString("country_code", "") + "/" + barCode);
        ValueEventListener postListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!resultDisplayed) {
                    resultDisplayed = true;
                    if (dataSnapshot.hasChild("price")) {
                        History data = dataSnapshot.getValue(History.class);
                        historyList[0] = new ArrayList<>();
                        // Worked example: places "A,B", times "t1,t2" and prices "0,1.5,2" give
                        // count = min(2, min(2, 2)) = 2 and the entries (A, t1, 1.5) and (B, t2,
                        // 2.0).
                        if (data != null && data.place != null && data.time != null && data.price != null) {
                            String[] places = data.place.split(",");
                            String[] times = data.time.split(",");
                            String[] prices = data.price.split(",");
                            // prices start with a placeholder entry, so place i pairs with price i + 1
                            int count = Math.min(places.length, Math.min(times.length, prices.length - 1));
                            for (int i = 0; i < count; i++) {
                                float entryPrice;
                                try {
                                    entryPrice = Float.parseFloat(prices[i + 1]);
                                } catch (NumberFormatException e) {
                                    // A price that does not parse drops that entry only, so the
                                    // list can end up shorter than count.
                                    continue;
                                }
                                historyList[0].add(new History(places[i], times[i], entryPrice));
                            }
                        }
                        if (historyList[0] != null && historyList[0].size() > 0) {
                            Collections.sort(historyList[0], new Comparator<History>() {
                                // Newest first by the dates in the "dd-MMM-yyyy HH:mm" format that
                                // submit writes; times that don't parse compare as text.
                                final SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm");

                                @Override
                                public int compare(History lhs, History rhs) {
                                    try {
                                        // Comparing rhs to lhs reverses the natural order, so
                                        // later dates come first. The parse uses the device's
                                        // default locale, so month names written under another
                                        // locale fail and fall back to text order.
                                        return sdf.parse(rhs.time).compareTo(sdf.parse(lhs.time));
                                    } catch (ParseException e) {
                                        return rhs.time.compareTo(lhs.time);
                                    }
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a failed read the list stays null, and the comparison later shows the "not
                // found" text.
                Toast.makeText(AddHistory.this, R.string.error, Toast.LENGTH_LONG).show();
            }
        };
        // A single-value listener fires once with the current data and is then removed.
        myRef.addListenerForSingleValueEvent(postListener);

        price = findViewById(R.id.price);
        place = findViewById(R.id.place);
        cadre1 = findViewById(R.id.cadre1);
        cadre2 = findViewById(R.id.cadre2);
        cadre3 = findViewById(R.id.cadre3);
        cadre4 = findViewById(R.id.cadre4);
        cadre5 = findViewById(R.id.cadre5);
        cadre1.setVisibility(View.GONE);
        cadre2.setVisibility(View.GONE);
        cadre3.setVisibility(View.GONE);
        cadre4.setVisibility(View.GONE);
        cadre5.setVisibility(View.GONE);
        // history and result are the same view, tv_article_price, which is also one of the four
        // views shown when history exists.
        history = findViewById(R.id.tv_article_price);
        result = findViewById(R.id.tv_article_price);
        compare = findViewById(R.id.btnSubmit);
        compare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (checkParameters()) {
                    // The stored time uses the same pattern the sorting comparator parses, so new
                    // entries sort by date.
                    Date currentTime = Calendar.getInstance().getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
                    String timeAnsiString = sdf.format(currentTime);
                    String countryCode = sharedpreferences.getString("country_code", "");
                    // checkParameters has already turned commas into dots and parsed this text, so
                    // this parse sees the same accepted value.
                    submit(countryCode + "/" + barCode, timeAnsiString, Float.parseFloat(price.getText().toString()), place.getText().toString());
                    MainActivity.storage.addHistory("my product", barCode, Float.parseFloat(price.getText().toString()), place.getText().toString(), timeAnsiString);
                    Toast.makeText(AddHistory.this, R.string.product_save, Toast.LENGTH_LONG).show();
                    // Hiding the button stops further clicks, so the Firebase and local saves run
                    // once per screen.
                    compare.setVisibility(View.GONE);
                    // The list comes from the read in onCreate and does not include the price just
                    // entered, so the average covers earlier entries only.
                    if (historyList != null && historyList.length > 0 && historyList[0] != null && historyList[0].size() > 0) {
                        tv_avg_history.setVisibility(View.VISIBLE);
                        tv_hisprice.setVisibility(View.VISIBLE);
                        tv_article_price.setVisibility(View.VISIBLE);
                        tv_artprice.setVisibility(View.VISIBLE);
                        newDisplayCompare(historyList[0], Float.parseFloat(price.getText().toString()));
                    } else {
                        history.setVisibility(View.VISIBLE);
                        history.setText(R.string.product_not_found);
                    }
                }
            }

        });
    }


    /**
     * Reads the node once and then writes new price, time and place strings as three separate
     * setValue calls, without a transaction. The price string always starts with the extra "0"
     * entry, matching the offset readers skip.
     */
    public void submit(final String path, final String myDate, final float myPrice, final String myPlace) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        final DatabaseReference myRef = database.getReference(path);
        ValueEventListener postListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!saveOneTime) {
                    saveOneTime = true;
                    boolean hasChild = dataSnapshot.hasChild("price");
                    History data = hasChild ? dataSnapshot.getValue(History.class) : null;
                    if (data != null && data.time != null && data.price != null && data.place != null) {

                        // With fewer than five stored times, the new values are appended. For
                        // example, times "t1,t2" and prices "0,1,2" become "t1,t2,t3" and
                        // "0,1,2,3.5".
                        if (data.time.split(",").length < 5) {
                            String newTime = data.time + "," + myDate;
                            String newPrice = data.price + "," + myPrice;
                            String newPlace = data.place + "," + myPlace;
                            myRef.child("price").setValue(newPrice);
                            myRef.child("time").setValue(newTime);
                            myRef.child("place").setValue(newPlace);
                        } else {
                            // keep only the last four entries; prices are shifted by the leading placeholder
                            String oldtime = "";
                            // The leading "0," restores the extra first price entry that the loop
                            // skips.
                            String oldprice = "0,";
                            String oldplace = "";
                            String newTime;
                            String newPrice;
                            String newPlace;
                            String[] times = data.time.split(",");
                            String[] prices = data.price.split(",");
                            String[] places = data.place.split(",");
                            int count = Math.min(times.length, Math.min(places.length, prices.length - 1));
                            // With five stored entries (times t1..t5, prices 0,p1..p5), count is 5
                            // and i runs from 1 to 4. This keeps t2..t5 and p2..p5, and after the
                            // new entry is appended there are five again.
                            for (int i = Math.max(0, count - 4); i < count; i++) {
                                oldtime += times[i] + ",";
                                oldprice += prices[i + 1] + ",";
                                oldplace += places[i] + ",";
                            }

                            newTime = oldtime + myDate;
                            // The float is added as text through Float.toString, so 3.5 is stored
                            // as "3.5".
                            newPrice = oldprice + myPrice;
                            newPlace = oldplace + myPlace;

                            myRef.child("price").setValue(newPrice);
                            myRef.child("time").setValue(newTime);
                            myRef.child("place").setValue(newPlace);
                        }

                    } else {
                        // A new node gets the leading "0" price entry followed by the single real
                        // price.
                        myRef.child("price").setValue("0," + myPrice);
                        myRef.child("time").setValue(myDate);
                        myRef.child("place").setValue(myPlace);

                    }
                    // The toast appears once the writes are issued; it does not wait for Firebase
                    // to confirm them.
                    Toast.makeText(AddHistory.this, R.string.success, Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(AddHistory.this, R.string.error, Toast.LENGTH_LONG).show();
            }
        };
        myRef.addListenerForSingleValueEvent(postListener);
    }

    /**
     * Commas in the place become dots because the stored fields are comma-separated lists. Commas
     * in the price become dots so that "2,50" parses as 2.5. The place must be 1 to 40 characters,
     * and the price must parse and be above zero.
     */
    private boolean checkParameters() {
        place.setText(place.getText().toString().replace(",", "."));
        if (place.getText().toString().isEmpty()) {
            place.setError(getString(R.string.place_hint));
            return false;
        }
        if (place.getText().toString().length() > 40) {
            place.setError(getString(R.string.market_max));
            return false;
        }
        try {
            price.setText(price.getText().toString().replace(",", "."));
            if (Float.parseFloat(price.getText().toString()) <= 0) {
                price.setError(getString(R.string.price_not_zero));
                return false;
            }

        } catch (Exception e) {
            price.setError(getString(R.string.invalid_format));
            return false;
        }
        return true;
    }


    /**
     * Fills up to five rows from the newest-first list and sums their prices. It then shows the
     * average cut to two decimals and a colored verdict from getProposedResult. The list size is
     * never zero here, because the caller checks it.
     */
    private void newDisplayCompare(ArrayList<History> historyList, float userPrice) {
        float sumPrices = 0;
        float length = 0;

        if (historyList.size() >= 1) {
            sumPrices += historyList.get(0).productPrice;
            length += 1;
            cadre1.setVisibility(View.VISIBLE);
            // Rows 2 and 3 are hidden first and shown again by the later blocks when the list is
            // long enough.
            cadre2.setVisibility(View.GONE);
            cadre3.setVisibility(View.GONE);
            TextView date = findViewById(R.id.tv_date);
            // Times look like "dd-MMM-yyyy HH:mm", so splitting on the space gives the date and
            // the clock time. A time with no space leaves the clock field blank.
            String[] dateTime = historyList.get(0).time.split(" ");
            date.setText(dateTime[0]);
            TextView time = findViewById(R.id.tv_time);
            time.setText(dateTime.length > 1 ? dateTime[1] : "");
            TextView price = findViewById(R.id.tv_price);
            price.setText(historyList.get(0).productPrice + "");
            TextView data = findViewById(R.id.tv_data);
            data.setText(historyList.get(0).place + "");
        }
        if (historyList.size() >= 2) {
            sumPrices += historyList.get(1).productPrice;
            length += 1;
            cadre2.setVisibility(View.VISIBLE);
            cadre3.setVisibility(View.GONE);
            TextView date = findViewById(R.id.tv_date2);
            String[] dateTime = historyList.get(1).time.split(" ");
            date.setText(dateTime[0]);
            TextView time = findViewById(R.id.tv_time2);
            time.setText(dateTime.length > 1 ? dateTime[1] : "");
            TextView price = findViewById(R.id.tv_price2);
            price.setText(historyList.get(1).productPrice + "");
            TextView data = findViewById(R.id.tv_data2);
            data.setText(historyList.get(1).place + "");
        }
        if (historyList.size() >= 3) {
            sumPrices += historyList.get(2).productPrice;
            length += 1;
            cadre3.setVisibility(View.VISIBLE);
            TextView date = findViewById(R.id.tv_date3);
            String[] dateTime = historyList.get(2).time.split(" ");
            date.setText(dateTime[0]);
            TextView time = findViewById(R.id.tv_time3);
            time.setText(dateTime.length > 1 ? dateTime[1] : "");
            TextView price = findViewById(R.id.tv_price3);
            price.setText(historyList.get(2).productPrice + "");
            TextView data = findViewById(R.id.tv_data3);
            data.setText(historyList.get(2).place + "");
        }
        if (historyList.size() >= 4) {
            sumPrices += historyList.get(3).productPrice;
            length += 1;
            cadre4.setVisibility(View.VISIBLE);
            TextView date = findViewById(R.id.tv_date4);
            String[] dateTime = historyList.get(3).time.split(" ");
            date.setText(dateTime[0]);
            TextView time = findViewById(R.id.tv_time4);
            time.setText(dateTime.length > 1 ? dateTime[1] : "");
            TextView price = findViewById(R.id.tv_price4);
            price.setText(historyList.get(3).productPrice + "");
            TextView data = findViewById(R.id.tv_data4);
            data.setText(historyList.get(3).place + "");
        }
        if (historyList.size() >= 5) {
            sumPrices += historyList.get(4).productPrice;
            length += 1;
            cadre5.setVisibility(View.VISIBLE);
            TextView date = findViewById(R.id.tv_date5);
            String[] dateTime = historyList.get(4).time.split(" ");
            date.setText(dateTime[0]);
            TextView time = findViewById(R.id.tv_time5);
            time.setText(dateTime.length > 1 ? dateTime[1] : "");
            TextView price = findViewById(R.id.tv_price5);
            price.setText(historyList.get(4).productPrice + "");
            TextView data = findViewById(R.id.tv_data5);
            data.setText(historyList.get(4).place + "");
        }


        // Floor on the value times 100 truncates the average to two decimals. For example, prices
        // 1.0, 2.0 and 2.0 give 5/3 ≈ 1.6667, then 166.67, floored to 166, so 1.66 is shown.
        float result = (float) (Math.floor((sumPrices / length) * 100f) / 100d);
        ((TextView) findViewById(R.id.tv_hisprice)).setText(result + "");
        TextView textResult = findViewById(R.id.tv_artprice);
        // length is the number of rows shown, from 1 to 5, and the cast makes it the history
        // count.
        switch (getProposedResult(userPrice, result, (int) length)) {
            case 0:
                textResult.setTextColor(Color.RED);
                textResult.setText(getString(R.string.bad_price));
                break;
            case 1:
                textResult.setTextColor(Color.BLUE);
                textResult.setText(getString(R.string.normal_price));
                break;
            case 2:
                textResult.setTextColor(Color.MAGENTA);
                textResult.setText(getString(R.string.good_price));
                break;
            case 3:
                textResult.setTextColor(Color.GREEN);
                textResult.setText(getString(R.string.very_good_price));
                break;
            case 4:
                textResult.setTextColor(Color.YELLOW);
                textResult.setText(getString(R.string.huge_price));
                break;
        }
    }

    /**
     * Returns 0 (bad), 1 (normal), 2 (good), 3 (very good) or 4 (extreme either way). With fewer
     * than three entries, code 3 never occurs and a price is extreme below the average only under
     * 1/20 of it. Example with three or more entries and an average of 2.0: 0.15 gives 4, 0.8
     * gives 3, 1.7 gives 2, 1.9 gives 1, 2.2 gives 1 (2.2 × 0.9 = 1.98), 2.3 gives 0 and 25 gives
     * 4.
     */
    private int getProposedResult(float UserPrice, float average, int history) {
        int result;
        if (history < 3) {
            if (UserPrice < average) {
                if ((UserPrice * 20f) < average) {
                    result = 4;
                } else if (UserPrice < 0.9 * average) {
                    result = 2;
                } else {
                    result = 1;
                }
            } else {
                if (UserPrice > (10 * average)) {
                    result = 4;
                } else if (UserPrice * 0.9 > average) {
                    result = 0;
                } else {
                    result = 1;
                }
            }
        } else {
            if (UserPrice < average) {
                if ((UserPrice * 10f) < average) {
                    result = 4;
                } else if (UserPrice < 0.5 * average) {
                    result = 3;
                } else if (UserPrice < 0.9 * average) {
                    result = 2;
                } else {
                    result = 1;
                }
            } else {
                if (UserPrice > (10 * average)) {
                    result = 4;
                } else if (UserPrice * 0.9 > average) {
                    result = 0;
                } else {
                    result = 1;
                }
            }
        }
        return result;
    }
}
