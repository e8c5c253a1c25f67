/*
 * Clips the image to a circle centred in the view whose diameter is the shorter side; a 200 x 100
 * px view shows a 100 px circle in the middle with the corners hidden.
 */
package com.fentevel.ap.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that shows its picture inside a circle.
 */
public class RoundImageView extends AppCompatImageView {

    /**
     * Reused on every draw so onDraw does not allocate a new Path.
     */
    private final Path clipPath = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // The save/restore pair keeps the circular clip from applying to anything drawn on the
        // canvas after this view.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
