/*
 * Lists every stored category with its image, name and description, and deletes one after the user
 * confirms a tap on it. onCreate copies the categories into parallel arrays in list order, so a
 * list position indexes both the arrays and the categories list. Confirming removes the category
 * by id and deletes its image file if it has one. It then reloads the screen by starting a new
 * instance and finishing this one. A deletion is refused while only one category is listed.
 */
package com.zennenor.barcodeforshopping;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

public class DeleteCategories extends AppCompatActivity {
    /**
     * Scratch views shared with MyAdapter.getView, which overwrites them for each row it builds.
     */
    TextView myTitle, myDescription;
    ImageView images;
    ListView listView;
    LayoutInflater layoutInflater;
    View row;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_categories);
        listView= findViewById(R.id.listView);
        final ArrayList<Categories> categories=MainActivity.storage.getAllCategories();
        // A null result leaves the list empty and without a click listener.
        if(categories!=null){

            int[] id = new int[categories.size()];
            String[] rTitle= new String[categories.size()];
            String[] rDescription= new String[categories.size()];
            String[] rImgs=new String[categories.size()];
            for(int i=0;i<categories.size();i++){
                id[i]=categories.get(i).id;
                rTitle[i]=categories.get(i).name;
                rDescription[i]=categories.get(i).description;
                // Categories without an image leave their slot null.
                if(categories.get(i).image!=null){
                   rImgs[i]=categories.get(i).image;

                }
            }
            MyAdapter adapter= new MyAdapter(this,id,rTitle,rDescription,rImgs);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    new AlertDialog.Builder(DeleteCategories.this)
                            .setTitle(getString(R.string.delete))
                            .setMessage(R.string.delete_category)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Refused while only one category is listed, so this screen
                                    // cannot remove the last one.
                                    if(categories.size()>1){
                                        MainActivity.storage.deleteCategoryById(categories.get(position).id);
                                        if(categories.get(position).image!=null){
                                            // The image file is removed after the database row,
                                            // and the result of delete is not checked.
                                            File file = new File(categories.get(position).image);
                                            file.delete();
                                        }

                                        // The reload is needed because categories and the adapter
                                        // arrays are snapshots taken in onCreate.
                                        refresh();
                                    }else{
                                        Toast.makeText(DeleteCategories.this,R.string.delete_category_alert,Toast.LENGTH_LONG).show();
                                    }
                                }})
                            .setNegativeButton(android.R.string.no, null).show();
                }
            });
        }
    }
    /**
     * Rebuilds the list by starting a fresh instance of this screen and finishing the current one.
     */
    public void refresh(){
        Intent intent=new Intent(this,DeleteCategories.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Row adapter over parallel arrays that must all be as long as title, whose length the
     * superclass uses as the item count.
     */
    class MyAdapter extends ArrayAdapter<String> {
        Context context;
        String[] rTitle;
        String[] rDescription;
        int[] id;
        String[] rImgs;

        MyAdapter (Context c, int[] id,String[] title, String[] description,String[] rImgs) {
            super(c, R.layout.row, R.id.textView1,title);
            this.id=id;
            this.context = c;
            this.rTitle = title;
            this.rDescription = description;
            this.rImgs=rImgs;

        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row rather than reusing convertView. It then fills the
            // image, title and description from the arrays at position.
            layoutInflater = (LayoutInflater)DeleteCategories.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = layoutInflater.inflate(R.layout.row, parent, false);
            images = row.findViewById(R.id.image);
            myTitle = row.findViewById(R.id.textView1);
            myDescription = row.findViewById(R.id.textView2);
            Bitmap myBitmap = BitmapFactory.decodeFile(rImgs[position] );
            images.setImageBitmap(myBitmap);
            myTitle.setText(rTitle[position]);
            myDescription.setText(rDescription[position]);
            return row;
        }

    }
}
