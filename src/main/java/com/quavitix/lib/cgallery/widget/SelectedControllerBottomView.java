/*
 * Inflates its three buttons into itself and routes their clicks to one ActionListener. setItems
 * switches all three together on whether the list holds anything.
 */
package com.quavitix.lib.cgallery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quavitix.lib.cgallery.R;
import com.quavitix.lib.cgallery.datas.bean.MediaItem;

import java.util.List;

/**
 * Bottom bar of a selection: share, delete and edit, enabled while items are selected (edit for
 * one item or more).
 */
public class SelectedControllerBottomView extends LinearLayout {
    private final View shareButton;
    private final View deleteButton;
    private final View editButton;
    /**
     * Null until setCallback; clicks before then are ignored.
     */
    private ActionListener callback;

    public SelectedControllerBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the layout's views children of this bar, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.cgallery_ui_selected_bottom, this, true);
        shareButton = findViewById(R.id.cgallery_ui_selected_share);
        deleteButton = findViewById(R.id.cgallery_ui_selected_delete);
        editButton = findViewById(R.id.cgallery_ui_selected_edit);
        shareButton.setOnClickListener(v -> {
            if (callback != null) callback.share();
        });
        deleteButton.setOnClickListener(v -> {
            if (callback != null) callback.delete();
        });
        editButton.setOnClickListener(v -> {
            if (callback != null) callback.edit();
        });
    }

    public void setCallback(ActionListener callback) {
        this.callback = callback;
    }

    public void setItems(List<MediaItem> items) {
        // Null and empty lists both disable the buttons, so a cleared selection needs no separate
        // call.
        boolean any = items != null && !items.isEmpty();
        shareButton.setEnabled(any);
        deleteButton.setEnabled(any);
        editButton.setEnabled(any);
    }

    public interface ActionListener {
        void share();

        void delete();

        void edit();
    }
}
