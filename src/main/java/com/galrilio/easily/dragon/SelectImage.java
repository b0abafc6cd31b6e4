/*
 * Lists the pictures from the local database in a two-column grid; tapping one opens Constant's
 * image dialog, whose ImageDialogInterface callbacks choose coloring or drawing. ref_id holds the
 * tapped position plus one and is shared by the click handler, onDialogColoring and passIntent,
 * which reads categories at ref_id - 1 to forward that entry's fill_image path. Each onResume
 * requests a new banner and, when ADS_VISIBILITY is "YES", loads a fresh interstitial. onPause
 * drops the ad and sets interstitialCanceled. Coloring shows a loaded ad first and opens
 * ColoringActivity once it is dismissed or fails to show.
 */
package com.galrilio.easily.dragon;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.galrilio.easily.dragon.adapter.SelectImageAdapter;
import com.galrilio.easily.dragon.database.DatabaseAccess;
import com.galrilio.easily.dragon.model.Category;
import com.galrilio.easily.dragon.util.Constant;
import com.galrilio.easily.dragon.util.ImageDialogInterface;

import hari.bounceview.BounceView;

import java.util.ArrayList;
import java.util.List;

public class SelectImage extends AppCompatActivity implements ImageDialogInterface {

    /**
     * Replaced by the database rows in setMainAdapter; grid position p maps to categories.get(p).
     */
    List<Category> categories;
    RecyclerView recyclerView;
    SelectImageAdapter recMainAdapter;
    ProgressDialog progressDialog;
    AdView mAdView;
    /**
     * One-based index of the last tapped picture. For example, tapping the third cell (position 2)
     * sets 3, which passIntent reads back as categories.get(2).
     */
    int ref_id;

    /**
     * Filled asynchronously by the load callback. It is null before loading finishes, after a
     * failed load, and after onPause.
     */
    InterstitialAd mInterstitialAd;
    ConnectionDetector cd;

    /**
     * Called from onResume, so a new banner request is made every time the screen comes back.
     */
    private void showbanner() {

        mAdView = findViewById(R.id.nativeadView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    /**
     * True from onPause until the next onResume. While it is true, onDialogColoring neither shows
     * an ad nor opens ColoringActivity.
     */
    boolean interstitialCanceled;

    @Override
    protected void onPause() {
        mInterstitialAd = null;
        interstitialCanceled = true;

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        showbanner();

        // Cleared here so that coloring taps work again after returning to this screen.
        interstitialCanceled = false;

        // The string must match "YES" exactly. Any other value skips loading, which leaves
        // mInterstitialAd null, so coloring opens directly.
        if (getResources().getString(R.string.ADS_VISIBILITY).equals("YES")) {
            CallNewInterstitial();
        }

    }


    /**
     * Sends no request when ConnectionDetector reports no connection. Because loading is
     * asynchronous, a coloring tap that comes before onAdLoaded opens ColoringActivity without an
     * ad.
     */
    private void CallNewInterstitial() {

        cd = new ConnectionDetector(this);

        if (cd.isConnectingToInternet()) {
            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(this, getResources().getString(R.string.home_page_interstitial_id), adRequest,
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);


        MobileAds.initialize(this, initializationStatus -> {
        });


        init();


    }

    private void init() {

        categories = new ArrayList<>();
        progressDialog = new ProgressDialog(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        // getSupportActionBar is read right after setSupportActionBar, which gives it the toolbar
        // to wrap.
        supportActionBar.setDisplayHomeAsUpEnabled(false);
        supportActionBar.setTitle("");

        ImageView btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener((View v) -> {
            backIntent();
        });
        BounceView.addAnimTo(btn_back);

        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(layoutManager);

        setMainAdapter();

    }


    /**
     * Starts ConnectionDetector.HomePage without calling finish, so this activity is not closed
     * here.
     */
    public void backIntent() {
        Intent intent = new Intent(SelectImage.this, ConnectionDetector.HomePage.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        backIntent();
    }


    /**
     * Opens the database, copies every category into a list and closes it before building the
     * adapter, so the adapter works from the list alone.
     */
    public void setMainAdapter() {

        DatabaseAccess instance = DatabaseAccess.getInstance(this);
        instance.open();
        categories = instance.getAllCategoryData();
        instance.close();

        recMainAdapter = new SelectImageAdapter(this, categories, ((view, position, imagePath) -> {

            ref_id = position + 1;

            // This activity is passed both as context and as the listener, so the dialog's choices
            // come back to onDialogColoring, onDialogDrawing or onDialogDismiss.
            Constant.showImageDialog(ref_id, SelectImage.this, imagePath, SelectImage.this);

        }));
        recyclerView.setAdapter(recMainAdapter);
        recMainAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDialogColoring() {

        // TextUtils.isEmpty is true for both null and "", so an entry without a fill_image shows
        // the not-available toast instead.
        if (!TextUtils.isEmpty(categories.get(ref_id-1).fill_image))
        {
            if (!interstitialCanceled) {

                if (mInterstitialAd != null) {

                    // ColoringActivity opens once the ad is dismissed or fails to show. Opening it
                    // pauses this screen, which clears the ad so it is not shown again.
                    mInterstitialAd.show(SelectImage.this);
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            passIntent(ColoringActivity.class);
                            super.onAdFailedToShowFullScreenContent(adError);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();

                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            passIntent(ColoringActivity.class);
                            super.onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                        }
                    });
                } else {
                    passIntent(ColoringActivity.class);

                }
            }
        }else {
            Toast.makeText(this, ""+getString(R.string.img_not_available), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Forwards ref_id and the fill_image of categories at ref_id - 1, so ref_id must already be
     * set by a grid tap.
     */
    public void passIntent(Class activityClass) {
        Intent intent = new Intent(SelectImage.this, activityClass);
        intent.putExtra("ref_id", ref_id);
        intent.putExtra("imagePath", categories.get(ref_id - 1).fill_image);
        startActivity(intent);
    }


    /**
     * Opens DrawingActivity at once, with no interstitial and no check on fill_image.
     */
    @Override
    public void onDialogDrawing() {
        passIntent(DrawingActivity.class);
    }


    /**
     * Nothing needs undoing when the dialog closes, because ref_id is simply overwritten on the
     * next tap.
     */
    @Override
    public void onDialogDismiss() {

    }
}
