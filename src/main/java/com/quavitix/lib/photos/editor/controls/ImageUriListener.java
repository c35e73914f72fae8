/*
 * Notified when the current image URI or selected index changes.
 */
package com.quavitix.lib.photos.editor.controls;

import android.net.Uri;

public interface ImageUriListener
{
    public void onUriChanged(Uri uri);

    public void onIndexChanged(int selectedIndex);
}
