/*
 * Fills one comment row (avatar, nickname, time, text and a read-only five-star rating) from
 * either of two comment entity types. The constructor chain inflates the layout into this frame
 * and caches the child views once. Either bind method can then be called again and again to refill
 * the same row.
 */
package com.velvara.property.activities.integralshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velvara.property.R;
import com.velvara.property.entities.IntegralShopCommentListEntity;
import com.velvara.property.entities.ShopCommentEntity;
import com.velvara.property.image.ImageDisplayHelper;

public class CommentView extends FrameLayout {

    private ImageView avatarImage;
    private TextView nicknameText;
    private TextView timeText;
    private TextView contentText;
    private RatingBar ratingBar;

    public CommentView(Context context) {
        this(context, null);
    }

    public CommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Passing this as the root attaches the layout's views as children of this frame, so the
        // lookups in initialize must run after this line or they would return null.
        LayoutInflater.from(context).inflate(R.layout.view_integral_shop_comment, this);

        initialize();
    }

    private void initialize() {
        avatarImage = (ImageView)findViewById(R.id.sheadphoto_img);
        nicknameText = (TextView)findViewById(R.id.snickname_text);
        timeText = (TextView)findViewById(R.id.stime_text);
        contentText = (TextView)findViewById(R.id.sconent_text);
        ratingBar = (RatingBar)findViewById(R.id.levelscore);
    }

    /**
     * The level score must be a decimal string such as "4.5", which fills four and a half of the
     * five stars; Float.parseFloat throws NumberFormatException for a non-numeric string and
     * NullPointerException for null.
     */
    public void bindIntegralShopComment(IntegralShopCommentListEntity.IntegralShopCommentEntity integralComment) {

        ImageDisplayHelper.displayWidthImage(avatarImage, integralComment.getSheadphoto(), 40.0F);
        nicknameText.setText(integralComment.getSnickname());
        timeText.setText(integralComment.getStime());
        contentText.setText(integralComment.getSconent());
        ratingBar.setNumStars(5);
        ratingBar.setRating(Float.parseFloat(integralComment.getLevelscore()));
        // Indicator mode makes the bar display-only, so touches cannot change the bound score.
        ratingBar.setIsIndicator(true);
    }

    /**
     * Runs the same steps as bindIntegralShopComment on the shop comment entity, so rows from both
     * sources look identical.
     */
    public void bindShopComment(ShopCommentEntity.ListEntity shopComment) {
        ImageDisplayHelper.displayWidthImage(avatarImage, shopComment.getSheadphoto(), 40.0F);
        nicknameText.setText(shopComment.getSnickname());
        timeText.setText(shopComment.getStime());
        contentText.setText(shopComment.getSconent());
        ratingBar.setNumStars(5);
        ratingBar.setRating(Float.parseFloat(shopComment.getLevelscore()));
        ratingBar.setIsIndicator(true);
    }

}
