/*
 * Draws a pill-shaped track with a white knob and forwards taps to an OnStateChangedListener. The
 * opened flag, changed only through setOpened, decides three things: the track colour, which end
 * the knob sits at, and which listener method a tap calls. Size comes from onMeasure's dp
 * defaults, and drawing stays inside the padding.
 */
package com.fentevel.ap.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fentevel.ap.R;

/**
 * An on/off switch. A tap only tells the listener which way the user wants it; the switch moves
 * when the listener calls setOpened.
 */
public class SwitchView extends View {

    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }

    /**
     * Starts false, so a new switch shows as off until setOpened(true) is called.
     */
    private boolean opened;
    private OnStateChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Made clickable so that taps reach performClick.
        setClickable(true);
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        // Redraws at once; there is no animation between the two states.
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (listener != null) {
            if (opened) {
                listener.toggleToOff(this);
            } else {
                listener.toggleToOn(this);
            }
        }
        // Returns true even when no listener is set, so the click counts as handled.
        return true;
    }

    /**
     * wrap_content gives 48 x 28 dp.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize uses the dp default unless the measure spec forces an exact or smaller size;
        // at density 3 the default is 144 x 84 px.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec), resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // A corner radius of half the shorter side makes both ends of the track fully round; 144 x
        // 84 px with no padding gives r = 42.
        float r = Math.min(w, h) / 2f;
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        paint.setColor(opened ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : Color.LTGRAY);
        canvas.drawRoundRect(rect, r, r, paint);
        // The knob is inset by one sixth of r: with r = 42 the gap is 7 and the knob radius is 35,
        // centred r in from the left end (off) or the right end (on).
        float gap = r / 6f;
        float cx = opened ? rect.right - r : rect.left + r;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, rect.centerY(), r - gap, paint);
    }
}
