// Stand-in for androidx.renderscript.RenderScript (support-mode RenderScript, not served here).
// It holds no native context: the filters do their work in Java on the pixels an Allocation holds.
package androidx.renderscript;

import android.content.Context;

public class RenderScript {
    private final Context context;

    private RenderScript(Context context) {
        this.context = context;
    }

    public static RenderScript create(Context context) {
        return new RenderScript(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public final Context getApplicationContext() {
        return context;
    }

    /**
     * Does nothing here, whereas the library's destroy releases the native RenderScript context.
     */
    public void destroy() {
    }
}
