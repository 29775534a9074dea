/*
 * Lets the user create a shopping category from a name, a description and an optional camera
 * photo, then hands all three to MainActivity.storage.addCategory and returns to MainActivity. The
 * image path starts from the "logo2" shared preference and is replaced only when onActivityResult
 * manages to save a new camera thumbnail under the app's files/img folder. The submit handler
 * checks both text fields before anything is stored, and cancel leaves without saving.
 */
package com.zennenor.barcodeforshopping;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class AddCategories extends AppCompatActivity {

    Button submit, cancel, uploadImage;

    ImageView categoryImage;
    /**
     * Path given to addCategory; it may be null, and onActivityResult changes it only after the
     * new photo file has been written.
     */
    String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_category);
        final EditText categoryName = findViewById(R.id.name);
        final EditText categoryDescription = findViewById(R.id.description);
        submit = findViewById(R.id.btnSubmit);
        categoryImage = findViewById(R.id.imageCategory);
        uploadImage = findViewById(R.id.uploadImage);
        cancel = findViewById(R.id.btnCancel);

        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // With no "logo2" entry this is null, and a category saved before any photo is taken gets
        // a null image path.
        imagePath = prefs.getString("logo2", null);


        uploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // resolveActivity returns null when no installed app handles image capture, and
                // the click then does nothing.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // Request code 1 is the value onActivityResult checks for.
                    startActivityForResult(takePictureIntent, 1);
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (checkParameters()) {
                    // Field text is read at click time, after checkParameters has accepted the
                    // same values.
                    MainActivity.storage.addCategory(categoryName.getText().toString(), categoryDescription.getText().toString(), imagePath);
                    Toast.makeText(AddCategories.this, getString(R.string.category_saved), Toast.LENGTH_LONG).show();
                    goMain();
                }
            }

            // Runs the checks in order and stops at the first failure, putting the error on that
            // field only. The name must be 1 to 24 characters and the description 1 to 40. For
            // example, a 25-character name fails the second check, and the description is not
            // examined.
            private boolean checkParameters() {

                if (categoryName.getText().toString().isEmpty()) {
                    categoryName.setError(getString(R.string.precise_category_name));
                    return false;
                }
                if (categoryName.getText().toString().length() > 24) {
                    categoryName.setError(getString(R.string.max_category));
                    return false;
                }

                if (categoryDescription.getText().toString().isEmpty()) {
                    categoryDescription.setError(getString(R.string.category_description));
                    return false;
                }
                if (categoryDescription.getText().toString().length() > 40) {
                    categoryDescription.setError(getString(R.string.description_category_max));
                    return false;
                }

                return true;
            }

        });

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                goMain();
            }
        });
    }

    /**
     * finish() removes this screen so that Back from the new MainActivity does not return to the
     * form.
     */
    public void goMain() {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture returns RESULT_CANCELED and leaves the current image path unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // Without an output URI, the camera app puts a small thumbnail Bitmap under the "data"
            // extra.
            final Bitmap photo = (Bitmap) data.getExtras().get("data");
            String pathDir = getFilesDir() + "/img/";
            File file = new File(pathDir);
            // mkdirs also creates any missing parent folders, and its result is not checked.
            if (!file.exists())
                new File(pathDir).mkdirs();

            // Each photo gets a fresh random file name under files/img, and imagePath is replaced
            // before the write; if the write fails it goes back to the earlier path.
            String oldImagePath = imagePath;
            imagePath = pathDir + Utilities.generateRandomString() + ".jpg";
            try {
                OutputStream bos;
                File fichier = new File(imagePath);
                bos = new BufferedOutputStream(new FileOutputStream(fichier));
                // Quality 100 gives the largest JPEG.
                photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.close();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        categoryImage.setImageBitmap(photo);
                    }
                });
            } catch (Exception e) {
                imagePath = oldImagePath;
                Toast.makeText(AddCategories.this, R.string.error, Toast.LENGTH_LONG).show();
            }


        }

    }

}
