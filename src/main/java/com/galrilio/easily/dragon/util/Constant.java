/*
 * Static helpers the screens share, holding no state of their own. Everything persistent lives in
 * SharedPreferences, the app's external files folder, or the picture database reached through
 * DatabaseAccess. The tool lists feed HeaderToolsAdapter, and the bitmap helpers return null
 * instead of throwing on unreadable input. The saved-work helpers read the same DragonPaint
 * folders that DrawingActivity writes to. Every dialog is built by createDialog, which needs a
 * btn_close view in the inflated layout; callers wire their own buttons and then show the dialog.
 */
package com.galrilio.easily.dragon.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.galrilio.easily.dragon.R;
import com.galrilio.easily.dragon.database.DatabaseAccess;
import com.galrilio.easily.dragon.model.StoreColorModel;
import com.galrilio.easily.dragon.model.ToolsModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import hari.bounceview.BounceView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Shared helpers: tool lists, bitmaps, saved works and the app's dialogs.
 */
public class Constant {

    /**
     * Name of the preferences file; PREF_STORE_COLOR is the key of the JSON list of saved
     * colourings inside it.
     */
    private static final String PREF_NAME = "DragonPaint";
    private static final String PREF_STORE_COLOR = "store_color_model";

    /**
     * Header tools in the order of ColoringActivity's switch: exit, reset, undo, redo, save.
     */
    public static List<ToolsModel> getHeaderColorModel() {
        List<ToolsModel> list = new ArrayList<>();
        // Exit, reset and save use the same drawable for both states, so their icon never changes
        // with isSelect.
        list.add(new ToolsModel(R.drawable.tool_exit, R.drawable.tool_exit));
        list.add(new ToolsModel(R.drawable.tool_reset, R.drawable.tool_reset));
        // Undo and redo have a separate unselected drawable, so their look follows isSelect.
        list.add(new ToolsModel(R.drawable.undo, R.drawable.undo_unselected));
        list.add(new ToolsModel(R.drawable.redo, R.drawable.redo_unselected));
        list.add(new ToolsModel(R.drawable.tool_save, R.drawable.tool_save));
        return list;
    }

    /**
     * Bottom tools: favourite, colour picker, colour groups, fill. ColoringActivity adds the step
     * thumbnail and reverses the list.
     */
    public static List<ToolsModel> getBottomColorModel() {
        List<ToolsModel> list = new ArrayList<>();
        // The favourite tool comes first here and ends up last once ColoringActivity reverses the
        // list.
        list.add(new ToolsModel(R.drawable.un_fav_select, R.drawable.un_fav_select_1));
        list.add(new ToolsModel(R.drawable.tool_picker, R.drawable.tool_picker_unselect));
        list.add(new ToolsModel(R.drawable.tool_palette, R.drawable.tool_palette_unselect));
        list.add(new ToolsModel(R.drawable.tool_fill, R.drawable.tool_fill_unselect));
        return list;
    }

