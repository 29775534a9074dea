package com.zennenor.barcodeforshopping;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.File;
import java.util.ArrayList;

/**
 * Home screen. The "user_mode" value in MyPrefs decides its layout and what displayBtn does: 0
 * sends the user to UserSelection, 1 lists categories, 2 hides the merchant buttons and shows the
 * history.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Nom des préférences partagées de l'application (chemin du logo, catégories par défaut, type d'utilisateur)
     */
    public static final String MyPREFERENCES = "MyPrefs";

    /**
     * Permet d'instantier une base de données et possibilité d'intéragir avec la base de données
     */
    public static Storage storage;

    /**
     * Préférences partagés de l'application
     */
    SharedPreferences sharedpreferences;

    /**
     * Bouttons présents sur la page princiale
     */
    Button scanBtn, displayBtn, billBtn, switchBtn, searchBtn, editCategoryBtn, editProductBtn;



    /**
     * Créer l'activité
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Instancie l'objet Storage
        storage = new Storage(this);

        // Récupère les préférences partagées et permet de les modifier
        sharedpreferences = this.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // One editor serves both first-run blocks below, and each apply saves what was put before
        // it.
        SharedPreferences.Editor editor = sharedpreferences.edit();

        // Copie le logo de l'application s'il n'a pas encore été enregistré
        if(sharedpreferences.getString("logo2", null) == null) {
            // The "logo2" key holds the copied logo's path, and its presence is what stops later
            // launches from copying the logo again.
            Resources resources = this.getResources();
            // Builds an android.resource URI from the package, type and entry names of
            // R.drawable.logo, ending in .../drawable/logo.
            Uri logo = new Uri.Builder()
                    .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                    .authority(resources.getResourcePackageName(R.drawable.logo))
                    .appendPath(resources.getResourceTypeName(R.drawable.logo))
                    .appendPath(resources.getResourceEntryName(R.drawable.logo))
                    .build();

            // Chemin du dossier où sera placée l'image
            String path = getFilesDir() + "/img/";

            // Créer le dossier si celui-ci n'existe pas
            if (!new File(path).exists())
                new File(path).mkdirs();

            // Chemin de l'image copiée
            String imagePath = path + Utilities.generateRandomString() + ".jpg";

            // Copie du logo dans le dossier
            Utilities.copy(this, logo, new File(imagePath));

            // Sauvegarde les préférences partagées
            editor.putString("logo2", imagePath);
            // apply updates the in-memory preferences at once, so defaultCategories below already
            // reads the new "logo2" path.
            editor.apply();
        }

        // Ajout des catégories par défaut et création d'une clé dans les préférences partagées
        // afin de ne pas en créer d'autres à chaque lancement du programme
        if (!sharedpreferences.getBoolean("default", false)) {
            // This must stay after the logo block, because the default category takes its image
            // from "logo2"; run earlier, it would get null.
            defaultCategories();

            // Créer une clé (true)
            editor.putBoolean("default", true);
            // The flag is written only after the category is added, so the default category is
            // created once for as long as this key is kept.
            editor.apply();
        }

        // Vue principale
        setContentView(R.layout.activity_main);

        // Listener pour le bouton de scan
        scanBtn = findViewById(R.id.scanBtn);
        scanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanCode();
            }
        });

        // Bouton d'affichage
        displayBtn = findViewById(R.id.displayBtn);

        // Listener pour le bouton de l'affichage de la facture
        billBtn = findViewById(R.id.billBtn);
        billBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lance la vue pour la facture
                Intent intent = new Intent(MainActivity.this, Bill.class);
                startActivity(intent);
            }
        });

        // Listener pour le bouton de switch de mode
        switchBtn = findViewById(R.id.switchModeBtn);
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lancement de la prochaine vue
                displayUserModeDialog();
            }
        });

        // Listener pour le bouton de recherche sur Google
        searchBtn = findViewById(R.id.searchProductBtn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lancement de l'activité pour les recherches sur le Web
                Intent intent = new Intent(MainActivity.this, SearchOnInternet.class);
                startActivity(intent);
            }
        });

        // Ouvre la boîte de dialogue pour proposer à l'utilisateur d'ajouter ou de supprimer une categorie
        editCategoryBtn = findViewById(R.id.editCategoryBtn);
        editCategoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ajout d'une icone d'alerte et changement de sa couleur
                Drawable icon = DrawableCompat.wrap(AppCompatResources.getDrawable(MainActivity.this,
                        android.R.drawable.ic_dialog_alert));
                // Tints the stock alert icon green. The drawable is wrapped first so setTint can
                // apply.
                DrawableCompat.setTint(icon, Color.parseColor("#5bc66d"));

                // Ouvre la boîte de dialogue
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle(R.string.edit_categories)
                        .setMessage(R.string.select_choice)
                        .setIcon(icon)
                        .setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Lance l'activité pour ajouter une catégorie
                                Intent intent = new Intent(MainActivity.this, AddCategories.class);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Lancement de l'activité pour supprimer une catégorie
                                Intent intent = new Intent(MainActivity.this, DeleteCategories.class);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        });

        // Bouton d'édition des produits
        editProductBtn = findViewById(R.id.editProductBtn);
        editProductBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Récupère la liste de tous les produits
                ArrayList<Products> allProduct = storage.getAllProducts();

                // S'il y a au moins un produit
                if (allProduct != null && allProduct.size() > 0) {
                    // DeleteProduct opens only when at least one product exists. A null list and
                    // an empty list both show the toast instead.
                    Intent intent = new Intent(MainActivity.this, DeleteProduct.class);
                    startActivity(intent);
                } else
                    Toast.makeText(MainActivity.this, R.string.no_product_found, Toast.LENGTH_LONG).show();
            }
        });


        // Récupération du type d'utilisateur
        int userMode = sharedpreferences.getInt("user_mode", 0);

        // Si l'utilisateur n'a pas encore choisi son type
        if (userMode == 0)
            displayUserModeDialog();

            // Si c'est un commerçant
        else if (userMode == 1) {
            // Affichage de toutes les catégories
            displayBtn.setOnClickListener(new View.OnClickListener() {
                // Only modes 1 and 2 give displayBtn a listener. For mode 0 this activity is
                // finishing, and for any other value the button does nothing.
                @Override
                public void onClick(View view) {
                    displayListCategories();
                }
            });
        }

        // Si c'est un utilisateur qui veut garder l'historique des produits visités
        else if (userMode == 2) {
            // Permet d'avoir une interface adaptée à l'utilisateur
            hideButtons();

            // Affichage de l'historique
            displayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Récupère l'historique
                    ArrayList<History> allHistory = storage.getAllHistory();

                    // S'il y a au moins un produit dans l'historique
                    if (allHistory != null && allHistory.size() > 0) {
                        // Lance l'Activité qui affiche tous les produits ajoutés par l'utilisateur
                        Intent intent = new Intent(MainActivity.this, DeleteHistory.class);
                        // DeleteHistory opens only when the history has at least one entry. A null
                        // list and an empty list both show the toast.
                        startActivity(intent);
                    } else
                        Toast.makeText(MainActivity.this, "No product found in your history", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Permet d'avoir une interface adaptée pour les utilisateurs voulant garder une trace des produits visités
     */
    private void hideButtons() {
        // Changement des textes
        String scanTxt = getString(R.string.scan_button_user);
        String historyTxt = getString(R.string.delete_history_user);
        // This relies on scanBtn, displayBtn and billBtn already having been assigned in onCreate.
        // Called earlier, it would hit null fields.
        scanBtn.setText(scanTxt);
        displayBtn.setText(historyTxt);

        // Cache les bouttons
        billBtn.setVisibility(View.GONE);
        findViewById(R.id.editCategoryBtn).setVisibility(View.GONE);
        findViewById(R.id.editProductBtn).setVisibility(View.GONE);
    }

    /**
     * Lance l'activité permettant de choisir le type d'utilisateur
     */
    private void displayUserModeDialog() {
        // Changement de vue pour choisir entre les deux types
        Intent intent = new Intent(this, UserSelection.class);
        // The activity finishes right after starting UserSelection, so it leaves the back stack.
        // When this is called from onCreate, the layout built there is discarded.
        startActivity(intent);

        // On peut enlever la vue actuelle
        MainActivity.this.finish();
    }

    /**
     * Permission Ok, demande si pas encore ok et récupération du résultat
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 530 is handled here. Other codes get just the super call.
        if (requestCode == 530) {
            // Only the first entry of grantResults is read. A grant retries the scan; anything
            // else asks for camera access.
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED)
                scanCode();
            else
                Toast.makeText(this, R.string.allow_camera, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On lance l'Activité de scannage
     */
    private void scanCode() {
        // Opens ScanActivity with rotation allowed and only the product code formats accepted. The
        // result arrives in onActivityResult.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setCaptureActivity(ScanActivity.class);
        integrator.setOrientationLocked(false);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.PRODUCT_CODE_TYPES);
        integrator.initiateScan();
    }


    /**
     * Affichage de toute les catégories existantes
     */
    private void displayListCategories() {
        Intent intent = new Intent(this, ListCategories.class);
        startActivity(intent);
    }

    /**
     * Gestion du résultat obtenu après avoir scanné
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for requests that didn't come from the scanner, and
        // those are passed to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if(result != null) {
            // Code non-vide
            if(result.getContents() != null) {
                // A null content means the scan was cancelled or nothing was read.
                String title = getString(R.string.country_origin);

                // Le pays est déterminé par les trois premiers chiffres du code-barres
                String countryName = Utilities.getCountry(this, result.getContents().substring(0,3));
                // The country is looked up from the first three characters of the code. When the
                // name equals R.string.book, the book prefix replaces the country-of-origin label.
                if(countryName.equals(getString(R.string.book)))
                    title = getString(R.string.book_prefix);

                // Affichage du pays d'origine et du drapeau
                countryAlertDialog(title + countryName, countryName, result.getContents());
            }else
                Toast.makeText(this, R.string.no_result, Toast.LENGTH_LONG).show();
        }else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Montre une boite de dialogue avec les informations du pays indiqué par le code-barres
     * @param topText Texte affiché dans l'alerte
     * @param countryName Nom du pays
     * @param codeBar Code-barre du produit
     */
    private void countryAlertDialog(String topText, String countryName, String codeBar) {
        // Créer une nouvelle boîte de dialogue
        final Dialog MyDialog = new Dialog(MainActivity.this);
        // No title bar is used; the custom layout shows the country name and flag.
        MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Vue personnalisé
        MyDialog.setContentView(R.layout.customdialog);

        // Attributs de la boîte de dialogue
        TextView textCountry = MyDialog.findViewById(R.id.countryName);
        ImageView flagCountry = MyDialog.findViewById(R.id.countryFlag);
        textCountry.setText(countryName);

        // Boutons
        Button validate = MyDialog.findViewById(R.id.positive);
        Button cancel = MyDialog.findViewById(R.id.negative);

        // Changement du texte du bouton pour comparer les prix
        if( sharedpreferences.getInt("user_mode", 0) == 2)
            validate.setText(R.string.compare);
        else
            validate.setText(R.string.save);


        cancel.setText(getString(R.string.cancel));
        validate.setEnabled(true);
        cancel.setEnabled(true);
        // Nom de la ressource du drapeau à partir du texte affiché
        String buff = topText.replace(getString(R.string.country_origin), "");
        buff = buff.toLowerCase();

        if(buff.contains("book"))
            buff = buff.replace(getString(R.string.book_prefix).toLowerCase(), "");


        // The flag of Belgium & Luxembourg is named "belgium", since '&' can't stand in a name.
        if(buff.equals("belgium & luxembourg"))
            buff = "belgium";

        // For example, "united kingdom" becomes "united_kingdom", which is then looked up as a
        // drawable name.
        buff = buff.replace(" ", "_");
        // getIdentifier returns 0 when no drawable has this name.
        flagCountry.setImageResource(getResources().getIdentifier(buff, "drawable", getPackageName()));
        // Back and outside touches are ignored, so only the two buttons close the dialog.
        MyDialog.setCancelable(false);

        // Listener pour le Boutton permettant d'ajouter le produit
        validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first, so it is gone whichever branch runs below.
                MyDialog.cancel();

                // Mode scan de prix
                if( sharedpreferences.getInt("user_mode", 0) == 2) {
                    // Adding to the history needs a connection. Without one, only a toast is shown
                    // and the scanned code is dropped.
                    if(isNetworkAvailable()) {
                        // Lancement de l'activité pour rajouter le produit à l'historique
                        Intent intent = new Intent(MainActivity.this, AddHistory.class);
                        intent.putExtra("code", codeBar);
                        startActivity(intent);
                    }else
                        Toast.makeText(MainActivity.this, R.string.please_connect, Toast.LENGTH_LONG).show();
                } else {
                    // Lancement de l'activité pour rajouter un produit à la base de données
                    Intent intent = new Intent(MainActivity.this, AddProduct.class);
                    intent.putExtra("code", codeBar);
                    startActivity(intent);
                }
            }
        });

        // Listener pour le bouton permettant d'annuler
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyDialog.cancel();
            }
        });

        MyDialog.show();
    }

    /**
     * Ajout des catégories par défauts
     */
    private void defaultCategories() {
        // Ajout d'une catégorie par défaut
        storage.addCategory(getString(R.string.byDefault), getString(R.string.byDefault), sharedpreferences.getString("logo2", null));
    }


    /**
     *  Vérifie si l'utiliseur est connecté à internet
     * @return Vrai si il est connecté
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, and that counts as
        // not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
