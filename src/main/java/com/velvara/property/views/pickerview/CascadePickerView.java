package com.velvara.property.views.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import java.util.ArrayList;

/**
 * An options picker shown as a dialog: a wheel over the options, and a confirm button that hands
 * the chosen index to the OnOptionsSelectListener (options2 and options3 are 0 for one level).
 */
public class CascadePickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelected(int options1, int options2, int options3);
    }

    private final Context context;
    private ArrayList<T> options = new ArrayList<>();
    private String title;
    private boolean cyclic;
    private int selectedOption;
    private OnOptionsSelectListener listener;

    public CascadePickerView(Context context) {
        this.context = context;
    }

    public void setPicker(ArrayList<T> options) {
        this.options = options;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setSelectOptions(int option1) {
        this.selectedOption = option1;
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(options.get(i));
        }
        final NumberPicker wheel = new NumberPicker(context);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setWrapSelectorWheel(cyclic);
        wheel.setValue(Math.min(selectedOption, labels.length - 1));
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(wheel)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedOption = wheel.getValue();
                        if (listener != null) {
                            listener.onOptionsSelected(selectedOption, 0, 0);
                        }
                    }
                })
                .show();
    }
}
