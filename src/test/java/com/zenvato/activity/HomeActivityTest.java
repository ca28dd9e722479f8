/*
 * Launches the home screen under Robolectric the way the launcher would, then checks what the
 * screen shows and does: the proverb text, the box size chosen per screen density, the permission
 * and network cases, the reload animation, sharing a screenshot and the settings button. Every
 * test starts from launch(), which runs 2600 ms of clock in 10 ms frame steps, so each assertion
 * sees the screen after its opening work. The share test registers MediaProvider under the media
 * store's authority and makes AsyncTasks run inline. That lets the saved picture, the scan request
 * and the chooser be checked in that order.
 */
package com.zenvato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.os.BackgroundThread;
import com.zenvato.R;
import com.zenvato.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** Moves the clock in steps of 10 ms, so that each step runs its animation frame. */
    private static void idle(long millis) {
        // The step count is millis divided by 10, rounded up: idle(60) runs six steps, and
        // idle(25) runs three steps, 30 ms in all.
        for (long step = 0; step < millis; step += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Starts the activity that the manifest's launcher intent names, as the home screen does. */
    private static HomeActivity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The activity comes from the manifest's launcher entry rather than being named here. With
        // no launcher entry the intent is null and the next line throws a NullPointerException.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and becoming visible. The cast
        // throws if the launcher names any class other than HomeActivity.
        HomeActivity activity = (HomeActivity) Robolectric.buildActivity(cls, intent).setup().get();
        // Tests assert on the settled screen, such as the box at msgContentHeight, so 2600 ms of
        // frames run before the activity is returned.
        idle(2600);
        return activity;
    }

    private static boolean isProverb(TextView view) {
        // The text must exactly match a whole entry of the array, so an empty or altered text is
        // not a proverb; the reload test relies on this.
        return Arrays.asList(Util.vachanappettyArray).contains(view.getText().toString());
    }

    @Test
    public void launchShowsProverb() throws Exception {
        HomeActivity activity = launch();

        assertTrue(isProverb((TextView) activity.findViewById(R.id.msg_txt)));
        assertEquals(activity.msgContentHeight, activity.findViewById(R.id.message_view).getHeight());
        // List equality is order-sensitive: both permissions must be asked for in one request,
        // storage first. Robolectric grants neither by default, so the launch asks for them.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_ALARM),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // Robolectric's default connectivity reports a connected network, and in that case the ad
        // view is set.
        assertNotNull(activity.mAdView);
    }

    @Test
    public void boxSizeComesFromDensityBucketElseFromScreen() throws Exception {
        // Qualifiers apply to activities built after the call, so the second setQualifiers below
        // affects only the second launch.
        RuntimeEnvironment.setQualifiers("xxhdpi");
        HomeActivity activity = launch();
        int rollHeight = (int) activity.getResources().getDimension(R.dimen.xxhdpi_roll_height);
        assertEquals((int) activity.getResources().getDimension(R.dimen.xxhdpi_msg_content_height), activity.msgContentHeight);
        assertEquals(rollHeight, activity.findViewById(R.id.roll_top).getLayoutParams().height);
        // In the xxhdpi bucket, the content view's top margin is the roll height less 20; for
        // example, a 150 px roll gives 130.
        assertEquals(rollHeight - 20, ((RelativeLayout.LayoutParams) activity.findViewById(R.id.msg_content_view).getLayoutParams()).topMargin);

        RuntimeEnvironment.setQualifiers("tvdpi");
        activity = launch();
        // tvdpi takes the other path: the box is half the screen height, such as 400 px on an 800
        // px screen, and the margin is the roll height less 10.
        assertEquals(activity.screenHeight / 2, activity.msgContentHeight);
        assertEquals(activity.rollHeight - 10, ((RelativeLayout.LayoutParams) activity.findViewById(R.id.msg_content_view).getLayoutParams()).topMargin);
        assertEquals(activity.msgContentHeight, activity.findViewById(R.id.message_view).getHeight());
    }

    @Test
    public void grantedAndOfflineAsksNothingAndLoadsNoAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_ALARM);
        // A null active network is what ConnectionDetector reads as not connected.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        HomeActivity activity = launch();

        // With both permissions already granted, no request is made at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // Offline, the ad view is never assigned, yet the next line shows that the proverb is
        // still shown.
        assertNull(activity.mAdView);
        assertTrue(isProverb((TextView) activity.findViewById(R.id.msg_txt)));
    }

    @Test
    public void reloadCollapsesShowsNewProverbAndExpands() throws Exception {
        HomeActivity activity = launch();
        View reload = activity.findViewById(R.id.reload_bt);
        View box = activity.findViewById(R.id.message_view);
        TextView text = (TextView) activity.findViewById(R.id.msg_txt);
        // The text is cleared first, so a proverb seen after the reload must have been written by
        // the reload.
        text.setText("");
        // Frames then run only as the clock moves, so the steps of the animation can be seen.
        ShadowChoreographer.setPaused(true);

        reload.performClick();
        idle(60);
        // The button stays unclickable for the whole cycle, so a second tap cannot start another
        // one.
        assertFalse(reload.isClickable());
        assertEquals(View.GONE, text.getVisibility());
        // This is the expected height 60 ms in, using integer division; for example, rollHeight
        // 100 gives 100 + 50 - 33 = 117.
        assertEquals(activity.rollHeight + activity.rollHeight / 2 - activity.rollHeight / 3, box.getHeight());

        // At 1960 ms the new text is in place and visible, but the button is still locked.
        idle(1900);
        assertFalse(reload.isClickable());
        assertTrue(isProverb(text));
        assertEquals(View.VISIBLE, text.getVisibility());

        // By 2260 ms the box is back at msgContentHeight and the button works again.
        idle(300);
        assertTrue(reload.isClickable());
        assertEquals(activity.msgContentHeight, box.getHeight());
    }

    /** Takes the place of the system's media provider and keeps what it is asked to scan. */
    public static class MediaProvider extends ContentProvider {
        /**
         * The list is static and never cleared here, so it gathers every call made to any
         * instance. Each entry is the method name and its argument joined by a space.
         */
        static final List<String> calls = new ArrayList<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            calls.add(method + " " + arg);
            return null;
        }

        /**
         * The remaining operations are inert; only call is checked.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Native graphics mode makes drawing produce real pixels, which the JPEG colour check below
     * needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSavesScreenAsJpegAndOffersIt() throws Exception {
        HomeActivity activity = launch();
        View parent = activity.findViewById(R.id.parent_view);
        // AsyncTasks then run at once on the calling thread, so the picture is written during the
        // click and the idle that follows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);

        activity.findViewById(R.id.share_bt).performClick();
        // The ad view is hidden as soon as share is clicked, before any frame has run.
        assertEquals(View.GONE, activity.mAdView.getVisibility());
        idle(100);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser is started for result with request code 102 and wraps an ACTION_SEND of an
        // image.
        assertEquals(102, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The picture is saved in a folder named after the app, directly in external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name)), file.getParentFile());
        // The scan request reaches MediaProvider only once the system background thread's looper
        // runs, so that looper is idled before the check.
        shadowOf(BackgroundThread.getHandler().getLooper()).idle();
        // The file is compared through its canonical path, the form carried in the scan call.
        assertEquals(Arrays.asList("scan_file " + file.getCanonicalPath()), MediaProvider.calls);
        ImageReader jpeg = ImageIO.getImageReadersByFormatName("jpeg").next();
        jpeg.setInput(ImageIO.createImageInputStream(file));
        BufferedImage image = jpeg.read(0);
        // The picture is the parent view at its own size, pixel for pixel.
        assertEquals(parent.getWidth(), image.getWidth());
        assertEquals(parent.getHeight(), image.getHeight());
        // The centre of the top roll in the picture has the roll's colour, 0x8D6E63.
        View roll = activity.findViewById(R.id.roll_top);
        int[] rollAt = new int[2], parentAt = new int[2];
        roll.getLocationInWindow(rollAt);
        parent.getLocationInWindow(parentAt);
        // Subtracting the parent's window position from the roll's turns the roll's centre into
        // picture coordinates.
        int rgb = image.getRGB(rollAt[0] - parentAt[0] + roll.getWidth() / 2, rollAt[1] - parentAt[1] + roll.getHeight() / 2);
        // Each channel may differ by up to 15 to allow for JPEG loss; for example, red 0x8D (141)
        // passes anywhere from 126 to 156.
        assertTrue(Math.abs((rgb >> 16 & 0xff) - 0x8D) < 16 && Math.abs((rgb >> 8 & 0xff) - 0x6E) < 16 && Math.abs((rgb & 0xff) - 0x63) < 16);

        // Returning from the chooser with RESULT_OK makes the ad view visible again.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, activity.mAdView.getVisibility());

        // A file where the folder should be: the picture cannot be saved, so nothing is offered.
        for (File saved : file.getParentFile().listFiles()) saved.delete();
        // This deletes the folder and puts a plain file under its name. listFiles above relies on
        // the first share having made a real folder.
        assertTrue(file.getParentFile().delete() && file.getParentFile().createNewFile());
        activity.findViewById(R.id.share_bt).performClick();
        idle(100);
        // Only the permission request that the launch made is left.
        assertEquals(101, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // A failed save leaves the ad view visible.
        assertEquals(View.VISIBLE, activity.mAdView.getVisibility());
    }

    @Test
    public void settingButtonOpensSettings() throws Exception {
        HomeActivity activity = launch();
        activity.findViewById(R.id.setting_bt).performClick();
        // The settings screen is started by explicit class name.
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
