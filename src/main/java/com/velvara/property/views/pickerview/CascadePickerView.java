/*
 * Builds a dialog on each show with one ListView per level: three when a third-level list is set,
 * two when only a second one is, otherwise one. Taps write into a working copy of the selected
 * positions. With linkage, a tap resets the lower positions to 0 and refills the lower columns
 * from the new upper choice. Only the confirm button copies the working positions back into
 * selected and calls the listener, so cancelling keeps the previous choice for the next show.
 * setPicker must be called before show.
 */
package com.velvara.property.views.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 级联选择器: a dialog with one list per level, each lower list showing the options under the
 * upper choice (under the first upper option when the levels are not linked); confirm reports the
 * chosen positions.
 */
public class CascadePickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelected(int options1, int option2, int options3);
    }

    private final Context context;
    private String title;
    private String[] labels = {"", "", ""};
    private ArrayList<T> options1Items;
    private ArrayList<ArrayList<T>> options2Items;
    private ArrayList<ArrayList<ArrayList<T>>> options3Items;
    private boolean linkage;
    /**
     * The positions last confirmed or set through setSelectOptions; each show starts from these.
     */
    private final int[] selected = new int[3];
    private OnOptionsSelectListener listener;
    private ListView[] columns;

    public CascadePickerView(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** A list column ends at its last option: there is no wheel to wrap round. */
    public void setCyclic(boolean cyclic) {
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setLabels(String label1, String label2, String label3) {
        labels = new String[]{label1, label2, label3};
    }

    public void setPicker(ArrayList<T> options1Items) {
        setPicker(options1Items, null, null, false);
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
        setPicker(options1Items, options2Items, null, linkage);
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        this.linkage = linkage;
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        int levels = options3Items != null ? 3 : options2Items != null ? 2 : 1;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        columns = new ListView[levels];
        // Working copy, so taps made in a cancelled dialog never reach selected.
        final int[] chosen = selected.clone();
        for (int i = 0; i < levels; i++) {
            final int level = i;
            ListView column = new ListView(context);
            column.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            column.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    chosen[level] = position;
                    // Without linkage the lower lists never depend on the upper choice, so nothing
                    // is refilled.
                    if (linkage) {
                        // a new upper choice starts the lower lists from their first option
                        for (int lower = level + 1; lower < columns.length; lower++) {
                            chosen[lower] = 0;
                        }
                        // Example with linkage: chosen is {2,1,3}. A tap on row 4 of the first
                        // column gives {4,0,0} and refills columns 1 and 2 from
                        // options2Items.get(4) and options3Items.get(4).get(0).
                        fill(chosen, level + 1);
                    }
                }
            });
            // Each column is 200 dp tall (200 times the screen density, in pixels). With width 0
            // and weight 1, the columns share the row's width equally.
            row.addView(column, new LinearLayout.LayoutParams(0, (int) (200 * context.getResources().getDisplayMetrics().density), 1));
            columns[i] = column;
        }
        fill(chosen, 0);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // All three slots are copied even when there are fewer levels; unused
                        // slots keep the values they had in selected.
                        System.arraycopy(chosen, 0, selected, 0, 3);
                        if (listener != null) {
                            listener.onOptionsSelected(chosen[0], chosen[1], chosen[2]);
                        }
                    }
                })
                .show();
    }

    /** Fills the columns from level on with the options under the upper choices. */
    private void fill(int[] chosen, int from) {
        for (int level = from; level < columns.length; level++) {
            List<T> options = optionsOf(level, chosen);
            List<String> texts = new ArrayList<>();
            for (T option : options) {
                // Each row's text is the option's toString followed by its level's label; labels
                // default to empty strings.
                texts.add(option + labels[level]);
            }
            columns[level].setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, texts));
            // Checks the working position and scrolls the column to it.
            columns[level].setItemChecked(chosen[level], true);
            columns[level].setSelection(chosen[level]);
        }
    }

    private List<T> optionsOf(int level, int[] chosen) {
        // Example without linkage: level 1 always reads options2Items.get(0), and level 2 always
        // reads options3Items.get(0).get(0).
        int upper = linkage ? chosen[0] : 0;
        if (level == 0) {
            return options1Items;
        } else if (level == 1) {
            return options2Items.get(upper);
        }
        return options3Items.get(upper).get(linkage ? chosen[1] : 0);
    }
}
