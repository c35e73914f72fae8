/*
 * Stand-in for TuSDK's filter manager (org.lasque.tusdk, not served): the delegate it reports
 * readiness to, and the shared instance.
 */
package org.lasque.tusdk.core.seles.tusdk;

public class FilterManager {

    private static final FilterManager SHARED = new FilterManager();

    public interface FilterManagerDelegate {
        void onFilterManagerInited(FilterManager manager);
    }

    public static FilterManager shared() {
        return SHARED;
    }
}
