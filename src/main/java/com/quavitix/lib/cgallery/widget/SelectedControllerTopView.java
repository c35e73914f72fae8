/*
 * Inflates the count text and two buttons into itself. Clicks go to the callback when one is set.
 * setCounts updates the text and the enabled state of the select-all button together.
 */
package com.quavitix.lib.cgallery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitix.lib.cgallery.R;

/**
 * Top bar of a selection: the selected count, "select all" and "cancel". The buttons go to the
 * SelectionActionListener set with setCallback.
 */
public class SelectedControllerTopView extends RelativeLayout {
    private final TextView countText;
    private final TextView selectAllButton;
    /**
     * Null until setCallback; taps before then do nothing.
     */
    private SelectionActionListener callback;

    public SelectedControllerTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cgallery_ui_selected_top, this, true);
        countText = findViewById(R.id.cgallery_ui_selected_count);
        selectAllButton = findViewById(R.id.cgallery_ui_selected_all);
        selectAllButton.setOnClickListener(v -> {
            if (callback != null) callback.onSelectAll();
        });
        findViewById(R.id.cgallery_ui_selected_cancel).setOnClickListener(v -> {
            if (callback != null) callback.cancel();
        });
    }

    public void setCallback(SelectionActionListener callback) {
        this.callback = callback;
    }

    /** Shows the selected count; "select all" is offered while not every item is selected. */
    public void setCounts(int selected, int total) {
        countText.setText(getContext().getString(R.string.cgallery_selected, selected));
        // Example: 3 of 10 keeps "select all" enabled; 10 of 10 disables it.
        selectAllButton.setEnabled(selected < total);
    }

    public interface SelectionActionListener {
        void onSelectAll();

        void cancel();
    }
}
