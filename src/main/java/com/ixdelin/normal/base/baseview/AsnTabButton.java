/*
 * Bottom tabs talk to the hosting screen through their context. A tap finds this view's position
 * among its parent's children and passes it on when the context implements OnTabSelectListener.
 * The screen then marks tabs with setselect, which sets both the selected state and the text
 * colour.
 */
package com.ixdelin.normal.base.baseview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * A bottom tab: its text is the tab name, its place among its siblings the tab index. A tap hands
 * that index to the screen, which implements OnTabSelectListener.
 */
public class AsnTabButton extends AppCompatTextView {
    private static final int COLOR_SELECTED = Color.parseColor("#F0483E");
    private static final int COLOR_NORMAL = Color.parseColor("#8A8A8A");

    public AsnTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Starts unselected, so every tab begins in the grey colour.
        setselect(false);
        setOnClickListener(v -> {
            // Does nothing when the context is not the listener, for example a wrapped context, or
            // when the parent is not a ViewGroup.
            if (getContext() instanceof OnTabSelectListener && getParent() instanceof ViewGroup) {
                ((OnTabSelectListener) getContext()).selectTab(((ViewGroup) getParent()).indexOfChild(this));
            }
        });
    }

    public void setselect(boolean select) {
        setSelected(select);
        setTextColor(select ? COLOR_SELECTED : COLOR_NORMAL);
    }

    public String getTabName() {
        return getText().toString();
    }

    public interface OnTabSelectListener {
        void selectTab(int index);
    }
}
