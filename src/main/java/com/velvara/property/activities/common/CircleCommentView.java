/*
 * Shows one circle comment inflated from view_circle_comment: avatar, nickname, time, text and an
 * optional photo grid. Every constructor ends in the three-argument one, which inflates the layout
 * and looks up the child views. setComment then fills them for a given comment and wires up taps
 * on the photos and on the avatar.
 */
package com.velvara.property.activities.common;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.activities.circle.CircleUserCenterActivity;
import com.velvara.property.adapters.PhotoGridAdapter;
import com.velvara.property.entities.CircleCommentEntity;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.image.ImageDisplayHelper;
import com.velvara.property.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CircleCommentView extends FrameLayout {
    private CircleImageView avatarImage;
    private TextView nicknameText;
    private TextView timeText;
    private TextView contentText;
    private GridView photosView;
    private TextView levelText;

    /**
     * Kept so the avatar click can build and start the user centre intent; every constructor sets
     * it.
     */
    private Context mContext;

    public CircleCommentView(Context context) {
        this(context, null);
        mContext = context;
    }

    public CircleCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    /**
     * Inflating with this view as root attaches the layout's children directly under this
     * FrameLayout, so initialize can find them by id.
     */
    public CircleCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_circle_comment, this);
        initialize();
    }

    private void initialize() {
        avatarImage = (CircleImageView) findViewById(R.id.sheadphoto_img);
        nicknameText = (TextView) findViewById(R.id.snickname_text);
        timeText = (TextView) findViewById(R.id.stime_text);
        levelText = (TextView) findViewById(R.id.level_text);
        contentText = (TextView) findViewById(R.id.sconent_text);
        photosView = (GridView) findViewById(R.id.photos_view);
    }

    /**
     * Every call resets the text, the photo grid's visibility, its adapter and the listeners, so a
     * reused view shows only the latest comment.
     */
    public void setComment(final CircleCommentEntity comment, final int level) {
        ImageDisplayHelper.displayWidthImage(avatarImage, comment.getSheadphoto(), 40.0F);
        nicknameText.setText(comment.getSnickname());
        timeText.setText(comment.getStime());
        // The reply prefix is added only when the reply target id is neither empty nor -1 and the
        // reply nickname is not empty.
        if(!TextUtils.isEmpty(comment.getRuserid()) && !"-1".equals(comment.getRuserid()) && !TextUtils.isEmpty(comment.getRnickname())) {
            ForegroundColorSpan blueSpan =
                    new ForegroundColorSpan(getResources().getColor(R.color.btn_register_pressed));
            String content = String.format("回复 %s: %s", comment.getRnickname(), comment.getSconent());
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            // The span starts at index 3 because 回复 plus its space takes three characters. For
            // nickname Ann, the text is 回复 Ann: hi, and indices 3 to 6 cover Ann.
            builder.setSpan(blueSpan, 3, 3 + comment.getRnickname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentText.setText(builder);
        }else{
            contentText.setText(comment.getSconent());
        }

        final List<String> photos = comment.getPhotos();
        // A null or empty photo list hides the grid entirely. Otherwise, tapping a photo opens
        // ViewPagerActivity over the whole list at that position.
        if (null != photos && !photos.isEmpty()) {
            photosView.setVisibility(VISIBLE);
            photosView.setAdapter(new PhotoGridAdapter(
                    photos, LayoutInflater.from(getContext()), getContext(), "big"));
            photosView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ArrayList<String> list = (ArrayList<String>) photos;
                    Intent intent = ViewPagerActivity.makeShowRemoteIntent(
                            getContext(), list, position);
                    getContext().startActivity(intent);
                }
            });
        } else {
            photosView.setVisibility(GONE);
        }
        avatarImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfoEntity userInfoEntity = RedSunApplication.getInstance().getCurrentUser();
                String mUserId = userInfoEntity.getUid();
                // Tapping the avatar opens the commenter's user centre only when the commenter is
                // not the current user.
                if (!comment.getSuserid().equals(mUserId)) {
                    Intent intent = CircleUserCenterActivity.makeCallIntent(mContext, comment.getSuserid(), comment.getSnickname());
                    mContext.startActivity(intent);
                }
            }
        });
    }
}
