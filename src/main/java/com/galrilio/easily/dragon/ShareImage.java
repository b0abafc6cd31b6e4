/*
 * Shows a saved creation whose file path arrives in the imagePath extra, together with ref_id and
 * the IsDrawing flag. It offers a full-view dialog, sharing, re-editing in ColoringActivity
 * (hidden for drawings), opening GalleryActivity, and going home. The gallery button follows the
 * same interstitial cycle as the picture-selection screen: onResume clears interstitialCanceled
 * and loads an ad when ADS_VISIBILITY is "YES", onPause drops the ad and sets the flag, and a
 * loaded ad is shown before the gallery opens. Back and the home button both start
 * ConnectionDetector.HomePage.
 */
package com.galrilio.easily.dragon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.galrilio.easily.dragon.util.Constant;

import hari.bounceview.BounceView;

public class ShareImage extends AppCompatActivity {

    /**
     * Read from the IsDrawing extra. It hides the edit button and is forwarded to the display
     * dialog and to GalleryActivity.
     */
    boolean isDrawing = false;

    RelativeLayout btn_fullscreen;

    ImageView saved_image, lout_more, btn_edit, btn_my_creation, btn_home;

    String path;
    /**
     * Defaults to 0 when the extra is missing and is passed unchanged to ColoringActivity on edit.
     */
    int ref_id;
    ProgressDialog progressDialog;
    ConnectionDetector cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);

        MobileAds.initialize(this, initializationStatus -> {

        });

        init();
    }

    /**
     * True from onPause until the next onResume. While it is true, the gallery button does
     * nothing.
     */
    boolean interstitialCanceled;

    @Override
    protected void onResume() {

        // Cleared before the ad load starts, so gallery taps are accepted again after returning.
        interstitialCanceled = false;

        if (getResources().getString(R.string.ADS_VISIBILITY).equals("YES")) {
            CallNewInterstitial();
        }

        super.onResume();
    }

    /**
     * Uses the drawing_page interstitial id. Offline, no request is made and the gallery opens
     * without an ad.
     */
    private void CallNewInterstitial() {

        cd = new ConnectionDetector(this);

        if (cd.isConnectingToInternet()) {
            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(this, getResources().getString(R.string.drawing_page_interstitial_id), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            mInterstitialAd = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            mInterstitialAd = null;
                        }
                    });

        }
    }

    private void init() {

        // A missing extra gives null here. The path feeds the bitmap decode, the display and share
        // helpers, and the edit intent.
        path = getIntent().getStringExtra("imagePath");
        isDrawing = getIntent().getBooleanExtra("IsDrawing", false);
        ref_id = getIntent().getIntExtra("ref_id", 0);
        progressDialog = new ProgressDialog(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(false);
        supportActionBar.setTitle("");

        ImageView btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener((View v) -> {
            backIntent();
        });

        saved_image = findViewById(R.id.saved_image);
        btn_fullscreen = findViewById(R.id.btn_fullscreen);
        lout_more = findViewById(R.id.lout_more);
        btn_edit = findViewById(R.id.btn_edit);
        btn_my_creation = findViewById(R.id.btn_my_creation);
        btn_home = findViewById(R.id.btn_home);

        BounceView.addAnimTo(lout_more);
        BounceView.addAnimTo(btn_edit);
        BounceView.addAnimTo(btn_my_creation);
        BounceView.addAnimTo(btn_home);
        BounceView.addAnimTo(btn_back);

        if (isDrawing) {
            // GONE also removes the button's space from the layout.
            btn_edit.setVisibility(View.GONE);
        }

        // decodeFile returns null when the file cannot be decoded, which leaves the ImageView
        // empty rather than failing.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        saved_image.setImageBitmap(bitmap);

        setClick();
    }

    private void setClick() {
        saved_image.setOnClickListener(view -> {

            Constant.showDisplayCreationDialog(ShareImage.this, isDrawing, path, false, null);

        });
        btn_home.setOnClickListener(v -> {
            backIntent();
        });
        btn_my_creation.setOnClickListener(v -> {

            // GalleryActivity opens once the ad is dismissed or fails to show; opening it pauses
            // this screen, which clears the ad.
            if (!interstitialCanceled) {

                if (mInterstitialAd != null) {

                    mInterstitialAd.show(ShareImage.this);
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            passIntent();

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            passIntent();
                        }

                        // The ad is cleared as soon as it appears, so the same ad object cannot be
                        // shown twice.
                        @Override
                        public void onAdShowedFullScreenContent() {

                            mInterstitialAd = null;
                        }
                    });
                } else {
                    passIntent();

                }
            }


        });
        // Hands the file path to Constant.shareImage, which does the sharing.
        lout_more.setOnClickListener((View v) -> {

            Constant.shareImage(path, ShareImage.this);

        });

        // Reopens ColoringActivity with the same path and ref_id this screen received.
        btn_edit.setOnClickListener((View v) -> {

            Intent in = new Intent(ShareImage.this, ColoringActivity.class);
            in.putExtra("imagePath", path);
            in.putExtra("ref_id", ref_id);
            startActivity(in);
        });


    }

    /**
     * Forwards isDrawing under the same IsDrawing key this screen reads.
     */
    private void passIntent() {
        Intent intent = new Intent(ShareImage.this, GalleryActivity.class);
        intent.putExtra("IsDrawing", isDrawing);
        startActivity(intent);
    }

    public void backIntent() {
        Intent intent = new Intent(ShareImage.this, ConnectionDetector.HomePage.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        backIntent();
    }


    /**
     * Written by the load callbacks, cleared in onPause and in onAdShowedFullScreenContent, and
     * read by the gallery button.
     */
    InterstitialAd mInterstitialAd;

    @Override
    protected void onPause() {

        // The ad is cleared before super.onPause, so a tap handled after leaving the screen finds
        // no ad to show.
        mInterstitialAd = null;
        interstitialCanceled = true;

        super.onPause();
    }
}
