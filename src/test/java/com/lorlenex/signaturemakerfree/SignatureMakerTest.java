/*
 * Robolectric tests drive the SignatureMaker screen purely through its views: typing a name and
 * tapping create, stepping fonts, saving through a dialog and using the options menu. A fresh
 * activity is built before every test. The static helpers save, assertSaved, assertRefused and
 * assertMenu are also used by SignaturePaintTest, so their expectations hold for both screens.
 * These include the toast wording, the file location and the ad timing.
 */
package com.lorlenex.signaturemakerfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SignatureMakerTest {
    /**
     * Prefix shared by the rate and more-apps URLs checked in assertMenu.
     */
    private static final String STORE = "https://play.google.com/store/apps/";
    private SignatureMaker activity;
    private TextView display;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(SignatureMaker.class).setup().get();
        display = (TextView) activity.findViewById(R.id.textview_display_signature);
    }

    private void create(String name) {
        ((EditText) activity.findViewById(R.id.edittext_name)).setText(name);
        activity.findViewById(R.id.imageview_create).performClick();
    }

    private void click(int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
        }
    }

    /**
     * assertSame demands the very Typeface instance createFromAsset returns for fN.ttf, not merely
     * an equal-looking font.
     */
    private void assertFont(int number) {
        assertSame(Typeface.createFromAsset(activity.getAssets(), "f" + number + ".ttf"), display.getTypeface());
    }

    @Test
    public void createShowsTheNameInTheFirstFont() {
        create("Ann Lee");
        assertEquals("Ann Lee", display.getText().toString());
        assertFont(1);
    }

    @Test
    public void anEmptyNameNeitherCreatesNorStepsForward() {
        Typeface before = display.getTypeface();
        create("");
        click(R.id.imageView_next, 1);
        assertEquals("", display.getText().toString());
        assertSame(before, display.getTypeface());
    }

    @Test
    public void nextStepsThroughTheFontsAndWrapsToTheFirst() {
        // Traced: create shows font 1, one next gives 2, 138 more give 140, and one more wraps to
        // 1. The fonts run 1 to 140, and the typed text survives the cycle.
        create("Ann Lee");
        click(R.id.imageView_next, 1);
        assertFont(2);
        click(R.id.imageView_next, 138);
        assertFont(140);
        click(R.id.imageView_next, 1);
        assertFont(1);
        assertEquals("Ann Lee", display.getText().toString());
    }

    @Test
    public void previousWrapsFromTheFirstFontToTheLastAndStepsDown() {
        create("Ann Lee");
        // Previous from font 1 wraps to 140, and the next previous steps down to 139 rather than
        // wrapping again.
        click(R.id.imageView_prev, 1);
        assertFont(140);
        click(R.id.imageView_prev, 1);
        assertFont(139);
    }

    /** Opens the save dialog with the given button, types the name and taps save in it. */
    static Dialog save(Activity activity, int button, String name) {
        activity.findViewById(button).performClick();
        // getLatestDialog returns the most recently shown dialog, so the button click must have
        // shown it synchronously.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext_image_name)).setText(name);
        dialog.findViewById(R.id.imageView_save_image).performClick();
        return dialog;
    }

    /** Checks a save that wrote NAME.png and returns the image it holds. */
    static Bitmap assertSaved(Dialog dialog, String name) {
        // Saves are expected under the external storage root in a "Signature Maker" folder, as
        // NAME.png.
        File file = new File(Environment.getExternalStorageDirectory(), "Signature Maker/" + name + ".png");
        Bitmap image = BitmapFactory.decodeFile(file.getPath());
        assertNotNull(image);
        // Exact match, including the absence of a space between "to" and the path.
        assertEquals("Signature saved to" + file, ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.toString()));
        assertFalse(dialog.isShowing());
        // Together with the next check, this pins the interstitial to exactly 500 ms after the
        // save. At 499 ms nothing has logged, and one more millisecond yields exactly one show.
        ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        return image;
    }

    static void assertRefused(Dialog dialog, String toast) {
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void saveWritesTheDisplayedSignatureAndShowsTheInterstitialLater() {
        create("Ann Lee");
        // Runs pending main-thread work before saving, so the displayed signature is ready to be
        // captured.
        ShadowLooper.idleMainLooper();
        Bitmap image = assertSaved(save(activity, R.id.imageview_save_auto, "mine"), "mine");
        // The saved image must be as wide as the display view it came from.
        assertEquals(activity.findViewById(R.id.display).getWidth(), image.getWidth());
        boolean inked = false;
        for (int x = 0; x < image.getWidth(); x++) {
            // Any pixel on the middle row with a red channel below 60 counts as ink, which
            // tolerates antialiasing instead of requiring one exact colour.
            inked |= Color.red(image.getPixel(x, image.getHeight() / 2)) < 60;
        }
        assertTrue(inked);
    }

    @Test
    public void saveRefusesAnEmptySignatureOrAnEmptyName() {
        // With no signature, even a valid name is refused. After create, an empty name is refused
        // with a different toast. In both cases the dialog stays open.
        assertRefused(save(activity, R.id.imageview_save_auto, "mine"), "Empty Signature cannot save");
        create("Ann Lee");
        assertRefused(save(activity, R.id.imageview_save_auto, ""), "Signature name must required");
    }

    @Test
    public void cancelClosesTheSaveDialog() {
        activity.findViewById(R.id.imageview_save_auto).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.imageView_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Rate App, More App, Share App and Quit, with the ids that the screens give them. */
    static void assertMenu(Class<? extends Activity> screen, String developer) {
        // Menu items are clicked by position: 0 rate, 2 more apps, 1 share, 3 quit. Quit comes
        // last because it finishes the activity. getNextStartedActivity hands back started intents
        // one at a time, in order.
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(activity).clickMenuItem(0);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE + "details?id=com.lorlenex.signaturemakerfree", rate.getDataString());
        shadowOf(activity).clickMenuItem(2);
        assertEquals(STORE + "developer?id=" + developer, shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share is wrapped in a chooser, so the real send intent is read from the chooser's
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hi, I am sharing useful signature app."));
        // Checked before quit so that only item 3 is shown to finish the screen.
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(3);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionsMenu() {
        // The developer id expected in the more-apps URL differs per screen.
        assertMenu(SignatureMaker.class, "SampleStudio");
    }
}
