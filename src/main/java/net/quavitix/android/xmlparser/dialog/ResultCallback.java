/*
 * Declares a one-method callback that delivers a single boolean result.
 */
package net.quavitix.android.xmlparser.dialog;

public interface ResultCallback {
  void onResult(boolean result);
}