    /**
     * Decodes a picture from the app's assets, or returns null when it cannot be read.
     */
    public static Bitmap getBitmapFromAsset(Context context, String filePath) {
        // try-with-resources closes the asset stream whether decoding succeeds or fails;
        // decodeStream itself returns null for data it cannot decode.
        try (InputStream stream = context.getAssets().open(filePath)) {
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // The true flag turns on filtering; a zero or negative size makes createScaledBitmap
        // throw.
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * True when path is a picture saved under the app's external files dir and folder, false for
     * the name of a bundled picture.
     */
    public static boolean workImgSavedOrNot(Context context, String path, String folder) {
        // For example, with folder /DragonPaint/Coloring/ an existing file inside that folder
        // gives true, while a bare asset name fails the prefix test.
        String savedFolder = context.getExternalFilesDir(null).getAbsolutePath() + folder;
        // The null check comes first, so startsWith is never called on null, and the existence
        // test catches files deleted after the path was stored.
        return path != null && path.startsWith(savedFolder) && new File(path).exists();
    }

    /**
     * Opens the database for a single read and closes it again; setFavIcon treats 0 as not
     * favourite.
     */
    public static int getFavData(Context context, int ref_id) {
        DatabaseAccess access = DatabaseAccess.getInstance(context);
        access.open();
        int fav = access.getFav(ref_id);
        access.close();
        return fav;
    }

    /**
     * The saved colourings' paths and ref_ids, in the order they were saved; never null.
     */
    public static List<StoreColorModel> getStoreColorModel(Context context) {
        List<StoreColorModel> list = new ArrayList<>();
        // A missing key reads as an empty JSON array, so the first use gives an empty list.
        String json = getPreferences(context).getString(PREF_STORE_COLOR, "[]");
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Each entry needs both image_path and ref_id; getString and getInt throw
                // JSONException if either key is missing.
                JSONObject object = array.getJSONObject(i);
                list.add(new StoreColorModel(object.getString("image_path"), object.getInt("ref_id")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Replaces the whole stored list with storeColorModel, in the same order.
     */
    public static void saveModel(Context context, List<StoreColorModel> storeColorModel) {
        JSONArray array = new JSONArray();
        try {
            for (StoreColorModel model : storeColorModel) {
                array.put(new JSONObject().put("image_path", model.image_path).put("ref_id", model.ref_id));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply writes to disk in the background, but a read right after it already sees the new
        // value.
        getPreferences(context).edit().putString(PREF_STORE_COLOR, array.toString()).apply();
    }

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static List<String> getColoringCreationList(Activity activity) {
        // The folder strings begin and end with a slash because getCreationList appends them
        // directly to the files dir path.
        return getCreationList(activity, "/DragonPaint/Coloring/");
    }

    public static List<String> getDrawingCreationList(Activity activity) {
        return getCreationList(activity, "/DragonPaint/Drawing/");
    }

    /**
     * Absolute paths of the pictures in folder. They are named by the time they were saved, so
     * sorting by name keeps the order of saving.
     */
    private static List<String> getCreationList(Activity activity, String folder) {
        List<String> paths = new ArrayList<>();
        // listFiles returns null when the folder does not exist yet, which gives an empty list.
        File[] files = new File(activity.getExternalFilesDir(null).getAbsolutePath() + folder).listFiles();
        if (files != null) {
            // File compares by path name; the names DrawingActivity writes are millisecond counts,
            // so name order matches saving order as long as the counts have the same number of
            // digits.
            Arrays.sort(files);
            for (File file : files) {
                // Subfolders are skipped.
                if (file.isFile()) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    public static String getTextString(String text) {
        return text;
    }

    /**
     * Shares the saved picture as an image through the app's FileProvider.
     */
    public static void shareImage(String path, Activity activity) {
        // The authority is the package name plus .provider, so it must match the app's declared
        // FileProvider, and the file must lie in a folder that provider shares, or getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this read grant the receiving app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share Image"));
    }

    /**
     * Builds a dialog around view with a transparent window, the dialog animation and a close
     * button that dismisses it. The caller shows it.
     */
    public static AlertDialog createDialog(Activity activity, View view) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).setView(view).create();
        // requireNonNull fails at once if the dialog has no window; the transparent background
        // leaves only the inflated layout visible.
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        // Every layout passed here must contain btn_close, or the next lines throw
        // NullPointerException.
        ImageView btn_close = view.findViewById(R.id.btn_close);
        BounceView.addAnimTo(btn_close);
        btn_close.setOnClickListener(v -> alertDialog.dismiss());
        return alertDialog;
    }

    public static void showRatingDialog(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_rating, null);
        AlertDialog alertDialog = createDialog(activity, view);
        ImageView btn_rate = view.findViewById(R.id.btn_rate);
        BounceView.addAnimTo(btn_rate);
        btn_rate.setOnClickListener(v -> {
            alertDialog.dismiss();
            // The store address is the SHARE_APP_LINK string with the package name appended.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(activity.getString(R.string.SHARE_APP_LINK) + activity.getPackageName())));
        });
        alertDialog.show();
    }

    /**
     * The picture dialog: the picture, a favourite toggle for ref_id, Coloring and Drawing. Every
     * dismissal calls onDialogDismiss.
     */
    public static void showImageDialog(int ref_id, Activity activity, String imageName, ImageDialogInterface dialogInterface) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_image, null);
        AlertDialog alertDialog = createDialog(activity, view);
        ImageView img_picture = view.findViewById(R.id.img_picture);
        ImageView btn_fav = view.findViewById(R.id.btn_fav);
        ImageView btn_coloring = view.findViewById(R.id.btn_coloring);
        ImageView btn_drawing = view.findViewById(R.id.btn_drawing);
        BounceView.addAnimTo(btn_fav);
        BounceView.addAnimTo(btn_coloring);
        BounceView.addAnimTo(btn_drawing);
        // imageName is an asset name under images/, the same naming SelectImageAdapter uses.
        img_picture.setImageBitmap(getBitmapFromAsset(activity, "images/" + imageName));
        // The icon starts from the stored value and, after each toggle, is read again from the
        // database rather than flipped locally.
        setFavIcon(btn_fav, getFavData(activity, ref_id));
        btn_fav.setOnClickListener(v -> {
            DatabaseAccess access = DatabaseAccess.getInstance(activity);
            access.open();
            // updateFav changes the stored value, and getFav then reads it back so the icon shows
            // what was written.
            access.updateFav(ref_id);
            int fav = access.getFav(ref_id);
            access.close();
            setFavIcon(btn_fav, fav);
        });
        btn_coloring.setOnClickListener(v -> {
            // Dismissing here also triggers onDialogDismiss through the listener set below, so a
            // Coloring tap leads to both callbacks.
            alertDialog.dismiss();
            dialogInterface.onDialogColoring();
        });
        btn_drawing.setOnClickListener(v -> {
            alertDialog.dismiss();
            dialogInterface.onDialogDrawing();
        });
        // Set before show, so closing by any route, including btn_close and back, reports
        // onDialogDismiss.
        alertDialog.setOnDismissListener(dialog -> dialogInterface.onDialogDismiss());
        alertDialog.show();
    }

    private static void setFavIcon(ImageView btn_fav, int fav) {
        // Any non-zero fav value counts as a favourite.
        btn_fav.setImageResource(fav == 0 ? R.drawable.un_fav_select : R.drawable.fav_red_select);
    }

    /**
     * Shows a bundled picture, such as the finished step picture, with a close button.
     */
    public static void displayImageDialog(Activity activity, String assetPath) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_display_image, null);
        AlertDialog alertDialog = createDialog(activity, view);
        ImageView img_display = view.findViewById(R.id.img_display);
        img_display.setImageBitmap(getBitmapFromAsset(activity, assetPath));
        alertDialog.show();
    }

    /**
     * Shows a saved picture at full size. From the gallery it also offers share, and delete, which
     * deletes the file and then calls onCreationDialogDismiss.
     */
    public static void showDisplayCreationDialog(Activity activity, boolean isDrawing, String path, boolean fromGallery, CreationDialogInterface creationDialogInterface) {
        // Uses the same layout as displayImageDialog; only the gallery case turns on its delete
        // and share buttons.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_display_image, null);
        AlertDialog alertDialog = createDialog(activity, view);
        ImageView img_display = view.findViewById(R.id.img_display);
        // decodeFile returns null for a missing file, which leaves the view blank.
        img_display.setImageBitmap(BitmapFactory.decodeFile(path));
        // Outside the gallery, delete and share keep the visibility the layout gives them.
        if (fromGallery) {
            ImageView btn_delete = view.findViewById(R.id.btn_delete);
            ImageView btn_share = view.findViewById(R.id.btn_share);
            btn_delete.setVisibility(View.VISIBLE);
            btn_share.setVisibility(View.VISIBLE);
            BounceView.addAnimTo(btn_delete);
            BounceView.addAnimTo(btn_share);
            btn_delete.setOnClickListener(v -> {
                // onCreationDialogDismiss runs after the dismiss whatever delete returns.
                new File(path).delete();
                alertDialog.dismiss();
                creationDialogInterface.onCreationDialogDismiss();
            });
            btn_share.setOnClickListener(v -> shareImage(path, activity));
        }
        alertDialog.show();
    }
}
