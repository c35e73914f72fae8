/*
 * Contract for a page that accepts a result code with data, binds to an activity and supplies the
 * exit shared-element callback that MainPageChangeListener installs.
 */
package com.quavitix.lib.cgallery.fragments;

import android.content.Intent;

import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.FragmentActivity;

public interface ResultCallbackHost {
  void setResult(int resultCode, Intent data);

  void bindActivity(FragmentActivity activity);

  SharedElementCallback getSharedElementCallback();
}
