/*
 * Supplies the editor with the images under edit and their URIs. It also turns a list of filter
 * class and parameter pairs into ProcessRequests, with the addDefault flag passed through.
 */
package com.quavitix.lib.photos.editor.controls;

import android.net.Uri;

import androidx.core.util.Pair;

import com.quavitix.photos.imagefilters.ImageFilter;
import com.quavitix.photos.imagefilters.parameters.FilterParameter;
import com.quavitix.photos.imageprocs.ProcessRequest;
import com.quavitix.photos.imageprocs.editing.EditImage;

import java.util.List;

public interface EditorDataSource
{
    List<EditImage> getImageItems();

    List<ProcessRequest> createFilterItems(List<Pair<Class<? extends ImageFilter>, ? extends FilterParameter>> filters, boolean addDefault);

    List<Uri> getImageUris();
}
