/*
 * Builds a plain-text shopping bill by scanning products one after another. onCreate starts a scan
 * at once, and each scanned code opens a dialog with price and quantity, prefilled from storage
 * when the code is known. Next appends a padded line to bill, adds to total and scans again.
 * Finish appends the last line, a separator and the total, and starts no new scan. The bill and
 * total fields accumulate across scans within the activity, the details view mirrors bill, and
 * send shares the text through a chooser.
 */
package com.zennenor.barcodeforshopping;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * List all products scanned by the user
 */
public class Bill extends AppCompatActivity {
    /**
     * Accumulated bill text. generateEscape pads each item line to 40 columns.
     */
    String bill;
    Button send;
    Button cancel;
    TextView details;
    /**
     * Running sum of price times quantity, kept unrounded until finish prints it.
     */
    float total;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        bill="";
        total=0;
        send=findViewById(R.id.sendMail);
        cancel= findViewById(R.id.cancel);
        details=findViewById(R.id.details);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareBill();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitBill();

            }
        });
        // Scanning starts as soon as the screen opens, and each next click starts another scan.
        scanCode();
    }
    private void exitBill(){
       finish();
    }
    /**
     * Sends the current bill text through any app that accepts plain text, with the app's message
     * appended after a blank line.
     */
    private void shareBill(){
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = bill ;
        String shareSub = "Your bill";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody+"\n\n"+getString(R.string.mail_message)+getString(R.string.app_share));
        startActivity(Intent.createChooser(sharingIntent, "Select application"));
    }
    private void scanCode(){
        IntentIntegrator intentIntegrator = new IntentIntegrator(Bill.this);
        intentIntegrator.setCaptureActivity(ScanActivity.class);
        intentIntegrator.setOrientationLocked(false);
        // Only product barcode types are accepted, and the capture screen is ScanActivity with
        // rotation allowed.
        intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.PRODUCT_CODE_TYPES);
        intentIntegrator.initiateScan();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that did not come from the scanner, and
        // those go to super below. A cancelled scan gives a result whose contents are null.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            String code = result.getContents();
            if (code != null) {
                // The "#.##" pattern prints up to two decimals and drops trailing zeros, so 3.50
                // prints as "3.5" and 4.0 as "4".
                DecimalFormat df = new DecimalFormat("#.##");
                ArrayList<Products> results = MainActivity.storage.getAllProductsByBarCode(result.getContents());
                // Unlike AddProduct, any number of matches counts here, and the first one supplies
                // the name, price and quantity.
                boolean productExist = results != null && results.size() >= 1;
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
                View mView = getLayoutInflater().inflate(R.layout.popup_bill_dialog, null);
                mBuilder.setView(mView);

                final Button nextButton = mView.findViewById(R.id.nextBtn);
                final Button finishButton = mView.findViewById(R.id.finishBtn);
                final EditText price = mView.findViewById(R.id.price);
                final EditText quantity=mView.findViewById(R.id.quantity);

                final String nextString = getString(R.string.next);
                final String finishString = getString(R.string.finish);
                nextButton.setText(nextString);
                finishButton.setText(finishString);

                final String titleName;
                String temp = getString(R.string.product_name_prefix) + "\n";
                // An unknown code gets an "undefined" title, an empty price and quantity 1, so the
                // user has to type the price.
                if (productExist == false) {
                    temp += getString(R.string.undefined);
                    titleName=getString(R.string.undefined);
                    mBuilder.setTitle(temp);
                    price.setText("");
                    price.setHint(R.string.price);
                    quantity.setText("1");
                    quantity.setHint(R.string.quantity);
                } else {
                    temp += results.get(0).name + " :";
                    titleName=results.get(0).name + " :";
                    mBuilder.setTitle(temp);
                    price.setText(results.get(0).price + "");
                    // The product's factor prefills the quantity.
                    quantity.setText(results.get(0).factor+"");
                }
                // A new dialog is built for each scan. Dismissing it other than through next or
                // finish adds nothing and starts no new scan.
                final AlertDialog dialog = mBuilder.create();
                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // As for finish, price and quantity must be numbers above zero.
                        if (checkParameters(price, quantity)) {

                            float q=Float.parseFloat(quantity.getText().toString());
                            String str_q;
                            // A whole quantity prints without decimals, so 2.0 becomes "2 * ". Any
                            // other quantity prints as float text, so 1.5 becomes "1.5 * ".
                            if((int)q!=q){
                                str_q=q+" * ";
                            }else{
                                str_q=((int)q)+" * ";
                            }


                            // The padding is based on the printed line total, so the totals end
                            // at column 40.
                            int size_details=(str_q+titleName).length();
                            // Example: price 1.25 times quantity 3 gives "3.75". With "3 * Milk :"
                            // at 10 chars and the 4-char amount, generateEscape adds 26 spaces.
                            String amount=df.format(Float.parseFloat(price.getText().toString())*Float.parseFloat(quantity.getText().toString()));
                            int size_price=amount.length();
                            bill=bill+(str_q+titleName)+generateEscape(size_details,size_price)+amount+"\n";
                            details.setText(bill);
                            // The total takes the unrounded product, so it can differ slightly
                            // from the sum of the printed amounts.
                            total+=Float.parseFloat(price.getText().toString())*Float.parseFloat(quantity.getText().toString());
                            dialog.cancel();
                            // Closing the dialog and scanning again is what keeps the loop going.
                            scanCode();
                        }
                    }
                });

                finishButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkParameters(price, quantity)) {
                            float q=Float.parseFloat(quantity.getText().toString());

                            String str_q;
                            if((int)q!=q){
                                // Here a fractional quantity is rounded to two decimals. For
                                // example 1.234 gives Math.round(123.4)=123, then 123/100.0 prints
                                // "1.23 * ", where next would print "1.234 * ".
                                str_q=(float) Math.round(q*100.0)/100.0+" * ";
                            }else{
                                str_q=((int)q)+" * ";
                            }



                            int size_details=(str_q+titleName).length();
                            String amount=df.format(Float.parseFloat(price.getText().toString())*Float.parseFloat(quantity.getText().toString()));
                            int size_price=amount.length();
                            bill=bill+(str_q+titleName)+generateEscape(size_details,size_price)+amount+"\n";
                            details.setText(bill);
                            total+=Float.parseFloat(price.getText().toString())*Float.parseFloat(quantity.getText().toString());
                            // The separator and total follow the last item, and scanCode is not
                            // called, which ends the loop.
                            bill=bill+"\n-------------------------------------------------------\n\n";
                            // The total is rounded to two decimals as df rounds, whatever the
                            // locale's decimal separator, for example 12.3456 prints as 12.35;
                            // totalStr is both measured for the padding and printed.
                            String totalStr=getString(R.string.total)+new BigDecimal(total).setScale(2, RoundingMode.HALF_EVEN).floatValue();
                            int size_total=totalStr.length();
                            // Passing 0 as the details width right-aligns the total: a 12-char
                            // total gets 28 spaces.
                            bill=bill+generateEscape(0,size_total)+totalStr;
                            details.setText(bill);
                            dialog.cancel();
                        }
                    }
                });
                dialog.show();
            } else {
                Toast.makeText(this, getString(R.string.no_result), Toast.LENGTH_LONG).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Next and finish both need a price and a quantity above zero; a comma is read as the decimal
     * point.
     */
    private boolean checkParameters(EditText price, EditText quantity) {
        // If either view is missing, the check fails.
        if (price!=null && quantity!=null) {
            try {
                // The dot-normalized text is written back, so the parseFloat calls in the
                // listeners read the same value.
                price.setText(price.getText().toString().replace(",", "."));
                Float priceValue = Float.parseFloat(price.getText().toString());
                if(priceValue<=0){
                    price.setError(getString(R.string.price_not_zero));
                    return false;
                }
            } catch (Exception e) {
                price.setError(getString(R.string.invalid_format));
                return false;
            }
            // Quantity is checked only after the price passed, so at most one field shows an error
            // at a time.
            try {
                quantity.setText(quantity.getText().toString().replace(",", "."));
                Float quantityValue = Float.parseFloat(quantity.getText().toString());
                if(quantityValue<=0){
                    quantity.setError(getString(R.string.quantity_not_zero));
                    return false;
                }
            } catch (Exception e) {
                quantity.setError(getString(R.string.invalid_format));
                return false;
            }
            return true;
        }
        return false;
    }
    /**
     * Returns spaces from size_details up to 40 minus size_price, so details, padding and amount
     * add up to 40 chars. When details plus amount already reach 40, it returns an empty string.
     * Example: 10 and 4 give 26 spaces.
     */
    private String generateEscape(int size_details,int size_price){
        String str="";
        int maxCols=40;
        for(int i=size_details;i<maxCols-size_price;i++){
            str+=" ";
        }
        return str;
    }
}
