/*
 * Keeps the app's market data in one SQLite database with three tables: categories, products with
 * a price, barcode and category id, and a price history keyed by barcode. Write methods open the
 * database through the helper and insert, update or delete a single row. Read methods run a query,
 * build a Categories, Products or History object from each cursor row by column position, and
 * close the database in a finally block. The field db holds whichever database object was opened
 * last and is shared by every method. Read methods return null, not an empty list, when no row
 * matches.
 */
package com.zennenor.barcodeforshopping;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class Storage extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that already have the
     * database file.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "Market.db";

    private static final String CATEGORIES_TABLE = "Categories";
    private static final String PRODUCTS_TABLE = "products";
    private static final String HISTORY_TABLE = "history";

    private static final String CATEGORIES_ID = "categories_id";
    private static final String CATEGORIES_NAME = "categories_name";
    private static final String CATEGORIES_DESCRIPTION = "categories_description";
    private static final String CATEGORIES_IMAGE = "categories_image";
    private static final String CATEGORIES_ACTIVE = "categories_active";

    private static final String PRODUCTS_ID = "products_id";
    private static final String PRODUCTS_NAME = "products_name";
    private static final String PRODUCTS_DESCRIPTION = "products_description";
    private static final String PRODUCTS_IMAGE = "products_image";
    private static final String PRODUCTS_PRICE = "products_price";
    private static final String PRODUCTS_CATEGORY = "products_category";
    private static final String PRODUCTS_BARCODE = "products_barcode";
    private static final String PRODUCTS_TYPE = "products_type";
    private static final String PRODUCTS_FACTOR = "products_factor";

    private static final String HISTORY_ID = "history_id";
    private static final String HISTORY_NAME = "history_name";
    private static final String HISTORY_BARCODE = "history_barcode";
    private static final String HISTORY_PLACE = "history_place";
    private static final String HISTORY_TIME = "history_time";
    private static final String HISTORY_PRICE = "history_price";

    /**
     * Each method assigns this before using it. Read methods close it in finally, while write
     * methods leave it open, so it need not be open between calls.
     */
    private SQLiteDatabase db;

    public Storage (Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The read methods rely on this column order because they read cursor columns by index.
        // Inserting a column in the middle shifts every getX index after it.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+ HISTORY_TABLE + "("
                + HISTORY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + HISTORY_NAME + " TEXT, "
                + HISTORY_BARCODE + " TEXT, "
                + HISTORY_PLACE + " TEXT, "
                + HISTORY_TIME + " TEXT,"
                + HISTORY_PRICE + " REAL);");
        // addCategory never writes the active flag, so each new category gets the default 1.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+ CATEGORIES_TABLE + "("
                + CATEGORIES_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + CATEGORIES_NAME + " TEXT NOT NULL, "
                + CATEGORIES_DESCRIPTION + " TEXT, "
                + CATEGORIES_IMAGE + " TEXT, "
                + CATEGORIES_ACTIVE + " INTEGER DEFAULT 1 );");
        // products_category holds a categories_id value, but no foreign key is declared. Nothing
        // in this class removes a category's products when that category is deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+ PRODUCTS_TABLE + "("
                + PRODUCTS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + PRODUCTS_NAME + " TEXT NOT NULL, "
                + PRODUCTS_DESCRIPTION + " TEXT, "
                + PRODUCTS_IMAGE + " TEXT, "
                + PRODUCTS_PRICE+ " REAL, "
                + PRODUCTS_CATEGORY + " INTEGER, "
                + PRODUCTS_BARCODE + " TEXT, "
                + PRODUCTS_TYPE + " INTEGER, "
                + PRODUCTS_FACTOR + " REAL);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only categories and products are dropped. The history table keeps its rows across an
        // upgrade, and the IF NOT EXISTS in onCreate leaves it as it is.
        db.execSQL("DROP TABLE IF EXISTS "+CATEGORIES_TABLE);
        db.execSQL("DROP TABLE IF EXISTS "+PRODUCTS_TABLE);
        // Create tables again
        onCreate(db);
    }

    /**
     * Description and image may be null. A null name breaks the NOT NULL rule, and
     * SQLiteDatabase.insert then returns -1 instead of throwing; that result is not passed back to
     * the caller.
     */
    public void addCategory(String name, String description, String image) {
        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CATEGORIES_NAME, name);
        values.put(CATEGORIES_DESCRIPTION, description);
        values.put(CATEGORIES_IMAGE, image);
        // Inserting Row
        db.insert(CATEGORIES_TABLE, null, values);
    }

    public void deleteCategoryById(int id){
        db = this.getWritableDatabase();
        // The id is an int, so joining it into the SQL gives a plain number. Deleting an id that
        // no row has changes nothing.
        String sql = "DELETE FROM "+CATEGORIES_TABLE+"  where "+CATEGORIES_ID+" = "+id;
        db.execSQL(sql);
    }

    public void deleteProductById(int id){
        db = this.getWritableDatabase();
        String sql = "DELETE FROM "+PRODUCTS_TABLE+"  where "+PRODUCTS_ID+" = "+id;
        db.execSQL(sql);
    }

    public void deleteHistoryById(int id){
        db = this.getWritableDatabase();
        String sql = "DELETE FROM "+HISTORY_TABLE+"  where "+HISTORY_ID+" = "+id;
        db.execSQL(sql);
    }

    public ArrayList<Categories> getAllCategories() {
        ArrayList<Categories> allCategories = new ArrayList<Categories>();
        // The local variable and the field point at the same object. The finally block closes it
        // through the field, so it is closed however the method exits, including the early return
        // of null.
        SQLiteDatabase db = this.db = getReadableDatabase();
        try {
            String query = "SELECT  * FROM " + CATEGORIES_TABLE;
            try (Cursor cursor = db.rawQuery(query, null)) {
                // moveToFirst is false for an empty table, so the method returns null instead of
                // the empty list.
                if (cursor.moveToFirst()) {
                    do {
                        // Indices 0 to 4 follow the CREATE TABLE order: id, name, description,
                        // image, active.
                        allCategories.add(new Categories(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4)));
                    } while (cursor.moveToNext());
                } else {
                    return null;
                }
            }
        } finally {
            try {
                this.db.close();
            } catch (Exception ignored) {
            }
        }
        return allCategories;
    }

    /**
     * Returns the id of the first row whose name matches exactly, or -1 when none does. Names are
     * not unique, so with duplicates the id returned depends on the row order SQLite gives back.
     */
    public int getIdCategoryByName(String category_name) {
        int id;
        SQLiteDatabase db = this.db = getReadableDatabase();
        try {
            String query = "SELECT  * FROM " + CATEGORIES_TABLE + " WHERE " + CATEGORIES_NAME + " = ?";
            // The name is bound as a parameter. String.valueOf turns a null name into the text
            // "null", so a null name matches only a category literally named that.
            try (Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(category_name)})) {
                if (cursor.moveToFirst()) {
                        id = cursor.getInt(0);
                } else {
                    return -1;
                }
            }
        } finally {
            try {
                this.db.close();
            } catch (Exception ignored) {
            }
        }
        return id;
    }

    /**
     * category is stored as a categories_id, for example one from getIdCategoryByName. A -1 from
     * that lookup would be stored as it is.
     */
    public void addProduct(String name, String description, String image,float price,int category,String barcode,int type,float factor) {
        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PRODUCTS_NAME, name);
        values.put(PRODUCTS_DESCRIPTION, description);
        values.put(PRODUCTS_IMAGE, image);
        values.put(PRODUCTS_PRICE, price);
        values.put(PRODUCTS_CATEGORY, category);
        values.put(PRODUCTS_BARCODE, barcode);
        values.put(PRODUCTS_TYPE, type);
        values.put(PRODUCTS_FACTOR, factor);
        // Inserting Row
        db.insert(PRODUCTS_TABLE, null, values);
    }

    /**
     * time is stored as text exactly as given, so any ordering by time depends on the format the
     * caller uses.
     */
    public void addHistory(String name, String barcode, float price, String place, String time) {
        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(HISTORY_NAME, name);
        values.put(HISTORY_BARCODE, barcode);
        values.put(HISTORY_PLACE, place);
        values.put(HISTORY_TIME, time);
        values.put(HISTORY_PRICE, price);
        // Inserting Row
        db.insert(HISTORY_TABLE, null, values);
    }

    /**
     * Overwrites every column of the row with this id, category being the category id. If no row
     * has this id, nothing is updated.
     */
    public void updateProduct(int id,String name, String description, String image,float price,int category, String barcode, int type, float factor) {
        db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PRODUCTS_NAME, name);
        values.put(PRODUCTS_DESCRIPTION, description);
        values.put(PRODUCTS_IMAGE, image);
        values.put(PRODUCTS_PRICE, price);
        values.put(PRODUCTS_CATEGORY, category);
        values.put(PRODUCTS_BARCODE, barcode);
        values.put(PRODUCTS_TYPE, type);
        values.put(PRODUCTS_FACTOR, factor);
        // Updating Row
        db.update(PRODUCTS_TABLE,values,PRODUCTS_ID+"="+id, null );
    }

    public ArrayList<Products> getAllProducts() {
        ArrayList<Products> allProducts = new ArrayList<>();
        SQLiteDatabase db = this.db = getReadableDatabase();
        try {
            String query = "SELECT  * FROM " + PRODUCTS_TABLE;
            try (Cursor cursor = db.rawQuery(query, null)) {
                if (cursor.moveToFirst()) {
                    do {
                        // Indices 0 to 8 follow the products column order: id, name, description,
                        // image, price, category, barcode, type, factor.
                        allProducts.add(new Products(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getFloat(4), cursor.getInt(5),cursor.getString(6),cursor.getInt(7),cursor.getFloat(8)));
                    } while (cursor.moveToNext());
                } else {
                    return null;
                }
            }
        } finally {
            try {
                this.db.close();
            } catch (Exception ignored) {
            }
        }
        return allProducts;
    }

    public ArrayList<History> getAllHistory() {
        ArrayList<History> allHistory = new ArrayList<>();
        SQLiteDatabase db = this.db = getReadableDatabase();
        try {
            String query = "SELECT  * FROM " + HISTORY_TABLE;
            try (Cursor cursor = db.rawQuery(query, null)) {
                if (cursor.moveToFirst()) {
                    do {
                        // Columns 4 and 5 are time and then price, matching the history CREATE
                        // TABLE, and the constructor receives them in that order.
                        allHistory.add(new History(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getFloat(5)));
                    } while (cursor.moveToNext());
                } else {
                    return null;
                }
            }
        } finally {
            try {
                this.db.close();
            } catch (Exception ignored) {
            }
        }
        return  allHistory;
    }

    /**
     * Returns every history row for this barcode, or null when the barcode has none. There is no
     * ORDER BY, so the row order is whatever SQLite returns.
     */
    public ArrayList<History> getHistory(String barcode) {
        ArrayList<History> allHistory = new ArrayList<>();
        SQLiteDatabase db = this.db = getReadableDatabase();
        try {
            String query = "SELECT  * FROM " + HISTORY_TABLE+" where "+HISTORY_BARCODE+" = ?";
            try (Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(barcode)})) {
                if (cursor.moveToFirst()) {
                    do {
                        allHistory.add(new History(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getFloat(5)));
                    } while (cursor.moveToNext());
                } else {
                    return null;
                }
            }
        } finally {
            try {
                this.db.close();
            } catch (Exception ignored) {
            }
        }
        return allHistory;
    }

    public ArrayList<Products> getAllProductsByCategory(int categoryId) {
        ArrayList<Products> allProducts = new ArrayList<>();
        SQLiteDatabase db = this.db = getReadableDatabase();
        try {
            // categoryId is an int and goes straight into the SQL. An unknown id, or -1, finds no
            // row and the method returns null.
            String query = "SELECT  * FROM " + PRODUCTS_TABLE+" where "+PRODUCTS_CATEGORY+" = "+categoryId;
            try (Cursor cursor = db.rawQuery(query, null)) {
                if (cursor.moveToFirst()) {
                    do {
                        allProducts.add(new Products(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getFloat(4), cursor.getInt(5), cursor.getString(6),cursor.getInt(7),cursor.getFloat(8)));
                    } while (cursor.moveToNext());
                } else {
                    return null;
                }
            }
        } finally {
            try {
                this.db.close();
            } catch (Exception ignored) {
            }
        }
        return allProducts;
    }

    /**
     * Barcodes are not unique in the table, so this returns a list. The caller gets null, not an
     * empty list, when no product has this barcode.
     */
    public ArrayList<Products> getAllProductsByBarCode(String barcode) {
        ArrayList<Products> allProducts = new ArrayList<>();
        SQLiteDatabase db = this.db = getReadableDatabase();
        try {
            String query = "SELECT  * FROM " + PRODUCTS_TABLE+" where "+PRODUCTS_BARCODE+" = ?";
            try (Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(barcode)})) {
                if (cursor.moveToFirst()) {
                    do {
                        allProducts.add(new Products(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getFloat(4), cursor.getInt(5), cursor.getString(6),cursor.getInt(7),cursor.getFloat(8)));
                    } while (cursor.moveToNext());
                } else {
                    return null;
                }
            }
        } finally {
            try {
                this.db.close();
            } catch (Exception ignored) {
            }
        }
        return allProducts;
    }

}
