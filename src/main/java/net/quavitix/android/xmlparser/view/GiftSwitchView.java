/*
 * Cycles through items.size() + 1 pictures by posting to the view's handler. setItems stops any
 * earlier cycle, resets to the gift symbol and posts the first switch. Each showNext posts the
 * next switch, and release removes the pending one.
 */
package net.quavitix.android.xmlparser.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.quavitix.android.xmlparser.GiftItem;
import net.quavitix.promotionsdk.R;

/**
 * Gift icon that switches every few seconds between the gift symbol and the icons of the
 * recommended apps, until released.
 */
public class GiftSwitchView extends AppCompatImageView {
    static final long SWITCH_MILLIS = 3000L;

    /**
     * Filled by copying the argument of setItems, so later changes to the caller's list are not
     * seen.
     */
    private final List<GiftItem> items = new ArrayList<>();
    /**
     * One shared task instance, so removeCallbacks in release finds exactly what was posted.
     */
    private final Runnable switchTask = new GiftSwitchTask(this);
    int position;

    public GiftSwitchView(Context context) {
        this(context, null);
    }

    public GiftSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.promotion_ic_gift);
    }

    public void setItems(List<GiftItem> gifts) {
        // Releasing first keeps repeated setItems calls from starting a second chain of posts.
        release();
        items.clear();
        items.addAll(gifts);
        position = 0;
        setImageResource(R.drawable.promotion_ic_gift);
        // With no items nothing is posted, and the gift symbol stays.
        if (!items.isEmpty()) {
            postDelayed(switchTask, SWITCH_MILLIS);
        }
    }

    /**
     * Shows the next picture: position 0 is the gift symbol, then one app after the other.
     */
    void showNext() {
        // Example with 2 items: the positions go 1, 2, 0, 1, so the pictures are app 0, app 1, the
        // gift, then app 0 again.
        position = (position + 1) % (items.size() + 1);
        if (position == 0) {
            setImageResource(R.drawable.promotion_ic_gift);
        } else {
            Glide.with(getContext()).load(items.get(position - 1).iconUrl)
                    .placeholder(R.drawable.promotion_app_icon).into(this);
        }
        // The next switch is posted every time; only release, directly or through setItems, stops
        // the chain.
        postDelayed(switchTask, SWITCH_MILLIS);
    }

    /**
     * Stops switching.
     */
    public void release() {
        removeCallbacks(switchTask);
    }
}
