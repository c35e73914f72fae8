/*
 * A FrameLayout built in code: the gift icon centred, with a small white-text badge in the top end
 * corner above it. The badge count comes from AdStatusUtil.getGiftItems at construction and
 * whenever refreshBadge is called. Nothing here refreshes it by itself, so the owner calls
 * refreshBadge after new items arrive.
 */
package net.quavitix.android.xmlparser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.quavitix.android.xmlparser.AdStatusUtil;
import net.quavitix.android.xmlparser.OpenGiftClickListener;
import net.quavitix.promotionsdk.R;

/**
 * Menu action view: the gift symbol with a badge counting the recommended apps; a tap opens the
 * gift screen.
 */
public class GiftBadgeActionView extends FrameLayout {
    private final ImageView icon;
    private final TextView badge;

    public GiftBadgeActionView(Context context) {
        // The one-argument constructor delegates to the two-argument one, so both build the same
        // children and listener.
        this(context, null);
    }

    public GiftBadgeActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = new ImageView(context);
        icon.setImageResource(R.drawable.promotion_ic_gift);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        badge = new TextView(context);
        badge.setBackgroundResource(R.drawable.promotion_badge);
        badge.setTextColor(0xffffffff);
        // Size 10 is in scaled pixels, the unit setTextSize(float) uses.
        badge.setTextSize(10);
        badge.setGravity(Gravity.CENTER);
        addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // The whole view, icon and badge together, is one click target that opens GiftActivity.
        setOnClickListener(new OpenGiftClickListener(context));
        refreshBadge();
    }

    public void setGiftColor(int color) {
        // The filter tints only the icon; the badge keeps its own colours.
        icon.setColorFilter(color);
    }

    /**
     * Shows the number of recommended apps, or no badge when there are none.
     */
    public void refreshBadge() {
        int count = AdStatusUtil.getGiftItems().size();
        badge.setText(String.valueOf(count));
        // GONE rather than INVISIBLE, so an empty list leaves no space for the badge; the text is
        // still set to "0" first.
        badge.setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
