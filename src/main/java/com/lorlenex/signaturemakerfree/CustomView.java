/*
 * Turns each touch gesture into a Path paired with its own Paint, which snapshots the colour and
 * width current at touch-down. The two lists are replayed in order by onDraw, so later strokes
 * paint over earlier ones. setColor and setStrokeWidth only affect strokes begun after the call.
 * Touch-down raises the shared static SignatureMust.sign flag, and clearCanvas lowers it while
 * emptying both lists.
 */
package com.lorlenex.signaturemakerfree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawing area of SignaturePaint. Each finger stroke becomes a line in the ink and width that
 * were current when it began; earlier strokes keep theirs. Drawing sets SignatureMust.sign, and
 * clearing the canvas resets it.
 */
public class CustomView extends View {
    /**
     * Parallel to paints: index i of each list is the same stroke. They are only added to together
     * at touch-down and only cleared together, which keeps the sizes equal for onDraw.
     */
    private final List<Path> paths = new ArrayList<Path>();
    private final List<Paint> paints = new ArrayList<Paint>();
    private int color = Color.BLACK;
    private float strokeWidth = 7;

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void clearCanvas() {
        paths.clear();
        paints.clear();
        SignatureMust.sign = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A fresh Paint per stroke is what stops a later setColor or setStrokeWidth from
                // restyling strokes already drawn.
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setColor(color);
                paint.setStrokeWidth(strokeWidth);
                Path path = new Path();
                path.moveTo(x, y);
                paths.add(path);
                paints.add(paint);
                SignatureMust.sign = true;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Move and up both extend the newest path with a straight segment, so a stroke is
                // a polyline through every reported point.
                paths.get(paths.size() - 1).lineTo(x, y);
                break;
            // Other actions, such as cancel, are declined without a redraw.
            default:
                return false;
        }
        invalidate();
        return true;
    }
}
