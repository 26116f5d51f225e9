/*
 * Robolectric tests of the SignaturePaint screen. They feed synthetic touch events to the canvas,
 * render the canvas's surrounding layout into a bitmap, and count pixels of one exact colour to
 * measure what was drawn. They cover the layout chosen by screen size, clearing, the colour
 * picker, brush sizes, the eraser, saving and the menu. The save and menu checks come from
 * SignatureMakerTest.
 */
package com.lorlenex.signaturemakerfree;

import static com.lorlenex.signaturemakerfree.SignatureMakerTest.assertMenu;
import static com.lorlenex.signaturemakerfree.SignatureMakerTest.assertRefused;
import static com.lorlenex.signaturemakerfree.SignatureMakerTest.assertSaved;
import static com.lorlenex.signaturemakerfree.SignatureMakerTest.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignaturePaintTest {
    /**
     * The colour the tests expect wherever nothing is drawn, and wherever the eraser paints.
     */
    private static final int CANVAS = Color.parseColor("#d96466");
    private SignaturePaint activity;
    private View canvas;
    private View area;

    @Before
    public void open() {
        // The flag is static and shared, so it is set before the activity is built to give the
        // sign assertions a known start.
        SignatureMust.sign = false;
        activity = Robolectric.buildActivity(SignaturePaint.class).setup().get();
        canvas = activity.findViewById(R.id.signature_canvas);
        area = activity.findViewById(R.id.signature_layout);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state. dispatchTouchEvent routes the
        // event through the normal view path to CustomView.onTouchEvent.
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void stroke(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        // Down, a midpoint move, then up: CustomView adds a segment for both the move and the up,
        // so the stroke is a straight line in two pieces.
        touch(MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    private Bitmap picture() {
        // Renders signature_layout rather than the canvas alone. It relies on layout having given
        // the area a non-zero size during setup.
        Bitmap bitmap = Bitmap.createBitmap(area.getWidth(), area.getHeight(), Bitmap.Config.ARGB_8888);
        area.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** How many pixels of the rectangle are of the given colour. */
    private static int count(Bitmap bitmap, int color, int x, int y, int width, int height) {
        // Reads a width×height rectangle with a stride of width, then counts exact colour matches,
        // so antialiased edge pixels never count.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, x, y, width, height);
        int n = 0;
        for (int pixel : pixels) {
            n += pixel == color ? 1 : 0;
        }
        return n;
    }

    /** How many pixels of the canvas area's column 100 are of the given colour. */
    private int column(int color) {
        Bitmap picture = picture();
        // Column 100 lies inside the 20–200 span of every horizontal stroke the tests draw.
        return count(picture, color, 100, 0, 1, picture.getHeight());
    }

    private void assertWidth(int width, int y) {
        int before = column(Color.BLACK);
        stroke(20, y, 200, y);
        // A horizontal stroke crosses column 100 once, so the gain in black pixels there is the
        // stroke's thickness. The ±1 tolerance allows for antialiased edges.
        int drawn = column(Color.BLACK) - before;
        assertTrue("width " + drawn + " for " + width, Math.abs(drawn - width) <= 1);
    }

    @Test
    public void opensThePhoneLayout() {
        assertTrue(canvas instanceof CustomView);
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) area.getParent()).getOrientation());
    }

    @Test
    @Config(qualifiers = "large")
    public void opensTheTabletLayoutOnALargeScreen() {
        assertTrue(canvas instanceof CustomView);
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) area.getParent()).getOrientation());
    }

    @Test
    public void drawingAStrokeShowsItAndNewClearsIt() {
        assertEquals(0, column(Color.BLACK));
        stroke(20, 50, 200, 50);
        assertTrue(SignatureMust.sign);
        assertTrue(column(Color.BLACK) > 0);
        activity.findViewById(R.id.imageView_new_signature).performClick();
        assertFalse(SignatureMust.sign);
        assertEquals(0, column(Color.BLACK));
    }

    private void pick(int color) {
        activity.findViewById(R.id.imageView_color_picker).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof ColorPickerDialog);
        // Searched from the dialog's decor view; the Integer tag ColorPickerDialog set on each
        // swatch matches the boxed colour passed in.
        picker.getWindow().getDecorView().findViewWithTag(color).performClick();
        assertFalse(picker.isShowing());
    }

    @Test
    public void aPickedColourBecomesTheInkAndEarlierStrokesKeepTheirs() {
        stroke(20, 40, 200, 40);
        pick(Color.BLUE);
        stroke(20, 80, 200, 80);
        Bitmap picture = picture();
        // Rows 40 and 80 are the centre lines of the two strokes. More than 100 pixels of each
        // row's roughly 180-pixel run must be in that stroke's own colour.
        assertTrue(count(picture, Color.BLACK, 0, 40, picture.getWidth(), 1) > 100);
        assertTrue(count(picture, Color.BLUE, 0, 80, picture.getWidth(), 1) > 100);
    }

    @Test
    public void brushSizesSetTheWidthInBlackInk() {
        // Red is picked first, yet assertWidth counts black pixels, so each brush-size choice must
        // also set the ink back to black.
        pick(Color.RED);
        int[] buttons = {R.id.small_brush, R.id.medium_brush, R.id.large_brush};
        int[] widths = {7, 15, 25};
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.imageView_brush_size).performClick();
            Dialog sizes = ShadowDialog.getLatestDialog();
            sizes.findViewById(buttons[i]).performClick();
            assertFalse(sizes.isShowing());
            // Strokes at y 40, 100 and 160 are 60 apart, so even the 25-px stroke doesn't overlap
            // the earlier ones in column 100. Expected widths: 7, 15, 25.
            assertWidth(widths[i], 40 + 60 * i);
        }
    }

    @Test
    public void theEraserDrawsInTheCanvasColourAtWidthEighteen() {
        activity.findViewById(R.id.imageView_brush_size).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.large_brush).performClick();
        // A thick black vertical stroke is laid along column 100 so that the eraser's horizontal
        // pass has ink to cut through there.
        stroke(100, 20, 100, 200);
        int before = column(CANVAS);
        activity.findViewById(R.id.imageView_raser).performClick();
        stroke(20, 100, 200, 100);
        assertEquals(CANVAS, picture().getPixel(100, 100));
        // The eraser's crossing turns black pixels in column 100 into canvas colour; that gain is
        // its width, expected to be 18 ± 1.
        int gap = column(CANVAS) - before;
        assertTrue("eraser width " + gap, Math.abs(gap - 18) <= 1);
    }

    @Test
    public void saveWritesTheDrawingAndClearsTheCanvas() {
        stroke(20, 50, 200, 50);
        Bitmap image = assertSaved(save(activity, R.id.imageView_Save, "drawn"), "drawn");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only decode reads the header without pixels, enough to confirm the file really is
        // PNG.
        BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Signature Maker/drawn.png", options);
        assertEquals("image/png", options.outMimeType);
        assertEquals(Color.BLACK, image.getPixel(100, 50));
        // Row 50 holds the stroke; row 150 was never drawn on and must still be canvas colour.
        assertEquals(CANVAS, image.getPixel(100, 150));
        assertFalse(SignatureMust.sign);
        // After saving, both the sign flag and the on-screen drawing are expected to be cleared.
        assertEquals(0, column(Color.BLACK));
    }

    @Test
    public void saveRefusesAnEmptyCanvasOrAnEmptyName() {
        assertRefused(save(activity, R.id.imageView_Save, "drawn"), "Empty Signature cannot save");
        stroke(20, 50, 200, 50);
        assertRefused(save(activity, R.id.imageView_Save, ""), "Signature name must required");
    }

    @Test
    public void optionsMenu() {
        assertMenu(SignaturePaint.class, "ExampleDeveloper");
    }
}
