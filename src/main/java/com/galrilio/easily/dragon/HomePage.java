/*
 * Acts as the app's start menu. On creation it initializes the Mobile Ads SDK, asks for
 * image-reading storage permission when checkPermission reports it missing, and then wires six
 * image buttons through init and setClick so that every tap reaches onClick. onClick maps each
 * button id to one target: another activity, the share chooser, a privacy-policy web link or the
 * rating dialog in Constant. Back does not leave the screen directly; it opens an exit dialog
 * whose confirm button finishes every activity in the task.
 */
package com.galrilio.easily.dragon;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

public class HomePage extends AppCompatActivity implements View.OnClickListener {

    ImageView btn_start, btn_fav, btn_mywork, btn_share, btn_rate, btn_privacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page);

        // The completion listener is empty, so nothing on this screen waits for initialization to
        // finish.
        MobileAds.initialize(this, initializationStatus -> {

        });

        Log.e("checkpermission===","--" +checkPermission(getApplicationContext()));

        // The permission is only requested when missing, and init still runs right after, so the
        // menu is usable while the system permission dialog is up.
        if (!checkPermission(getApplicationContext())) {
            requestPermission();
        }

        init();

    }

    /**
     * Returns true only when every permission for the running API level is granted. From Android
     * 13 (TIRAMISU) that is just READ_MEDIA_IMAGES. Below it both READ_EXTERNAL_STORAGE and
     * WRITE_EXTERNAL_STORAGE are needed, so one denied permission gives false.
     */
    public boolean checkPermission(Context context) {
        Log.e("checkpermission===","111");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {

                return false;
            } else {
                return true;
            }
        } else {
            int readExternalPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writeExternalPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (readExternalPermission != PackageManager.PERMISSION_GRANTED || writeExternalPermission != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Requests exactly the set that checkPermission tests for the same API level, with request
     * code 2. The user's answer arrives later through the activity's permission-result callback,
     * not as a return value.
     */
    public void requestPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 2);

        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);

        }
    }


    /**
     * Must run after setContentView in onCreate, because findViewById searches the inflated
     * home_page layout.
     */
    private void init() {

        btn_start = findViewById(R.id.btn_start);
        btn_fav = findViewById(R.id.btn_fav);
        btn_mywork = findViewById(R.id.btn_mywork);
        btn_share = findViewById(R.id.btn_share);
        btn_privacy = findViewById(R.id.btn_privacy);
        btn_rate = findViewById(R.id.btn_rate);

        setClick(btn_start);
        setClick(btn_fav);
        setClick(btn_mywork);
        setClick(btn_share);
        setClick(btn_rate);
        setClick(btn_privacy);

        // Only the start button gets the play animation.
        btn_start.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.play));


    }

    /**
     * Sends the view's taps to this activity's onClick and adds the BounceView press animation.
     */
    private void setClick(View iv_view) {
        iv_view.setOnClickListener(this);
        BounceView.addAnimTo(iv_view);


    }

    @Override
    public void onClick(View view) {
        // Ids that no case matches fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.btn_start:

                Intent gotomain = new Intent(HomePage.this, SelectImage.class);
                startActivity(gotomain);

                break;

            case R.id.btn_fav:

                Intent fav = new Intent(HomePage.this, FavImageActivity.class);
                startActivity(fav);

                break;

            case R.id.btn_mywork:
                Intent gotomywork = new Intent(HomePage.this, GalleryActivity.class);
                startActivity(gotomywork);
                break;

            case R.id.btn_share:
                share();
                break;

            case R.id.btn_privacy:
                // Opens the privacy_policy_link string resource with ACTION_VIEW, so whichever app
                // handles that URI shows it.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.privacy_policy_link))));
                break;

            case R.id.btn_rate:

                Constant.showRatingDialog(HomePage.this);
                break;

        }
    }

    /**
     * Shares plain text made of SHARE_APP_LINK followed directly by this app's package name, e.g.
     * "<link>" + "com.galrilio.easily.dragon".
     */
    public void share() {

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Xyz");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.SHARE_APP_LINK) + getPackageName());
        // Wrapping in a chooser makes the user pick a target app each time, under the title "Share
        // Link!".
        startActivity(Intent.createChooser(sharingIntent, "Share Link!"));

    }

    /**
     * Inflates dialog_exit as a custom view. The transparent window background lets the layout's
     * own shape show, and DialogAnimationTheme supplies the enter and exit animation. Close only
     * dismisses the dialog, while the other button calls finishAffinity, which finishes this
     * activity and those below it in the same task.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(HomePage.this);
        View view = LayoutInflater.from(HomePage.this).inflate(R.layout.dialog_exit, null);
        builder.setView(view);
        ImageView btn_close = view.findViewById(R.id.btn_close);
        ImageView btn_right = view.findViewById(R.id.btn_right);
        BounceView.addAnimTo(btn_close);
        BounceView.addAnimTo(btn_right);
        AlertDialog alertDialog = builder.create();
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        alertDialog.show();
        // The listeners can be attached after show() because they only run on later taps.
        btn_close.setOnClickListener((View v) -> {
            alertDialog.dismiss();
        });
        btn_right.setOnClickListener((View v) -> {
            ActivityCompat.finishAffinity(HomePage.this);
        });


    }


    /**
     * super is not called, so back never closes the screen by itself; leaving happens only through
     * the exit dialog's confirm button.
     */
    @Override
    public void onBackPressed() {

        showExitDialog();

    }
}
