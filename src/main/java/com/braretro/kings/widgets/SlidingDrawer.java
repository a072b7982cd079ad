/*
 * Two-child LinearLayout that reads its look and timing from XML attributes, finds its children in
 * onFinishInflate, and opens or closes only through toggle. The opened flag is its single state:
 * toggle flips it, restyles the handle, slides the content and calls the listener. The view starts
 * closed with the content gone, so onFinishInflate must have run before toggle is called.
 */
package com.braretro.kings.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.braretro.kings.SlidingDrawerStyleable;

/**
 * A handle and a content view. The content stands on the side the drawer slides from (position:
 * top, bottom, left or right), so for top and left it is the first child, else the second; the
 * handle is the other child and shows openedHandle or closedHandle as its background.
 */
public class SlidingDrawer extends LinearLayout {
    public interface SlidingDrawerListener {
        void onOpened();

        void onClosed();
    }

    /**
     * Values of the position attribute; any value other than these three slides vertically from
     * below, with the content as the second child.
     */
    private static final int TOP = 0;
    private static final int LEFT = 2;
    private static final int RIGHT = 3;

    private int animationDuration;
    private int position;
    private boolean linearFlying;
    private Drawable openedHandle;
    private Drawable closedHandle;
    private View handle;
    private View content;
    private boolean opened;
    private SlidingDrawerListener listener;

    public SlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, SlidingDrawerStyleable.SlidingDrawer);
        // Defaults when an attribute is absent: 300 ms, TOP and an easing slide; a handle drawable
        // that is not set stays null.
        animationDuration = a.getInteger(SlidingDrawerStyleable.SlidingDrawer_animationDuration, 300);
        position = a.getInteger(SlidingDrawerStyleable.SlidingDrawer_position, TOP);
        linearFlying = a.getBoolean(SlidingDrawerStyleable.SlidingDrawer_linearFlying, false);
        openedHandle = a.getDrawable(SlidingDrawerStyleable.SlidingDrawer_openedHandle);
        closedHandle = a.getDrawable(SlidingDrawerStyleable.SlidingDrawer_closedHandle);
        a.recycle();
        // LEFT and RIGHT lay the children side by side, and every other position stacks them.
        setOrientation(position == LEFT || position == RIGHT ? HORIZONTAL : VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // For example, position RIGHT makes the handle the first child and the content the second,
        // so the content sits to the right of the handle.
        boolean contentFirst = position == TOP || position == LEFT;
        content = getChildAt(contentFirst ? 0 : 1);
        handle = getChildAt(contentFirst ? 1 : 0);
        // With fewer than two children, getChildAt gives null and this line throws.
        content.setVisibility(GONE);
        handle.setBackgroundDrawable(closedHandle);
    }

    public boolean isOpened() {
        return opened;
    }

    public void setSlidingDrawerListener(SlidingDrawerListener listener) {
        this.listener = listener;
    }

    /**
     * Opens or closes with a slide of the content from or to its side. The state and the listener
     * change at once; a closing content goes when its slide ends.
     */
    public void toggle() {
        opened = !opened;
        handle.setBackgroundDrawable(opened ? openedHandle : closedHandle);

        // The side as a fraction of the content's own size: -1 is above or to the left.
        float side = position == TOP || position == LEFT ? -1f : 1f;
        // For example, opening from TOP slides from -1 to 0, from one content height above into
        // place, and closing goes from 0 to -1.
        float from = opened ? side : 0f;
        float to = opened ? 0f : side;
        // Orientation picks the axis: a horizontal drawer moves along X only, a vertical one along
        // Y only.
        boolean horizontal = getOrientation() == HORIZONTAL;
        TranslateAnimation slide = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, horizontal ? from : 0f,
                Animation.RELATIVE_TO_SELF, horizontal ? to : 0f,
                Animation.RELATIVE_TO_SELF, horizontal ? 0f : from,
                Animation.RELATIVE_TO_SELF, horizontal ? 0f : to);
        slide.setDuration(animationDuration);
        // linearFlying gives a constant speed; otherwise the slide eases in and out.
        slide.setInterpolator(linearFlying ? new LinearInterpolator() : new AccelerateDecelerateInterpolator());
        slide.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // Reads the flag as it is when the slide ends, so a close reversed by a quick
                // reopen leaves the content visible.
                if (!opened) {
                    content.setVisibility(GONE);
                }
            }
        });
        // The content has to be visible for a closing slide to be seen, and an opening one makes
        // it visible here.
        content.setVisibility(VISIBLE);
        content.startAnimation(slide);

        // Listeners hear of the change when the slide starts, not when it ends.
        if (listener != null) {
            if (opened) {
                listener.onOpened();
            } else {
                listener.onClosed();
            }
        }
    }
}
