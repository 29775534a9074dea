package com.zennenor.barcodeforshopping;

/**
 * Plain data holder. The constructor order differs from the field order: category comes before
 * barCode, and type and factor come last.
 */
public class Products {

    /**
     * Attributs de l'objet Products
      */
    public int id; // identifiant du produit
    public String name, description, image, barCode;
    public float price, factor; // Prix, Poids, Volume
    public int category;
    public int type; // Type de produit


    /**
     * Constructeur de l'objet Products
     * @param id
     * @param name
     * @param description
     * @param image
     * @param price
     * @param category
     * @param barCode
     */
    public Products(int id, String name, String description, String image, float price, int category, String barCode, int type, float factor) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.image = image;
        this.price = price;
        this.category = category;
        this.barCode = barCode;
        this.type = type;
        this.factor = factor;
    }
}
