/*
 * Full-width bottom popup built on the take/pick/cancel layout. One listener from the caller
 * serves both action buttons, so it has to tell them apart by view id. The popup takes focus, and
 * a touch released above the button list dismisses it.
 */
package com.velvara.property.activities.common;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.velvara.property.R;

public class TakePhotoPopup extends PopupWindow {

    private View contentView;
    private Button takePhotoButton, pickPhotoButton, cancelButton;

    public TakePhotoPopup(Activity activity, View.OnClickListener clickListener){
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popwindow_take_photo, null);

        takePhotoButton = (Button)contentView.findViewById(R.id.take_photo_btn);
        pickPhotoButton = (Button)contentView.findViewById(R.id.pick_photo_btn);
        cancelButton = (Button)contentView.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TakePhotoPopup.this.dismiss();
            }
        });
        // The same listener gets either Button as its argument, so compare v.getId() with
        // take_photo_btn or pick_photo_btn; a click does not dismiss the popup.
        pickPhotoButton.setOnClickListener(clickListener);
        takePhotoButton.setOnClickListener(clickListener);

        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup receives key events, so the back key dismisses it.
        this.setFocusable(true);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getTop is relative to the list's parent, so the comparison with event.getY()
                // holds when that parent is contentView. For example, with the list top at 400, a
                // release at y=120 dismisses and a release at y=450 does not.
                View parent = contentView.findViewById(R.id.pop_window_list_lay);
                int parentTop = parent.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < parentTop) {
                        dismiss();
                    }
                }
                // Consuming ACTION_DOWN as well is what lets this listener receive the later
                // ACTION_UP; touches on the buttons go to the buttons instead.
                return true;
            }
        });

    }
}
