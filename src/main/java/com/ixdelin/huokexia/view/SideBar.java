/*
 * Draws the 27 index letters in equal-height cells and turns a finger's vertical position into a
 * letter index. Every touch event recomputes the index. Only a move to a new, in-range letter
 * notifies the listener and updates the floating TextView; lifting or cancelling clears the
 * highlight. Touch handling and drawing share the touched field, and invalidate after each event
 * repaints it.
 */
package com.ixdelin.huokexia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letters A to Z and # down the side of the city list. Touching one shows it in the given
 * TextView and tells the listener; lifting the finger hides the TextView.
 */
public class SideBar extends View {
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * Index of the highlighted letter, or -1 when no finger is down. Each new index is compared
     * against it, so repeats within one cell are ignored.
     */
    private int touched = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // Scaled pixels, so the letters follow the user's font size setting.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets an equal share of the height. For example, a 540 px bar gives 20 px
        // cells.
        float cell = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touched ? Color.parseColor("#F0483E") : Color.parseColor("#1E2A4A"));
            // The baseline sits three quarters down the cell, which roughly centres the glyph.
            // With 20 px cells, "C" (index 2) draws at baseline 55.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps Y to a cell: in a 540 px bar, Y=130 gives 130/540*27 = 6.5, truncated to 6, which
        // is "G". Below the bar the index reaches 27 or more and is ignored by the range check.
        // The cast truncates toward zero, so a Y just above the top still maps to 0.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touched = -1;
            if (textView != null) {
                textView.setVisibility(INVISIBLE);
            }
        } else if (index != touched && index >= 0 && index < LETTERS.length) {
            // Reached only for a new in-range letter, so sliding within one cell fires the
            // listener once.
            touched = index;
            if (listener != null) {
                listener.onTouchingLetter(LETTERS[index]);
            }
            if (textView != null) {
                textView.setText(LETTERS[index]);
                textView.setVisibility(VISIBLE);
            }
        }
        // Repaints on every event so the highlight follows the finger or clears on release.
        invalidate();
        // Returning true consumes the down event, so the following move and up events keep coming
        // to this view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetter(String s);
    }
}
