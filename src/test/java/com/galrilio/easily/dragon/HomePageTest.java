/*
 * Robolectric tests that run the same checks against both home activities listed in HOMES,
 * building each one through its full lifecycle with setup(). One test checks that the six buttons
 * are visible, that the start button's animation loops, and when the image-read permission is
 * requested. Another clicks each button and reads the intent that the shadow activity recorded.
 * The third drives the exit dialog that back opens. The click helper pairs one click with one read
 * of the recorded intents, so the assertions use up the started intents in the order the clicks
 * made them.
 */
package com.galrilio.easily.dragon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** Both home screens (the launcher's and ConnectionDetector.HomePage). */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /**
     * Every test loops over this list, so a home screen added here goes through all three tests.
     */
    private static final List<Class<? extends Activity>> HOMES = Arrays.asList(HomePage.class, ConnectionDetector.HomePage.class);
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.galrilio.easily.dragon";

    /**
     * getNextStartedActivity removes and returns the oldest intent not yet read, or null when the
     * click started nothing; the rate check relies on that null.
     */
    private Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void startShowsButtonsPlaysAnimationAndAsksPermissionWhenMissing() {
        for (Class<? extends Activity> home : HOMES) {
            Activity a = Robolectric.buildActivity(home).setup().get();
            for (int id : new int[]{R.id.btn_start, R.id.btn_fav, R.id.btn_mywork, R.id.btn_share, R.id.btn_rate, R.id.btn_privacy}) {
                assertTrue(a.findViewById(id).isShown());
            }
            // The start button must hold a 600 ms animation that repeats without end.
            Animation play = a.findViewById(R.id.btn_start).getAnimation();
            assertEquals(600, play.getDuration());
            assertEquals(Animation.INFINITE, play.getRepeatCount());
            // Without the permission, each home asks only for READ_MEDIA_IMAGES, with request code
            // 2.
            ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
            assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, request.requestedPermissions);
            assertEquals(2, request.requestCode);
        }
        // The grant is made on the application, so activities built after it see the permission as
        // held; a fresh build of each home must then request nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        for (Class<? extends Activity> home : HOMES) {
            assertNull(shadowOf(Robolectric.buildActivity(home).setup().get()).getLastRequestedPermission());
        }
    }

    @Test
    public void buttonsOpenScreensShareRateAndPrivacy() {
        for (Class<? extends Activity> home : HOMES) {
            Activity a = Robolectric.buildActivity(home).setup().get();
            // Drops any intents started during setup, so the first click reads its own intent.
            shadowOf(a).clearNextStartedActivities();
            assertEquals(SelectImage.class.getName(), click(a, R.id.btn_start).getComponent().getClassName());
            assertEquals(FavImageActivity.class.getName(), click(a, R.id.btn_fav).getComponent().getClassName());
            assertEquals(GalleryActivity.class.getName(), click(a, R.id.btn_mywork).getComponent().getClassName());

            Intent chooser = click(a, R.id.btn_share);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The share action sends a chooser whose EXTRA_INTENT holds the real plain-text send
            // with the store link.
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("text/plain", share.getType());
            assertEquals(STORE, share.getStringExtra(Intent.EXTRA_TEXT));

            Intent privacy = click(a, R.id.btn_privacy);
            assertEquals(Intent.ACTION_VIEW, privacy.getAction());
            assertEquals(a.getString(R.string.privacy_policy_link), privacy.getDataString());

            // Rate starts no activity directly; it opens a dialog, and the lookup below finds the
            // rate button inside that dialog, not the one on the home screen.
            assertNull(click(a, R.id.btn_rate));
            Dialog rating = ShadowDialog.getLatestDialog();
            assertTrue(rating.isShowing());
            rating.findViewById(R.id.btn_rate).performClick();
            assertFalse(rating.isShowing());
            Intent rate = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, rate.getAction());
            assertEquals(STORE, rate.getDataString());
        }
    }

    @Test
    public void backShowsExitDialogWhoseCloseDismissesAndYesCloses() {
        for (Class<? extends Activity> home : HOMES) {
            Activity a = Robolectric.buildActivity(home).setup().get();
            // Back does not finish the activity at once; it shows an exit dialog, and close only
            // dismisses it.
            a.onBackPressed();
            Dialog exit = ShadowDialog.getLatestDialog();
            assertTrue(exit.isShowing());
            exit.findViewById(R.id.btn_close).performClick();
            assertFalse(exit.isShowing());
            assertFalse(a.isFinishing());

            a.onBackPressed();
            Dialog again = ShadowDialog.getLatestDialog();
            // A second back press must build a new dialog rather than show the dismissed one
            // again.
            assertNotSame(exit, again);
            again.findViewById(R.id.btn_right).performClick();
            assertTrue(a.isFinishing());
        }
    }
}
