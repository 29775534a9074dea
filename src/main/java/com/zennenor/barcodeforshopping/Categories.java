package com.zennenor.barcodeforshopping;

/**
 * Plain data holder for a row of the Categories table, in its column order.
 */
public class Categories {

    /**
     * Attributs de l'objet Categories
     */
    public int id; // identifiant de la catégorie
    public String name, description, image;
    public int active;

    /**
     * Stores each value as given, with no check, so a null name or image stays null.
     */
    public Categories(int id, String name, String description, String image, int active) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.image = image;
        this.active = active;
    }
}
