/*
 * Shows eight fixed colours as 48 dp swatches in a four-column grid and outlines the one equal to
 * the starting colour in light grey. Each swatch carries its colour as a view tag. A tap hands
 * that colour to the listener and then closes the dialog. The listener is the only way a choice
 * leaves the dialog.
 */
package com.lorlenex.signaturemakerfree;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

/**
 * SignaturePaint's ink picker: a grid of colour swatches with the starting colour framed. Tapping
 * a swatch hands its colour to the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {
    private static final int[] COLORS = {Color.BLACK, Color.GRAY, Color.RED, Color.GREEN,
            Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA};

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    public ColorPickerDialog(Context context, int initialColor, final OnColorSelectedListener listener) {
        super(context);
        setTitle("Pick a colour");
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are density-independent: on a density of 2.0 a swatch is 96 px and the margin 8
        // px; the margin also serves as the outline width.
        int size = (int) (48 * density);
        int margin = (int) (4 * density);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        grid.setPadding(margin, margin, margin, margin);
        for (final int color : COLORS) {
            GradientDrawable swatch = new GradientDrawable();
            swatch.setColor(color);
            // Only an exact int match is framed, so a starting colour outside COLORS leaves every
            // swatch plain.
            if (color == initialColor) {
                swatch.setStroke(margin, Color.LTGRAY);
            }
            View view = new View(context);
            view.setBackground(swatch);
            // The boxed Integer tag lets callers find a swatch with findViewWithTag(color), as the
            // tests do.
            view.setTag(color);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss(). A null listener is only noticed here, on
                    // the first tap, not when the dialog is built.
                    listener.onColorSelected(color);
                    dismiss();
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(view, params);
        }
        setContentView(grid);
    }
}
