/*
 * Checks whether any network is connected, and holds the home screen as a nested activity. The
 * home screen starts the mobile ads SDK and asks for image-storage permission when it is missing.
 * It then routes taps on six image buttons through one click handler to other activities, a share
 * chooser, a rating dialog or the privacy page. The back key is intercepted to show a custom exit
 * dialog whose confirm button calls finishAffinity.
 */
package com.galrilio.easily.dragon;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.MobileAds;
import com.galrilio.easily.dragon.util.Constant;

import hari.bounceview.BounceView;

import java.util.Objects;

/**
 * Keeps a context only to reach the connectivity system service from isConnectingToInternet.
 */
public class ConnectionDetector {
    private Context _context;

    public ConnectionDetector(Context context) {
        this._context = context;
    }

    /**
     * Returns true as soon as any network from the connectivity service is in the CONNECTED state.
     * For example, Wi-Fi DISCONNECTED and mobile CONNECTED gives true on the mobile entry. It
     * returns false when the service or the network array is null, or when no entry is connected.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo networkInfo : info) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Home screen activity that is its own click listener, so one switch in onClick serves every
     * wired button.
     */
    public static class HomePage extends AppCompatActivity implements View.OnClickListener {

        ImageView btn_start, btn_fav, btn_mywork, btn_share, btn_privacy, btn_rate;

        @SuppressLint("CutPasteId")
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.home_page);

            // The completion callback is empty, so nothing here waits for ads initialization to
            // finish.
            MobileAds.initialize(this, initializationStatus -> {
            });

            Log.e("checkpermission===", "--" + checkPermission(getApplicationContext()));
            // Permission is requested only when checkPermission reports it missing. init runs
            // either way, so the buttons are wired while the request is pending or after a denial.
            if (!checkPermission(getApplicationContext())) {
                requestPermission();
            }
            init();
        }

        /**
         * On Android 13 (TIRAMISU) and later only READ_MEDIA_IMAGES is checked. On older versions
         * both read and write external storage must be granted, so a grant of read alone returns
         * false.
         */
        public boolean checkPermission(Context context) {
            Log.e("checkpermission===", "111");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
            } else {
                int readPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
                int writePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED;
            }
        }

        /**
         * Asks for the same permission set that checkPermission tests on each version, with
         * request code 2 in both branches.
         */
        public void requestPermission() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityCompat.requestPermissions(HomePage.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 2);
            } else {
                ActivityCompat.requestPermissions(HomePage.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }

        @SuppressLint("CutPasteId")

        private void init() {
            btn_start = findViewById(R.id.btn_start);
            btn_fav = findViewById(R.id.btn_fav);
            btn_mywork = findViewById(R.id.btn_mywork);
            btn_share = findViewById(R.id.btn_share);
            btn_privacy = findViewById(R.id.btn_privacy);
            btn_rate = findViewById(R.id.btn_rate);


            // Each button gets this activity as listener plus the bounce touch animation.
            setClick(btn_start);
            setClick(btn_fav);
            setClick(btn_mywork);
            setClick(btn_share);
            setClick(btn_rate);
            setClick(btn_privacy);


            // Only the start button runs the R.anim.play animation when the screen opens.
            btn_start.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.play));
        }

        private void setClick(View v) {
            v.setOnClickListener(this);
            BounceView.addAnimTo(v);
        }

        @Override
        public void onClick(View view) {
            // Dispatches by resource id; an id with no case falls through and does nothing.
            switch (view.getId()) {
                case R.id.btn_start:
                    startActivity(new Intent(HomePage.this, SelectImage.class));
                    break;

                case R.id.btn_fav:
                    startActivity(new Intent(HomePage.this, FavImageActivity.class));
                    break;

                case R.id.btn_mywork:
                    startActivity(new Intent(HomePage.this, GalleryActivity.class));
                    break;


                case R.id.btn_share:
                    share();
                    break;
                case R.id.btn_rate:

                    Constant.showRatingDialog(this);
                    break;

                case R.id.btn_privacy:
                    // Opens the privacy URL from a string resource with ACTION_VIEW, so the system
                    // picks the app that handles it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_link))));

                    break;
            }
        }

        /**
         * Builds a plain-text share whose body is the SHARE_APP_LINK string with this app's
         * package name appended, and shows it in a chooser titled "Share Link!". The NEW_DOCUMENT
         * flag asks for the chosen target to open as its own document task.
         */
        public void share() {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Xyz");

            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.SHARE_APP_LINK) + getPackageName());

            startActivity(Intent.createChooser(sendIntent, "Share Link!"));
        }

        /**
         * Inflates the exit layout into an AlertDialog with a transparent window background, so
         * the layout's own shape shows, and applies the dialog animation style. Close dismisses
         * the dialog; confirm calls finishAffinity, which finishes this activity and those below
         * it in the task with the same affinity.
         */
        public void showExitDialog() {

            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_exit, null);
            alertDialogBuilder.setView(dialogView);

            ImageView btn_close = dialogView.findViewById(R.id.btn_close);
            ImageView btn_right = dialogView.findViewById(R.id.btn_right);

            BounceView.addAnimTo(btn_close);
            BounceView.addAnimTo(btn_right);

            final AlertDialog alertDialog = alertDialogBuilder.create();
            // requireNonNull throws here if the dialog has no window; the next line then calls
            // getWindow() again without a check.
            Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
            alertDialog.show();

            btn_close.setOnClickListener(v -> alertDialog.dismiss());
            btn_right.setOnClickListener(v -> ActivityCompat.finishAffinity(HomePage.this));

        }

        /**
         * The back key never leaves directly; it always shows the exit dialog.
         */
        @Override
        public void onBackPressed() {

            showExitDialog();
        }
    }
}
