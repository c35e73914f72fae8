/*
 * Static access to the external storage root. The returned File is neither checked nor created.
 */
package unnamed;

import android.os.Environment;

import java.io.File;

/**
 * The app's storage root: the camera folder, the private and recycle-bin folders are made under it.
 */
public final class JFileUtl {

    private JFileUtl() {
    }

    public static File getPictureFile() {
        return Environment.getExternalStorageDirectory();
    }
}
