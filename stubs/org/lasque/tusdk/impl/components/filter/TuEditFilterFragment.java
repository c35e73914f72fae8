/*
 * Stand-in for TuSDK's filter tool (org.lasque.tusdk, not served): no filters are served, so
 * the done button goes back to the editor with the image unchanged.
 */
package org.lasque.tusdk.impl.components.filter;

import org.lasque.tusdk.impl.components.TuEditImageFragment;

public class TuEditFilterFragment extends TuEditImageFragment {

    public TuEditFilterFragment() {
        super("assemble_tusdk_edit_filter", "lsq_imageWrapView");
    }
}
