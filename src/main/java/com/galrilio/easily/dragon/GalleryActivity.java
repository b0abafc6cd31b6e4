/*
 * Shows saved work in two tabs, coloring and drawing, through a ViewPager whose adapter builds a
 * new fragment for each page. The IsDrawing intent extra, false by default, selects the drawing
 * tab on start. The toolbar title is blanked, and back, by key or button, starts the home
 * activity.
 */
package com.galrilio.easily.dragon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galrilio.easily.dragon.fragment.Coloringfragment;
import com.galrilio.easily.dragon.fragment.Drawingfragment;

import hari.bounceview.BounceView;

public class GalleryActivity extends AppCompatActivity {

    ViewPager viewPager;
    TabLayout tabLayout;
    boolean isDrawing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_fragment);
        init();
    }

    private void init() {

        // Read before the pager is set up so the tab choice below can use it.
        isDrawing = getIntent().getBooleanExtra("IsDrawing", false);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tab);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), getApplicationContext());
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // setupWithViewPager builds the tabs from the adapter's page titles, so it has to come
        // after setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        if (isDrawing) {          // open on the drawing tab when the caller asks for it

            // Index 1 is the Drawingfragment page in PagerAdapter; without the extra the pager
            // stays on index 0, coloring.
            viewPager.setCurrentItem(1);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle("");


        ImageView btnBackbtn = findViewById(R.id.btn_back);


        btnBackbtn.setOnClickListener(v -> backIntent());

        BounceView.addAnimTo(btnBackbtn);

    }


    @Override
    public void onBackPressed() {
        backIntent();
    }

    public void backIntent() {
        startActivity(new Intent(GalleryActivity.this,
                ConnectionDetector.HomePage.class));
    }

    /**
     * FragmentStatePagerAdapter gets fragments through getItem and may destroy and recreate them
     * as pages leave the screen, so each call returns a new instance. getCount of 2 keeps
     * positions to 0 and 1, so the pager does not reach the null returns.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        Context context;

        PagerAdapter(FragmentManager fragmentManager, Context context) {
            super(fragmentManager);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {

                case 0:
                    return new Coloringfragment();

                case 1:
                    return new Drawingfragment();


            }
            return null;
        }

        /**
         * Tab titles come from the outer activity's getString, not from the stored context.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.coloring);

                case 1:
                    return getString(R.string.drawing);


            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
