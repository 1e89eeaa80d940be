/*
 * bindInputs wires two text fields and a check box to one shared check. That check reruns after
 * every text change and every tick change, so the button's enabled state follows the inputs.
 */
package com.ixdelin.normal.base.baseview;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * Enabled only while both fields hold text and the box is ticked.
 */
public class SubmitButton extends AppCompatButton {

    public SubmitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindInputs(EditText first, EditText second, CheckBox checkBox) {
        // length counts every character, so a field holding only spaces still counts as filled.
        Runnable update = () -> setEnabled(first.length() > 0 && second.length() > 0 && checkBox.isChecked());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                update.run();
            }
        };
        first.addTextChangedListener(watcher);
        second.addTextChangedListener(watcher);
        // This replaces any checked-change listener the box already had.
        checkBox.setOnCheckedChangeListener((button, checked) -> update.run());
        // Runs once at bind time, so the button starts in the right state before any edit.
        update.run();
    }
}
