/*
 * Settings entry that puts a count widget layout beside its title and, each time its row is bound,
 * keeps that widget's TextView so callers can set the count.
 */
package com.quavitix.assemble.view;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The share-reward entry of the settings: a preference with a count beside its title.
 */
public class PreferenceRecommend extends Preference {
    private TextView countView;

    public PreferenceRecommend(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set in the constructor so that the widget is in place before the list first binds the
        // row.
        setWidgetLayoutResource(com.quavitix.assemble.R.layout.assemble_preference_count);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // A row can be bound to a new view, so the reference is replaced on every bind.
        countView = view.findViewById(com.quavitix.assemble.R.id.preference_count);
    }

    /** Null until the list has shown the entry. */
    public TextView getCountView() {
        return countView;
    }
}
