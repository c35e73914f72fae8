/*
 * A single-method listener, so callers can pass a lambda.
 */
package net.quavitix.android.xmlparser;

import java.util.ArrayList;

/**
 * Receives the recommended apps once the app list has been fetched and parsed.
 */
public interface ViewStateListener {
    void onGiftItemsLoaded(ArrayList<GiftItem> gifts);
}
