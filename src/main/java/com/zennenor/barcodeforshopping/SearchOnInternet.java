package com.zennenor.barcodeforshopping;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Opens the scanner at once, with no layout, and sends the scanned code to a Google search in the
 * browser.
 */
public class SearchOnInternet extends AppCompatActivity {

    /**
     * L'activité permet de rechercher des informations sur un produit sur Internet
     * en utilisant un code barre
     * @param savedInstanceState
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On lance directement le scanner
        scanCode();
    }

    // On recupere le code barre

    /**
     * Recupération du résultat et suppression de l'Activité si l'utilisateur veut quitter via -
     * l'interface du téléphone
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result means the request wasn't the scanner's, and it is passed to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if(result != null) {
            // Code non-vide
            if(result.getContents() != null) {
                // URL vers Google
                String googleUrl = "https://www.google.com/search?q=" + result.getContents();

                // On lance l'adresse depuis un navigateur
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                // The code is appended without encoding. The product formats requested in scanCode
                // are digits only.
                browserIntent.setData(Uri.parse(googleUrl));
                startActivity(browserIntent);

                // This activity finishes after handing off the URL, so back from the browser skips
                // it. On a cancelled scan it stays open and only shows a toast.
                finish();
            }else
                Toast.makeText(this, getString(R.string.no_result), Toast.LENGTH_LONG).show();
        }else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On lance l'Activité de scannage
     */
    private void scanCode() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setCaptureActivity(ScanActivity.class);
        integrator.setOrientationLocked(false);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.PRODUCT_CODE_TYPES);
        integrator.initiateScan();
    }
}
