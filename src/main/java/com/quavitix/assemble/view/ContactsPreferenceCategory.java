/*
 * PreferenceCategory that adds no behaviour, inflated from XML through its two-argument
 * constructor.
 */
package com.quavitix.assemble.view;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;

/**
 * The settings category that holds the ad and share-reward entries.
 */
public class ContactsPreferenceCategory extends PreferenceCategory {
    public ContactsPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
