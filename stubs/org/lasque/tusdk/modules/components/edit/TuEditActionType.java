/*
 * Stand-in for TuSDK's editor tools (org.lasque.tusdk, not served).
 */
package org.lasque.tusdk.modules.components.edit;

public enum TuEditActionType {
    TypeSkin, TypeSticker, TypeFilter, TypeSmudge, TypeAperture, TypeAdjust, TypeCuter
}
