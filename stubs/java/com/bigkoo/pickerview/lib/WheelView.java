/*
 * Stand-in for the Android-PickerView library (com.bigkoo.pickerview, 3.x layout): a scrolling
 * wheel picker usable from layouts. Written from the callers in this project: a vertical drag
 * moves the current item, and the visible labels are drawn with the current one in the middle.
 */
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.pickerview.adapter.WheelAdapter;

/**
 * Draws the current item in the middle with its neighbours and moves it one item whenever a
 * vertical drag passes half an item height; on release the offset drops to zero at once, with no
 * fling or animated settling as in the library's WheelView, and no item-selected listener is
 * offered.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private boolean cyclic = true;
    private int currentItem;

    /**
     * How far the labels are dragged from their rest position, in px; positive is downwards.
     */
    private float offset;
    private float lastY;

    private final float itemHeight;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.GRAY);
        centerTextPaint.setTextSize(textSize);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setColor(Color.BLACK);
        linePaint.setColor(Color.LTGRAY);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        offset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (itemHeight * 2), widthMeasureSpec);
        int height = resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = currentItem + k;
            if (cyclic) {
                index = wrap(index);
            } else if (index < 0 || index >= adapter.getItemsCount()) {
                continue;
            }
            float y = centerY + k * itemHeight + offset;
            Paint paint = Math.abs(y - centerY) < itemHeight / 2 ? centerTextPaint : textPaint;
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(adapter.getItem(index)), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                dragBy(event.getY() - lastY);
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // settle on the item nearest the middle
                offset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Dragging down shows earlier items. Without cyclic the first and last items stop the drag.
     */
    private void dragBy(float dy) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int last = adapter.getItemsCount() - 1;
        offset += dy;
        while (offset > itemHeight / 2 && (cyclic || currentItem > 0)) {
            currentItem = cyclic ? wrap(currentItem - 1) : currentItem - 1;
            offset -= itemHeight;
        }
        while (offset < -itemHeight / 2 && (cyclic || currentItem < last)) {
            currentItem = cyclic ? wrap(currentItem + 1) : currentItem + 1;
            offset += itemHeight;
        }
        if (!cyclic && ((currentItem == 0 && offset > 0) || (currentItem == last && offset < 0))) {
            offset = 0;
        }
        invalidate();
    }

    private int wrap(int index) {
        int count = adapter.getItemsCount();
        return ((index % count) + count) % count;
    }
}
