/*
 * Popup window with take-photo, pick-photo and cancel buttons. Cancel dismisses it, and callers
 * attach handlers for the other two buttons through the setters. The constructor inflates the
 * layout and starts its enter animations before the popup is shown.
 */
package com.velvara.property.activities.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velvara.property.R;

public class PhotoPickerPopup extends PopupWindow {

    private Context mContext;

    private View mContentView;

    private Button takePhotoButton, pickPhotoButton;

    public PhotoPickerPopup(Context context){
        super(context);
        this.mContext = context;

        initViews();
    }

    /**
     * The views are found once here, so the setters depend on the constructor having run. The
     * layout must contain all three button ids and pop_window_list_lay, or the calls below throw
     * NullPointerException.
     */
    private void initViews(){
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_take_photo, null);
        takePhotoButton = (Button)mContentView.findViewById(R.id.take_photo_btn);
        pickPhotoButton = (Button)mContentView.findViewById(R.id.pick_photo_btn);
        Button btnCancal = (Button) mContentView.findViewById(R.id.cancel_btn);
        btnCancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoPickerPopup.this.dismiss();
            }
        });
        // The whole content fades in while the button list slides up from the bottom; both are
        // started on a view that is not yet attached, so they play when it is first drawn.
        Animation fadeInAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
        mContentView.startAnimation(fadeInAnim);

        LinearLayout contentLayout = (LinearLayout) mContentView.findViewById(R.id.pop_window_list_lay);
        Animation bottomInAnim = AnimationUtils.loadAnimation(mContext, R.anim.pop_push_bottom_in);
        contentLayout.startAnimation(bottomInAnim);

        this.setContentView(mContentView);

    }

    /**
     * Replaces any earlier listener; clicking does not dismiss the popup unless the listener does
     * it.
     */
    public void setTakePhotoListener(View.OnClickListener listener){
        takePhotoButton.setOnClickListener(listener);
    }


    public void setPickPhotoListener(View.OnClickListener listener){
        pickPhotoButton.setOnClickListener(listener);
    }
}
