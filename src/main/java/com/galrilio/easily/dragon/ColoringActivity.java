/*
 * Runs a flood-fill coloring screen for one picture. The picture comes from a saved file or from
 * assets; a tap on it is mapped to a bitmap pixel, and TheAnimationTask fills from that pixel with
 * fill_color. Each fill is pushed onto undolist, and undo and redo replay fills from undolist and
 * redolist. Header tools handle exit, reset, undo, redo and save, while bottom tools open the
 * palette overlay, the free color picker, the favourite toggle and a step image. Saving writes a
 * PNG, records it in the stored model list, then finishes the screen or opens ShareImage.
 */
package com.galrilio.easily.dragon;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.galrilio.easily.dragon.adapter.AdapterDialog;
import com.galrilio.easily.dragon.adapter.AdapterSubColor;
import com.galrilio.easily.dragon.adapter.HeaderToolsAdapter;
import com.galrilio.easily.dragon.database.DatabaseAccess;
import com.galrilio.easily.dragon.model.CustomFlag;
import com.galrilio.easily.dragon.model.ModelColor;
import com.galrilio.easily.dragon.model.ModelGetColors;
import com.galrilio.easily.dragon.model.ModelUndoRedo;
import com.galrilio.easily.dragon.model.StoreColorModel;
import com.galrilio.easily.dragon.model.ToolsModel;
import com.galrilio.easily.dragon.task.TheAnimationTask;
import com.galrilio.easily.dragon.util.Constant;
import com.galrilio.easily.dragon.util.TouchImageView;
import com.skydoves.colorpickerview.listeners.ColorListener;

import hari.bounceview.BounceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * AdapterSubColor.ClickInterface is registered statically in init, so swatch taps from the pager
 * pages arrive in ItemClick.
 */
public class ColoringActivity extends AppCompatActivity implements AdapterSubColor.ClickInterface {
    RecyclerView rec_dialog;
    /**
     * The picture as loaded by setBitmaps. Fills are painted on a copy, so this bitmap keeps the
     * unfilled image.
     */
    public static Bitmap originalBitmap;
    /**
     * The mutable copy that fills paint on. After each fill it is replaced with the bitmap the
     * fill task returns.
     */
    public static Bitmap currentBitmap;
    /**
     * The bitmap the latest tap filled. Undo and redo both start their fills on this bitmap.
     */
    public static Bitmap bitmap;
    FrameLayout paintLayout;
    TouchImageView imageView;
    ImageView btn_close, dummy_imageView;
    /**
     * currentY and currentX hold the last tap in bitmap pixel coordinates, not view coordinates.
     */
    private static int currentY;
    private static int currentX;
    RecyclerView header_rec, bottom_rec, rec_2;
    RelativeLayout layout_dialog;
    String image_path;
    HeaderToolsAdapter headerToolsAdapter, bottomToolsAdapter;
    List<ToolsModel> headerToolsModels;
    List<ToolsModel> bottomToolsModels;
    /**
     * Hex string for the palette color; ItemClick and init parse it into fill_color.
     */
    public static String selected_color;
    public List<StoreColorModel> storeColorModel = new ArrayList<>();
    /**
     * isEdit comes from the intent: when set, a save overwrites image_path instead of creating a
     * file. isSave becomes true once saving starts, so back then leaves without asking.
     */
    boolean isEdit = false, isSave;
    public int RequestPermissionCode = 1;
    AdapterDialog dialogRecAdapter;
    List<ModelColor> colors_list = new ArrayList<>();
    ColorPagerAdapter colorPagerAdapter;
    AdapterSubColor pagerSubRec;
    ViewPager pager_color;
    ProgressDialog progressDialog;
    AdView mAdView;
    /**
     * Index of the favourite tool in bottomToolsModels after it is reversed; it matches case 4 of
     * the bottom click switch.
     */
    int FAV_ACTION = 4;
    int unSelectIcon;
    int selectIcon;
    public ArrayList<ModelUndoRedo> redolist;
    public ArrayList<ModelUndoRedo> undolist;
    /**
     * Loaded from the database for ref_id. Only its last entry is used, as the step image.
     */
    private List<String> imageStepsList;
    int ref_id;
    /**
     * ARGB color the next tap paints, set by a palette swatch or by the picker's OK button.
     */
    int fill_color;
    Dialog dialog;
    ProgressBar progress_bar;


