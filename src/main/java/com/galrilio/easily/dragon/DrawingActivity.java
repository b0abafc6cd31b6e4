/*
 * Runs a tracing screen for the picture group named by the ref_id extra. init reads that group's
 * step image names from DatabaseAccess once, then the prev and next buttons move a shared step
 * index through them with showStep. The nested DrawView holds the only copy of the user's strokes,
 * and saveImage reads its bitmap, writes a PNG and passes the file path to ShareImage. The isSave
 * flag is set only after a successful write, and it decides whether back leaves at once or asks
 * first through the exit dialog.
 */
package com.galrilio.easily.dragon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galrilio.easily.dragon.database.DatabaseAccess;
import com.galrilio.easily.dragon.util.Constant;

import hari.bounceview.BounceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Shows the category's step pictures one at a time above a white surface the finger draws on.
 * Save writes the surface under DragonPaint/Drawing/ and opens ShareImage.
 */
public class DrawingActivity extends AppCompatActivity {
    ImageView img_step, btn_prev, btn_next, btn_back, btn_save;
    FrameLayout draw_layout;
    DrawView drawView;
    String image_path;
    int ref_id;
    /**
     * Starts false and is set true only in saveImage, after the PNG is written; onBackPressed
     * reads it.
     */
    boolean isSave;
    /**
     * Asset file names under images/, one per step, in the order DatabaseAccess returns them.
     */
    private List<String> imageStepsList;
    /**
     * Index into imageStepsList of the picture on screen; showStep changes it only to a valid
     * index.
     */
    int step;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing);
        // init must run before setClick because setClick attaches listeners to the views that init
        // looks up.
        init();
        setClick();
    }

    private void init() {
        // A missing extra gives 0, which is passed to getSubCategoryData as it is.
        ref_id = getIntent().getIntExtra("ref_id", 0);
        image_path = getIntent().getStringExtra("imagePath");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(false);
        supportActionBar.setTitle("");

        btn_back = findViewById(R.id.btn_back);
        btn_save = findViewById(R.id.btn_save);
        img_step = findViewById(R.id.img_step);
        btn_prev = findViewById(R.id.btn_prev);
        btn_next = findViewById(R.id.btn_next);
        draw_layout = findViewById(R.id.draw_layout);
        // The DrawView is created in code and fills draw_layout, so its onSizeChanged runs at
        // layout and gives it a bitmap the size of that frame.
        drawView = new DrawView(this);
        draw_layout.addView(drawView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        BounceView.addAnimTo(btn_back);
        BounceView.addAnimTo(btn_save);
        BounceView.addAnimTo(btn_prev);
        BounceView.addAnimTo(btn_next);

        // The database is opened for this one query and closed again before any step is shown.
        DatabaseAccess access = DatabaseAccess.getInstance(this);
        access.open();
        imageStepsList = access.getSubCategoryData(ref_id);
        access.close();
        // Starts on the first step; with an empty list showStep returns early and img_step keeps
        // what the layout gave it.
        showStep(0);
    }

    private void setClick() {
        // The back button goes through onBackPressed, so it follows the same save check as the
        // system back.
        btn_back.setOnClickListener(v -> onBackPressed());
        btn_save.setOnClickListener(v -> saveImage());
        // Out-of-range targets are ignored by showStep, so prev on the first step and next on the
        // last do nothing; for example, with 3 steps and step 2, next asks for 3 and step stays 2.
        btn_prev.setOnClickListener(v -> showStep(step - 1));
        btn_next.setOnClickListener(v -> showStep(step + 1));
    }

    /** Shows the step at this index; an index past either end leaves the current step. */
    private void showStep(int index) {
        if (index < 0 || index >= imageStepsList.size()) {
            return;
        }
        step = index;
        // getBitmapFromAsset returns null for an unreadable name, and a null bitmap clears the
        // image view.
        img_step.setImageBitmap(Constant.getBitmapFromAsset(this, "images/" + imageStepsList.get(step)));
    }

    private void saveImage() {
        // Null means the view has not been laid out yet, so there is nothing to save.
        Bitmap bitmap = drawView.getBitmap();
        if (bitmap == null) {
            return;
        }
        // mkdirs runs on every save and has no effect when the folder already exists.
        File folder = new File(getExternalFilesDir(null).getAbsolutePath() + "/DragonPaint/Drawing/");
        folder.mkdirs();
        // Naming by milliseconds gives each save its own file and lets Constant.getCreationList
        // sort the files by name.
        File imgFile = new File(folder, System.currentTimeMillis() + ".png");
        try (FileOutputStream fileOutputStream = new FileOutputStream(imgFile)) {
            // The quality value has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        } catch (IOException e) {
            e.printStackTrace();
            // On a failed write isSave stays false and ShareImage is not opened.
            return;
        }
        isSave = true;
        Intent intent = new Intent(DrawingActivity.this, ShareImage.class);
        intent.putExtra("imagePath", imgFile.getAbsolutePath());
        intent.putExtra("ref_id", ref_id);
        // ShareImage receives the new file's path, the group's ref_id and IsDrawing set to true.
        intent.putExtra("IsDrawing", true);
        startActivity(intent);
        Toast.makeText(DrawingActivity.this, "" + getString(R.string.save_toast),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // After a save, back closes directly; otherwise the user confirms leaving.
        if (isSave) {
            finish();
        } else {
            showExitDialog();
        }
    }

    public void showExitDialog() {
        // createDialog already makes btn_close dismiss the dialog; only the yes button is wired
        // here, and it also closes this activity.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_exit_paint, null);
        AlertDialog alertDialog = Constant.createDialog(this, dialogView);
        ImageView btn_yes = dialogView.findViewById(R.id.btn_right);
        BounceView.addAnimTo(btn_yes);
        btn_yes.setOnClickListener(view -> {
            alertDialog.dismiss();
            finish();
        });
        alertDialog.show();
    }

    /**
     * White surface for finger strokes. Finished strokes are drawn into a bitmap of the view's
     * size, which is what gets saved; the stroke in progress is only drawn on screen.
     */
    public static class DrawView extends View {
        /**
         * The stroke being drawn; it is reset after each finger lift, once it has been copied into
         * bitmap.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint();
        /**
         * Created in onSizeChanged at the view's size; a later size change replaces it with a
         * blank white one, so earlier strokes are lost.
         */
        private Bitmap bitmap;
        /**
         * Draws into bitmap; it is null until the view first gets a non-zero size.
         */
        private Canvas canvas;

        public DrawView(Context context) {
            super(context);
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            // Strokes are always black, 8 pixels wide, with round ends and joins; this screen
            // offers no colour or width choice.
            paint.setStrokeWidth(8f);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        /** The white background with the finished strokes, or null before the first layout. */
        public Bitmap getBitmap() {
            return bitmap;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // A zero width or height would make createBitmap throw, so such sizes keep the old
            // bitmap.
            if (w > 0 && h > 0) {
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
            }
        }

        @Override
        protected void onDraw(Canvas c) {
            if (bitmap != null) {
                // The finished strokes are drawn first, so the live path appears on top of them.
                c.drawBitmap(bitmap, 0, 0, null);
            }
            c.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each stroke starts from an empty path, because the path is reset on every
                    // up.
                    path.moveTo(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each move adds a straight segment, and the round join softens the corners
                    // between segments.
                    path.lineTo(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    // The up point ends the stroke, which is then copied into the bitmap;
                    // resetting afterwards stops the next stroke from drawing this one again.
                    path.lineTo(x, y);
                    if (canvas != null) {
                        canvas.drawPath(path, paint);
                    }
                    path.reset();
                    break;
                default:
                    // Any other action returns false and causes no redraw.
                    return false;
            }
            invalidate();
            // Returning true on the down event is what makes the view receive the move and up
            // events that follow.
            return true;
        }
    }
}
