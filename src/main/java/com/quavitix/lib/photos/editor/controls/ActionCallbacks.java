/*
 * Callbacks for the two editor actions, apply and cancel.
 */
package com.quavitix.lib.photos.editor.controls;

public interface ActionCallbacks
{

    void onApply();

    void onCancel();
}