    /**
     * Called from onResume, so a new banner request is made each time the screen comes back to the
     * front.
     */
    private void showbanner() {
        mAdView = findViewById(R.id.nativeadView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showbanner();
    }

    /**
     * Once a save has started, back finishes straight away; otherwise the user must confirm in the
     * exit dialog.
     */
    @Override
    public void onBackPressed() {
        if (isSave) {
            finish();
        } else {
            showExitDialog();
        }
    }

    public void setMainIntent() {
        finish();
    }

    /**
     * Builds the exit confirmation from a custom layout. The window background is made transparent
     * so only the layout's own shape shows. The close button only dismisses, and the right button
     * dismisses and then finishes through setMainIntent.
     */
    public void showExitDialog() {


        AlertDialog.Builder dialogb = new AlertDialog.Builder(this);
        final View dialogView;
        LayoutInflater inflater = LayoutInflater.from(this);
        dialogView = inflater.inflate(R.layout.dialog_exit_paint, null);
        dialogb.setView(dialogView);
        final ImageView btn_close = dialogView.findViewById(R.id.btn_close);
        ImageView btn_yes = dialogView.findViewById(R.id.btn_right);

        BounceView.addAnimTo(btn_close);
        BounceView.addAnimTo(btn_yes);
        final AlertDialog alertDialog = dialogb.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        alertDialog.show();
        btn_close.setOnClickListener(view -> alertDialog.dismiss());
        btn_yes.setOnClickListener(view -> {
            alertDialog.dismiss();

            setMainIntent();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before setClick, because setClick uses btn_close and imageView, which init
        // looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coloring);
        MobileAds.initialize(this, initializationStatus -> {
        });
        init();
        setClick();

    }

    /**
     * The close button hides the palette overlay. The touch listener on the picture turns a finger
     * lift into a fill at the touched pixel.
     */
    private void setClick() {
        btn_close.setOnClickListener(v -> layout_dialog.setVisibility(View.GONE));
        this.runOnUiThread(() -> imageView.setOnTouchListener((v, event) -> {
            // Only ACTION_UP fills. The listener returns false, so TouchImageView still gets every
            // event for its own pan and zoom.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (originalBitmap != null) {
                    currentX = (int) event.getX();
                    currentY = (int) event.getY();
                    // Ratio of the drawable width TouchImageView reports to the bitmap's pixel
                    // width. For example, a 1080-wide drawable over a 540-pixel bitmap gives 2, so
                    // a drawable point at (400, 300) maps to pixel (200, 150).
                    float ratioImg = TouchImageView.drawableWidthForDeviceRelated / originalBitmap.getWidth();
                    // Gives the touch in drawable coordinates, which the ratio below scales down
                    // to bitmap pixels.
                    PointF point = imageView.transformCoordTouchToBitmap(event.getX(), event.getY(), true);
                    currentX = (int) (point.x / ratioImg);
                    currentY = (int) (point.y / ratioImg);
                    bitmap = currentBitmap;
                    // Taps past the bitmap's right or bottom edge are ignored.
                    if (bitmap.getWidth() > currentX && bitmap.getHeight() > currentY) {
                        // The color under the tap is the region's old color. It is recorded so
                        // that undo can paint it back.
                        int pixel = bitmap.getPixel(currentX, currentY);
                        int selectedColor = fill_color;
                        Point p = new Point();
                        p.x = currentX;
                        p.y = currentY;
                        if (bitmap.getWidth() > currentX && bitmap.getHeight() > currentY) {
                            Log.e("currentX", currentX + " " + currentY + " " + pixel + " " + selectedColor);
                            // Arguments come in the same order undo and redo use: the seed point,
                            // the color found there, then the color to paint.
                            TheAnimationTask fillColor = new TheAnimationTask(bitmap, p, pixel, selectedColor, imageView);
                            fillColor.execute();
                            currentBitmap = fillColor.getBitmap();
                            // Each new fill is pushed onto undolist. The undo tool (header
                            // position 2) pops the newest entry, fills it back passing new_color
                            // then old_color, and moves it to redolist. Redo does the reverse,
                            // passing the colors the other way round.
                            undolist.add(new ModelUndoRedo(p, pixel, selectedColor));
                            enableDisableUndo();
                        }
                    }
                }
            }
            return false;
        }));
    }

    /**
     * Measures the view with its width capped at the display width and its height unbounded, then
     * returns the measured height. Below HONEYCOMB_MR2 it falls back to Display.getWidth. Calling
     * measure also overwrites the view's stored measured size.
     */
    public static int getViewHeight(View view) {
        int deviceWidth;
        Display display = ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            deviceWidth = size.x;
        } else {
            deviceWidth = display.getWidth();
        }

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(deviceWidth, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);

        return view.getMeasuredHeight();
    }

