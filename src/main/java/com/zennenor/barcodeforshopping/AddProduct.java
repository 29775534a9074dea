/*
 * Shows a form for one scanned barcode, passed as the "code" extra, and either inserts a new
 * product or updates the one stored product with that barcode. onCreate fills the category and
 * unit spinners from MainActivity.storage and looks the barcode up. If exactly one product
 * matches, it preloads that product's fields and sets the static exist flag and id, so submit
 * updates instead of inserting. The picture button launches the camera with request code 1.
 * onActivityResult saves the returned bitmap under the app's files directory and points imagePath
 * at it, and submit stores that path. Submit validates the form, writes through storage and
 * returns to MainActivity.
 */
package com.zennenor.barcodeforshopping;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Add a new product or edit an existing one
 */
public class AddProduct extends AppCompatActivity {
    EditText productName;
    EditText productPrice;
    EditText productDescription;
    EditText totalUnity;
    Spinner categories;
    ImageView productImage;
    Button submit;
    Button uploadImage;
    Button cancel;
    Spinner unity;
    TextView viewTotalUnity;
    /**
     * Static, so every instance of this activity shares it. onCreate resets it to false, and only
     * a single barcode match sets it true, which makes submit call updateProduct instead of
     * addProduct.
     */
    static Boolean exist;
    /**
     * File path saved with the product. For a new product it starts as the "logo2" preference, and
     * a successful camera capture replaces it.
     */
    String imagePath;
    /**
     * Static row id of the product being edited. It is -1 while the barcode has no single match.
     */
    static int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);
        exist=false;
        productName = findViewById(R.id.name);
        productDescription= findViewById(R.id.description);
        cancel= findViewById(R.id.btnCancel);
        Bundle extras = getIntent().getExtras();
        // Without extras nothing below runs: the other views are not looked up and no button,
        // cancel included, gets a listener.
        if(extras!=null) {
            SharedPreferences sharedPreferences=getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

            // The barcode itself goes into the description field, so a new product's description
            // defaults to its code.
            productDescription.setText(extras.getString("code"));
            final String barCode= extras.getString("code");
            productPrice = findViewById(R.id.price);
            categories = findViewById(R.id.categories);
            uploadImage = findViewById(R.id.uploadImage);
            productImage= findViewById(R.id.imageProduct);
            unity= findViewById(R.id.unity);
            viewTotalUnity=findViewById(R.id.viewTotalUnity);
            totalUnity=findViewById(R.id.totalUnity);
            // The unit spinner gets a single entry at position 0, which is the price-per-unit mode
            // with a factor of 1.
            String[] items = new String[]{getString(R.string.price_per_unity)};
            totalUnity.setText("1");
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            unity.setAdapter(adapter);
            unity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Any position other than 0 shows the factor fields. Position 0 hides them and
                    // resets the factor text to "1", so submit then stores 1.
                    if(position!=0){
                        viewTotalUnity.setVisibility(View.VISIBLE);
                        totalUnity.setVisibility(View.VISIBLE);
                    }else{
                        totalUnity.setText("1");
                        viewTotalUnity.setVisibility(View.GONE);
                        totalUnity.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Category names are added in storage order, so a spinner position equals the index
            // into resultsCat used in the search below.
            ArrayList<Categories> resultsCat=MainActivity.storage.getAllCategories();
            ArrayList<String> categories_names=new ArrayList<String>();
            if(resultsCat!=null){
                for(int i=0;i<resultsCat.size();i++){
                    categories_names.add(resultsCat.get(i).name);
                }
            }
            ArrayAdapter<String>  adapterCat=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,categories_names);
            adapterCat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            categories.setAdapter(adapterCat);

            submit= findViewById(R.id.btnSubmit);

            ArrayList<Products> results=MainActivity.storage.getAllProductsByBarCode(extras.getString("code"));

            // Reset on every creation, since id is static and may still hold the product from an
            // earlier edit.
            id=-1;
            // Only exactly one match counts as an existing product; zero or several matches fall
            // through to the new-product branch.
            if(results!=null && results.size()==1){
                exist=true;
                productPrice.setText(results.get(0).price+"");
                productName.setText(results.get(0).name);
                id=results.get(0).id;
                // The preview shows the "logo2" image, and imagePath stays unset on this branch
                // until a picture is taken.
                Bitmap myBitmap = BitmapFactory.decodeFile(sharedPreferences.getString("logo2",null));
                productImage.setImageBitmap(myBitmap);
                // The stored type is used directly as the unit spinner position.
                unity.setSelection(results.get(0).type);
                totalUnity.setText(results.get(0).factor+"");
                if(results.get(0).type!=0){
                    viewTotalUnity.setVisibility(View.VISIBLE);
                    totalUnity.setVisibility(View.VISIBLE);

                }
                else{
                    viewTotalUnity.setVisibility(View.GONE);
                    totalUnity.setVisibility(View.GONE);
                }
                // Linear search for the stored category id. When none matches, i ends equal to the
                // size and the spinner keeps its first entry; for example ids [3,7,9] with
                // category 7 stop at i=1, which is then selected.
                int i=0;
                for(i=0;i<resultsCat.size();i++){
                    if(resultsCat.get(i).id==results.get(0).category){
                        break;
                    }
                }
                if(i!=resultsCat.size()) {
                    categories.setSelection(i);
                }
            }else{
                imagePath=sharedPreferences.getString("logo2",null);
            }
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Values are read only after checkParameters has replaced commas with dots in
                    // the price and factor fields, so the parseFloat calls below see the
                    // normalized text.
                    if (checkParameters()) {
                        if(exist==false) {
                            // The category id is resolved from the selected name, so the chosen
                            // name has to map back to a stored category.
                            int category_id=MainActivity.storage.getIdCategoryByName(categories.getSelectedItem().toString());
                            int type=unity.getSelectedItemPosition();
                            // On unit position 0 this field is not validated and holds either "1"
                            // from the spinner listener or the stored factor.
                            float totalU=Float.parseFloat(totalUnity.getText().toString());
                            MainActivity.storage.addProduct(productName.getText().toString(),
                                    productDescription.getText().toString(), imagePath,
                                    Float.parseFloat(productPrice.getText().toString()),category_id,barCode,type,totalU);
                            Toast.makeText(AddProduct.this,R.string.success,Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(AddProduct.this,MainActivity.class);
                            // MainActivity is started without finishing this activity, unlike
                            // goMain.
                            startActivity(intent);
                        }
                        else{
                            int category_id=MainActivity.storage.getIdCategoryByName(categories.getSelectedItem().toString());
                            int type=unity.getSelectedItemPosition();
                            float totalU=Float.parseFloat(totalUnity.getText().toString());
                            MainActivity.storage.updateProduct(id,productName.getText().toString(),
                                    productDescription.getText().toString(), imagePath,
                                    Float.parseFloat(productPrice.getText().toString()),category_id,barCode,type,totalU);
                            Toast.makeText(AddProduct.this,R.string.success,Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(AddProduct.this,MainActivity.class);
                            startActivity(intent);
                        }
                    }
                }



                // Checks stop at the first failure, which sets an error on its own field. The name
                // must have 1 to 24 chars and the description at most 40. The price must be a
                // number above zero, and the factor must be a number, checked only when the unit
                // position is not 0.
                private boolean checkParameters() {
                    if(productName.getText().toString().isEmpty()) {
                        productName.setError(getString(R.string.precise_product_name));
                        return false;
                    }
                    else if(productName.getText().toString().length()>24) {
                        productName.setError(getString(R.string.max_product));
                        return false;
                    }
                    else if(productDescription.getText().toString().length()>40 ) {
                        productDescription.setError(getString(R.string.max_product_description));
                        return false;
                    }
                    try {
                        // The comma is replaced in the field itself, so "2,50" becomes "2.50" and
                        // submit's later parse reads it. An empty or non-numeric price throws and
                        // is reported as an invalid format.
                        productPrice.setText(productPrice.getText().toString().replace(",","."));
                        Float priceValue = Float.parseFloat(productPrice.getText().toString());
                        if(priceValue<=0) {
                            productPrice.setError(getString(R.string.price_not_zero));
                            return false;
                        }
                    }catch (Exception e) {
                        productPrice.setError(getString(R.string.invalid_format));
                        return false;
                    }
                    if(unity.getSelectedItemPosition()!=0) {
                        try {
                            totalUnity.setText(totalUnity.getText().toString().replace(",", "."));
                            // Only parsing is checked here, so a factor of zero or below passes.
                            Float.parseFloat(totalUnity.getText().toString());
                        } catch (Exception e) {
                            totalUnity.setError(getString(R.string.invalid_format));
                            return false;
                        }
                    }
                    return true;
                }
            });

            uploadImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Request code 1 is the one onActivityResult matches to accept the picture.
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Make sure there's an activity to handle the intent
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(takePictureIntent, 1);
                    }


                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goMain();

                }
            });

        }
    }

    /**
     * Cancel path: unlike submit, it finishes this activity after starting MainActivity.
     */
    public void goMain(){
        Intent i=new Intent(this,MainActivity.class);
        startActivity(i);
        finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture for request code 1 is handled. A cancelled camera returns
        // without touching imagePath or the preview.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // Getting the Bitmap from the camera
            final Bitmap bitmap = (Bitmap) data.getExtras().get("data");


            // Save image to local memory
            String path=this.getFilesDir()+"/img/";
            String random;
            // The img folder under the internal files directory is created on first use; mkdirs
            // also creates any missing parents.
            if(!new File(path).exists()){
                new File(path).mkdirs();
            }
            // Each capture gets a new file name from Utilities.generateRandomString plus ".jpg",
            // and imagePath then points at that file.
            random= Utilities.generateRandomString();
            random+=".jpg";
            // imagePath is set before the write; if compress or the write fails it goes back to
            // the earlier path.
            String oldImagePath=imagePath;
            imagePath=path+random;
            try{
                File f= new File(imagePath);
                OutputStream fOut= new BufferedOutputStream(new FileOutputStream(f));
                // The bitmap is written as JPEG at quality 100 through a buffered stream, and
                // close flushes the buffer to the file before the preview changes.
                bitmap.compress(Bitmap.CompressFormat.JPEG,100,fOut);
                fOut.close();
                // The preview changes only after the write succeeded. On failure it keeps showing
                // the previous image, which matches the restored path.
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Set our preview the new image
                        productImage.setImageBitmap(bitmap);
                    }
                });
            }catch(Exception e){
                imagePath=oldImagePath;
                Toast.makeText(AddProduct.this,R.string.error,Toast.LENGTH_LONG).show();
            }



        }
    }

}
