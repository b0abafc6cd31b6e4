/*
 * Shows the user's favourite images from the database in a two-column grid, or a no-data text when
 * there are none. Tapping an item stores its id and fill image in fields and opens the shared
 * image dialog. The dialog's callbacks then start coloring or drawing with those two values as
 * extras. The list is reloaded from the database when the dialog closes and when the activity
 * restarts.
 */
package com.galrilio.easily.dragon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrilio.easily.dragon.adapter.SelectImageAdapter;
import com.galrilio.easily.dragon.database.DatabaseAccess;
import com.galrilio.easily.dragon.model.Category;
import com.galrilio.easily.dragon.util.Constant;
import com.galrilio.easily.dragon.util.ImageDialogInterface;

import hari.bounceview.BounceView;

import java.util.ArrayList;
import java.util.List;

public class FavImageActivity extends AppCompatActivity implements ImageDialogInterface {

    RecyclerView recyclerView;
    SelectImageAdapter recMainAdapter;
    ProgressDialog progressDialog;
    List<Category> categories;

    TextView txt_no_data;
    /**
     * fill_image and ref_id hold the last tapped item. passIntent sends them, so an item tap must
     * set them before a dialog callback uses them.
     */
    String fill_image;
    int ref_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_image);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    private void init() {

        categories = new ArrayList<>();
        progressDialog = new ProgressDialog(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // action bar.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("");


        ImageView btnBackbtn = findViewById(R.id.btn_back);


        btnBackbtn.setOnClickListener(v -> backIntent());

        recyclerView = findViewById(R.id.recyclerView);
        // Must be looked up before setMainAdapter, because getAllFavData toggles this view's
        // visibility.
        txt_no_data = findViewById(R.id.txt_no_data);
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        setMainAdapter();
        BounceView.addAnimTo(btnBackbtn);
    }

    /**
     * Back, from the button or the key, starts the home activity instead of popping this one off
     * the stack.
     */
    public void backIntent() { startActivity(new Intent(FavImageActivity.this, ConnectionDetector.HomePage.class)); }

    @Override
    public void onBackPressed() { backIntent(); }

    /**
     * Loads favourites first so the adapter is built on the fresh list. The click lambda reads the
     * categories field at tap time, so position indexes whatever list getAllFavData last assigned.
     */
    public void setMainAdapter() {

        getAllFavData();
        Log.e("categories", "" + categories.size());
        recMainAdapter = new SelectImageAdapter(this, categories, (view, position, imageName) -> {
            ref_id = categories.get(position).id;
            fill_image = categories.get(position).fill_image;
            Constant.showImageDialog(ref_id, FavImageActivity.this, imageName, FavImageActivity.this);
        });
        recyclerView.setAdapter(recMainAdapter);
        recMainAdapter.notifyDataSetChanged();
    }

    /**
     * A null or empty fill image means no coloring version exists, so the user sees a toast
     * instead of a launch.
     */
    @Override
    public void onDialogColoring() {
        if (!TextUtils.isEmpty(fill_image)) {
            passIntent(ColoringActivity.class);
        } else {
            Toast.makeText(FavImageActivity.this, "" + getString(R.string.img_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends ref_id under the key ref_id and fill_image under the key imagePath to the given
     * activity.
     */
    public void passIntent(Class activityName) {
        Intent intent = new Intent(FavImageActivity.this, activityName);
        intent.putExtra("ref_id", ref_id);
        intent.putExtra("imagePath", fill_image);
        startActivity(intent);
    }

    /**
     * Reloads favourites when returning from another screen; the null check skips this if the
     * adapter was never built.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (recMainAdapter != null) {
            getAllFavData();
            recMainAdapter.setArray(categories);
        }
    }

    @Override
    public void onDialogDrawing() { passIntent(DrawingActivity.class); }

    /**
     * Refreshes the grid from the database each time the image dialog closes.
     */
    @Override
    public void onDialogDismiss() {
        getAllFavData();
        recMainAdapter.setArray(categories);

    }

    /**
     * Opens the database for this single query and closes it right after. The categories field is
     * replaced by the returned list, so callers hand it to the adapter again with setArray. A size
     * of 0 hides the grid and shows the no-data text.
     */
    public void getAllFavData() {
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(this);
        databaseAccess.open();
        categories = databaseAccess.getAllFavCategoryData();
        databaseAccess.close();
        if (categories.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            txt_no_data.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            txt_no_data.setVisibility(View.VISIBLE);
        }
    }
}
