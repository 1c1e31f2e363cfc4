/*
 * Text view that acts as a single-choice picker. attachDataSource copies the strings and selects
 * position 0. A click opens an AlertDialog listing them, and a tapped row goes through
 * setSelectedIndex, which stores the position and shows its text.
 */
package com.velvara.property.views.nicespinner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择框: shows the chosen text; a tap drops the list down and a choice becomes the chosen
 * index. The index is 0 until a choice is made.
 */
public class NiceSpinner extends TextView {
    private final List<String> items = new ArrayList<>();
    private int selectedIndex;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();
            }
        });
    }

    public void attachDataSource(List<String> dataset) {
        // The elements are copied in, so later changes to the caller's list are not seen.
        items.clear();
        items.addAll(dataset);
        setSelectedIndex(0);
    }

    public void setSelectedIndex(int position) {
        selectedIndex = position;
        // A position past the end, including 0 on an empty list, shows empty text but is still
        // stored as the index.
        setText(position < items.size() ? items.get(position) : "");
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    private void showDropDown() {
        new AlertDialog.Builder(getContext())
                .setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setSelectedIndex(which);
                    }
                })
                .show();
    }
}
