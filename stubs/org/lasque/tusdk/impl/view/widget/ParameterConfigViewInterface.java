/*
 * Stand-in for TuSDK's parameter bar (org.lasque.tusdk, not served).
 */
package org.lasque.tusdk.impl.view.widget;

public interface ParameterConfigViewInterface {
}
