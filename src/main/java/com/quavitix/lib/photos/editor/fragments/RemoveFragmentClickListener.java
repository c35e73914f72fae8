/*
 * Click listener that removes the given SaveShareFragment through its fragment manager in a single
 * committed transaction whenever the view is tapped.
 */
package com.quavitix.lib.photos.editor.fragments;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

/**
 * 移除Fragment的事件
 */
class RemoveFragmentClickListener implements View.OnClickListener {

    final SaveShareFragment fragment;

    RemoveFragmentClickListener(SaveShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
    }
}
