// Stand-in for the promotion server that hands out the app lists (an ad service, not reachable
// here): it serves the requested path from a local folder instead. The folder is the system
// property "promotion.server.dir" when set, otherwise the app's assets.
package net.quavitix.android.xmlparser.server;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AppListServer {

    public static InputStream open(Context context, String path) throws IOException {
        String dir = System.getProperty("promotion.server.dir");
        if (dir != null) {
            return new FileInputStream(new File(dir, path));
        }
        return context.getAssets().open(path);
    }
}