    /**
     * Same measurement as getViewHeight, but returns the measured width.
     */
    public static int getViewWidth(View view) {
        int deviceWidth;
        Display display = ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            deviceWidth = size.x;
        } else {
            deviceWidth = display.getWidth();
        }

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(deviceWidth, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);

        return view.getMeasuredWidth();
    }

    /**
     * The palette pager and the overlay list share colors_list. Picking a row in the overlay list
     * turns the pager to that row's page and hides the overlay.
     */
    private void setColorPickerAdapters() {
        //init Adapters
        rec_dialog.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        dialog = new Dialog(ColoringActivity.this, android.R.style.Theme_Translucent_NoTitleBar);

        // add Color pager data
        colors_list.clear();
        // colors_list is replaced by the list ModelGetColors returns, and both adapters below get
        // that same list.
        colors_list = ModelGetColors.getallcolordata();
        // Set adapter in pager view
        colorPagerAdapter = new ColorPagerAdapter(colors_list, getApplicationContext());
        pager_color.setAdapter(colorPagerAdapter);
        // set color recyclerview in dialog layout, that show colors...
        dialogRecAdapter = new AdapterDialog(getApplicationContext(), colors_list, (view, position) -> {

            pager_color.setCurrentItem(position);
            layout_dialog.setVisibility(View.GONE);
        });
        rec_dialog.setAdapter(dialogRecAdapter);
        // notify that data is changed
        colorPagerAdapter.notifyDataSetChanged();
        dialogRecAdapter.notifyDataSetChanged();

    }

    /**
     * Reads the extras ref_id (default 0), IsEdit and imagePath, then looks up views and sets the
     * default color. The database read must come before setBottomAdapter, which takes the last
     * step; an empty step list makes that call throw. setHeaderAdapter must run before
     * enableDisableUndo, which updates its adapter.
     */
    private void init() {
        redolist = new ArrayList<>();
        undolist = new ArrayList<>();
        ref_id = getIntent().getIntExtra("ref_id",0);
        isEdit = getIntent().getBooleanExtra("IsEdit", false);
        image_path = getIntent().getStringExtra("imagePath");
        progressDialog = new ProgressDialog(this);
        paintLayout = findViewById(R.id.paintLayout);
        imageView = findViewById(R.id.imageView);
        layout_dialog = findViewById(R.id.layout_dialog);
        pager_color = findViewById(R.id.pager_color);
        btn_close = findViewById(R.id.btn_close);
        rec_dialog = findViewById(R.id.rec_dialog);
        progress_bar = findViewById(R.id.progress_bar);
        dummy_imageView = findViewById(R.id.dummy_imageView);
        header_rec = findViewById(R.id.header_rec);
        bottom_rec = findViewById(R.id.bottom_rec);
        selected_color = "#F02640";
        fill_color = Color.parseColor(selected_color);

        DatabaseAccess access = DatabaseAccess.getInstance(this);
        access.open();
        imageStepsList = access.getSubCategoryData(ref_id);
        access.close();


        setHeaderAdapter();
        setBottomAdapter();
        setBitmaps();
        setColorPickerAdapters();
        // Static registration, so every AdapterSubColor reports swatch clicks to this activity.
        AdapterSubColor.setInterface(this);
        BounceView.addAnimTo(btn_close);
        enableDisableUndo();
    }

    /**
     * The undo entry moves to redolist only after its reverse fill has been started. currentBitmap
     * then takes the task's bitmap, as after a tap.
     */
    private void undo() {
        if (undolist != null && undolist.size() > 0) {
            TheAnimationTask animationTask = new TheAnimationTask(bitmap, undolist.get(undolist.size() - 1).point, undolist.get(undolist.size() - 1).new_color, undolist.get(undolist.size() - 1).old_color, imageView);
            animationTask.execute();
            currentBitmap = animationTask.getBitmap();
            redolist.add(undolist.get(undolist.size() - 1));
            undolist.remove(undolist.size() - 1);
        }


    }

    /**
     * A new tap does not clear redolist, so redo can still replay older entries after fresh fills.
     */
    private void redo() {
        if (redolist != null && redolist.size() > 0) {
            TheAnimationTask animationTask = new TheAnimationTask(bitmap, redolist.get(redolist.size() - 1).point,
                    redolist.get(redolist.size() - 1).old_color, redolist.get(redolist.size() - 1).new_color, imageView);
            animationTask.execute();
            currentBitmap = animationTask.getBitmap();
            undolist.add(redolist.get(redolist.size() - 1));
            redolist.remove(redolist.size() - 1);
        }

    }

    public void enableDisableUndo() {
        // Header positions 2 and 3 are the undo and redo tools, matching the click switch below.
        // Each icon shows whether its list has anything to replay.
        if (undolist.size() > 0) {
            headerToolsModels.get(2).setUn_select_icon(R.drawable.undo);
        } else {
            headerToolsModels.get(2).setUn_select_icon(R.drawable.undo_unselected);
        }
        if (redolist.size() > 0) {
            headerToolsModels.get(3).setUn_select_icon(R.drawable.redo);
        } else {
            headerToolsModels.get(3).setUn_select_icon(R.drawable.redo_unselected);

        }
        headerToolsAdapter.setArray(headerToolsModels);
    }


    /**
     * The header is a five-column grid. Positions 0 to 4 are exit, reset, undo, redo and save.
     */
    public void setHeaderAdapter() {
        header_rec.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
        headerToolsModels = Constant.getHeaderColorModel();
        headerToolsAdapter = new HeaderToolsAdapter(this, headerToolsModels, new HeaderToolsAdapter.SetClickListener() {
            @Override
            public void OnItemClick(int Position) {
                switch (Position) {
                    case 0:
                        showExitDialog();
                        break;
                    case 1:
                        // Reloads the image from disk or assets, discarding the fills on screen
                        // and their undo and redo history.
                        setBitmaps();
                        redolist.clear();
                        undolist.clear();
                        enableDisableUndo();
                        break;
                    case 2:
                        undo();
                        enableDisableUndo();
                        break;
                    case 3:
                        redo();
                        enableDisableUndo();
                        break;
                    case 4:
                        // Without permission the save is not run here. onRequestPermissionsResult
                        // starts it once the first requested permission is granted.
                        if (!checkPermission(getApplicationContext())) {
                            requestPermission();
                        } else {
                            new SaveImageTask().execute();
                        }
                        break;
                }
            }

            @Override
            public void OnImageClick(int Position) {

            }
        });
        header_rec.setAdapter(headerToolsAdapter);
    }

    /**
     * Constant.getFavData for ref_id picks the icon pair: 0 gives the un_fav icons, and any other
     * value gives the red ones. Both the selected and unselected icons of the favourite tool are
     * set, but the adapter is not refreshed here.
     */
    public void setFavArray() {

        int favColorNew = Constant.getFavData(this, ref_id);
        if (favColorNew == 0) {
            selectIcon = R.drawable.un_fav_select;
            unSelectIcon = R.drawable.un_fav_select_1;
        } else {
            selectIcon = R.drawable.fav_red_select;
            unSelectIcon = R.drawable.fav_red_unselect;
        }
        bottomToolsModels.get(FAV_ACTION).setIcon(selectIcon);
        bottomToolsModels.get(FAV_ACTION).setUn_select_icon(unSelectIcon);

    }

    /**
     * An image tool for the last step is appended, then the list is reversed, so that image tool
     * ends up at position 0. For example, four tools [a,b,c,d] plus image e become [e,d,c,b,a], so
     * positions 2, 3 and 4 are c, b and a. setFavArray must run after the reverse, because
     * FAV_ACTION is an index into the reversed order.
     */
    public void setBottomAdapter() {
        bottom_rec.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
        bottomToolsModels = Constant.getBottomColorModel();
        bottomToolsModels.add(new ToolsModel("images/" + imageStepsList.get(imageStepsList.size() - 1)));
        Collections.reverse(bottomToolsModels);
        setFavArray();
        // Position 1 starts out shown as selected.
        bottomToolsModels.get(1).setSelect(true);
        Log.e("bottomToolsModels", "" + bottomToolsModels.size());
        bottomToolsAdapter = new HeaderToolsAdapter(ColoringActivity.this, bottomToolsModels, new HeaderToolsAdapter.SetClickListener() {
            @Override
            public void OnItemClick(int Position) {
                switch (Position) {
                    case 2:
                        layout_dialog.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        setColorDialog();
                        break;
                    case 4:
                        // Toggles the favourite in the database, reads it back through
                        // setFavArray, then gives the changed models to the adapter.
                        DatabaseAccess access = DatabaseAccess.getInstance(ColoringActivity.this);
                        access.open();
                        access.updateFav(ref_id);
                        access.close();
                        setFavArray();
                        bottomToolsAdapter.setArray(bottomToolsModels);
                        break;
                }
            }

            @Override
            public void OnImageClick(int Position) {
                // Image taps show the last step picture in a dialog, whichever position was
                // tapped.
                Constant.displayImageDialog(ColoringActivity.this, "images/" + imageStepsList.get(imageStepsList.size() - 1));
            }
        });
        bottom_rec.setAdapter(bottomToolsAdapter);
    }

    /**
     * Also serves as the reset tool. It reloads originalBitmap and makes a fresh mutable copy for
     * currentBitmap, so earlier fills vanish from the working bitmap.
     */
    public void setBitmaps() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The screen width in pixels is passed to scaleBitmap as both the width and the height.
        int size = displayMetrics.widthPixels;

        // Loaded here so that SaveImage appends to the current saved list.
        storeColorModel = Constant.getStoreColorModel(getApplicationContext());
        Log.e("storeColorModel", getViewHeight(paintLayout )+"==="+getViewWidth(paintLayout));
        // A work already saved under the Coloring folder is decoded as stored, without scaling. If
        // decodeFile returns null, the copy call throws.
        if (Constant.workImgSavedOrNot(getApplicationContext(), image_path, "/DragonPaint/Coloring/")) {
            originalBitmap = BitmapFactory.decodeFile(image_path);
            imageView.setImageBitmap(originalBitmap);
            currentBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
        } else {
            // A fresh picture comes from assets under floodfillimages/. Only in this branch is it
            // also shown in dummy_imageView.
            originalBitmap = Constant.getBitmapFromAsset(this, "floodfillimages/" + image_path);
            originalBitmap = Constant.scaleBitmap(originalBitmap, size, size);
            imageView.setImageBitmap(originalBitmap);
            dummy_imageView.setImageBitmap(originalBitmap);

            // copy with true returns a mutable bitmap, which the fill needs in order to set
            // pixels.
            currentBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
        }
    }

    /**
     * Setting the adapter again rebuilds the pager pages, so the pager is then turned back to the
     * page the swatch came from.
     */
    @Override
    public void ItemClick(View v, int position, String color, int page_pos) {
        selected_color = color;
        fill_color = Color.parseColor(selected_color);
        pager_color.setAdapter(colorPagerAdapter);
        pager_color.setCurrentItem(page_pos);
    }

    /**
     * Opens a free color picker with a brightness slider. Closing it leaves fill_color unchanged,
     * and OK commits the last color the listener reported.
     */
    public void setColorDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_color_pallete);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        Objects.requireNonNull(dialog.getWindow()).setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // A one-element array lets the listener lambda store the color, since a captured local
        // must be effectively final.
        final int[] gColor = new int[1];
        com.skydoves.colorpickerview.ColorPickerView colorPickerView = dialog.findViewById(R.id.colorPickerView);
        ImageView btn_close = dialog.findViewById(R.id.btn_close_picker);
        ImageView btn_ok = dialog.findViewById(R.id.btn_select_color);
        BounceView.addAnimTo(btn_close);
        BounceView.addAnimTo(btn_ok);
        colorPickerView.attachBrightnessSlider(dialog.findViewById(R.id.brightnessSlide));
        CustomFlag flag = new CustomFlag(this, R.layout.layout_flag);
        colorPickerView.setFlagView(flag);
        colorPickerView.setColorListener((ColorListener) (color, fromUser) -> gColor[0] = color);
        btn_close.setOnClickListener(view -> dialog.dismiss());
        btn_ok.setOnClickListener(view -> {
            fill_color = gColor[0];
            dialog.dismiss();
        });
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Runs on the SaveImageTask background thread. It writes the bitmap the image view is showing,
     * which includes the fills, rather than currentBitmap.
     */
    private void SaveImage() {
        imageView.resetZoom();
        isSave = true;
        // This is the same folder that setBitmaps checks, so a saved work reopens from the file
        // without scaling.
        String path = getExternalFilesDir(null).getAbsolutePath() + "/DragonPaint/Coloring/";
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        Log.e("isexist===", "--" + folder.exists());
        Bitmap myBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        File imgFile;
        if (isEdit) {
            imgFile = new File(image_path);
        } else {
            // The millisecond timestamp gives each new save a distinct name.
            imgFile = new File(folder, System.currentTimeMillis() + ".png");
        }
        // Updated so that onPostExecute passes the written file's path to ShareImage.
        image_path = imgFile.getAbsolutePath();
        // An edit overwrites a picture that is recorded already; a second entry would put the
        // gallery's positions out of step with the stored ref_ids.
        if (!isEdit) {
            storeColorModel.add(new StoreColorModel(imgFile.getAbsolutePath(), ref_id));
        }
        // The model list is saved before the PNG is written. An IOException below is only printed,
        // and the list entry remains.
        Constant.saveModel(this, storeColorModel);
        try (FileOutputStream fileOutputStream = new FileOutputStream(imgFile)) {
            myBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // The first broadcast asks the media scanner to scan the storage root, and the second asks
        // it to scan the new file.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imgFile)));

    }

    /**
     * On API 33 and above only READ_MEDIA_IMAGES is requested; below that, both the read and write
     * storage permissions are requested.
     */
    public void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES
            }, RequestPermissionCode);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            }, RequestPermissionCode);

        }
    }

    /**
     * Uses the same split as requestPermission. Below API 33, both storage permissions must be
     * granted.
     */
    public boolean checkPermission(Context context) {
        Log.e("checkpermission===", "111");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
        } else {
            int readPermission = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            return readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        // Only the first result decides. Below API 33 that is the read permission.
        if (requestCode == RequestPermissionCode) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new SaveImageTask().execute();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Shows a progress dialog, saves in the background, then finishes when editing. For a new save
     * it opens ShareImage with the path and ref_id and shows a toast.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            //heavy work
            SaveImage();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (isEdit) {
                finish();
            } else {
                Intent intent = new Intent(ColoringActivity.this, ShareImage.class);
                intent.putExtra("imagePath", image_path);
                intent.putExtra("ref_id", ref_id);
                startActivity(intent);
                Toast.makeText(ColoringActivity.this, "" + getString(R.string.save_toast),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /////////////////// below class are related to view_pager_layout that shows customize color on selected row////////////////////////////////////////////////////////////////
    public class ColorPagerAdapter extends PagerAdapter {
        List<ModelColor> color_utils_list;
        Context context;

        ColorPagerAdapter(List<ModelColor> color_utils_list, Context context) {
            this.color_utils_list = color_utils_list;
            this.context = context;
        }

        @SuppressLint("SetTextI18n")
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_pagercolor, container, false);

            TextView tv_color_name = view.findViewById(R.id.tv_color_name);
            // rec_2 and pagerSubRec are overwritten on each page creation, so they refer to the
            // most recently built page.
            rec_2 = view.findViewById(R.id.rec_2);
            tv_color_name.setText(color_utils_list.get(position).name);
            pagerSubRec = new AdapterSubColor(getApplicationContext(), color_utils_list.get(position).
                    getSetColors(), position);
            // set color adapter in pager's rec_2 ...
            rec_2.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
            rec_2.setAdapter(pagerSubRec);

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup collection, int position, @NonNull Object view) {
            // Pages are removed as views, because instantiateItem returns the page view itself as
            // its key.
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            return color_utils_list.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The key object is the page view itself, so identity is enough.
            return view == object;
        }
    }


}
