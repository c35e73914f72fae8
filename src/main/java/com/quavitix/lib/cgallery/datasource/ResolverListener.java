/*
 * Callback that receives a ContentResolver once one is available.
 */
package com.quavitix.lib.cgallery.datasource;

import android.content.ContentResolver;

public interface ResolverListener {
    void onResolverReady(ContentResolver resolver);
}
