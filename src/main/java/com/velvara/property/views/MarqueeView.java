/*
 * startWithList turns each text into one single-line TextView child. When there are at least two,
 * it starts ViewFlipper's timer to cycle through them. The in-animation slides the next child up
 * from below while the out-animation lifts the current one off the top. Both listeners are read
 * only when an event happens, so they can be set before or after the list.
 */
package com.velvara.property.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/** Shows one text of a list at a time, flipping upwards to the next every 3 s. */
public class MarqueeView extends ViewFlipper {

    public interface OnItemClickListener2 {
        void onItemClick(int position, TextView textView);
    }

    public interface OnFlipListener {
        void onFlipStart(int position);

        void onFlipEnd(int position);
    }

    /**
     * The two times are in milliseconds: the 500 ms slide fits inside the 3000 ms gap between
     * flips.
     */
    private static final int INTERVAL = 3000;
    private static final int ANIMATION_DURATION = 500;

    private final List<String> texts = new ArrayList<>();
    private OnItemClickListener2 onItemClickListener;
    private OnFlipListener onFlipListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        // Y runs from 1 to 0 relative to the view's own height, so the incoming text starts one
        // line below and ends in place.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIMATION_DURATION);
        // Y runs from 0 to -1, moving the outgoing text up by its own height until it is out of
        // view.
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(ANIMATION_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
        // Only the in-animation reports, so each flip is announced once with the index of the
        // child sliding in.
        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (onFlipListener != null) {
                    onFlipListener.onFlipStart(getDisplayedChild());
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (onFlipListener != null) {
                    onFlipListener.onFlipEnd(getDisplayedChild());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener2 onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnFlipListener(OnFlipListener onFlipListener) {
        this.onFlipListener = onFlipListener;
    }

    /** Replaces the texts and starts flipping through them from the first. */
    public void startWithList(List<String> list) {
        // The timer is stopped first so it cannot flip while children are being removed and
        // re-added.
        cancel();
        removeAllViews();
        texts.clear();
        // A null list throws NullPointerException here, after the old views and texts have already
        // been cleared.
        texts.addAll(list);
        for (int i = 0; i < texts.size(); i++) {
            // Each click listener captures its own position and TextView, so a tap reports the
            // item that was tapped, not whichever child is currently shown.
            final int position = i;
            final TextView textView = new TextView(getContext());
            textView.setText(texts.get(i));
            textView.setSingleLine(true);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, textView);
                    }
                }
            });
            addView(textView);
        }
        // With zero or one text there is nothing to flip to: a single text stays shown without a
        // timer, and an empty list leaves the view blank.
        if (texts.size() > 1) {
            startFlipping();
        }
    }

    /** Stops the flipping. */
    public void cancel() {
        // Only the timer stops: the child shown at that moment stays visible and keeps its click
        // listener.
        stopFlipping();
    }
}
