package com.zennenor.barcodeforshopping;

/**
 * One price seen by a client. Storage fills it from a row of the history table; the Firebase node
 * of a barcode fills place, time and price as comma-separated lists, one entry per recorded price,
 * and AddHistory turns each entry into a History holding its price in productPrice.
 */
public class History {

    /**
     * Attributs de l'objet History
     */
    public int id;
    public String name, barcode, place, time;
    public String price; // Liste des prix du noeud Firebase
    public float productPrice; // Prix d'une seule entrée

    /**
     * Constructeur sans argument, demandé par DataSnapshot.getValue
     */
    public History() {
    }

    /**
     * Fills a row read from the history table; price, the Firebase list, stays null.
     */
    public History(int id, String name, String barcode, String place, String time, float productPrice) {
        this.id = id;
        this.name = name;
        this.barcode = barcode;
        this.place = place;
        this.time = time;
        this.productPrice = productPrice;
    }

    /**
     * One entry of a Firebase node; id, name and barcode stay unset.
     */
    public History(String place, String time, float productPrice) {
        this.place = place;
        this.time = time;
        this.productPrice = productPrice;
    }
}
