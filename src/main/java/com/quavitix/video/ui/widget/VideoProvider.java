/*
 * FileProvider subclass that adds nothing and behaves exactly like FileProvider.
 */
package com.quavitix.video.ui.widget;

import androidx.core.content.FileProvider;

public class VideoProvider extends FileProvider {
}
