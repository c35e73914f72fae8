/*
 * Base fragment that obtains persistent read and write access to a storage document tree chosen by
 * the user, remembers it under root_uri in the default shared preferences, and prepares the
 * gallery's hidden folders inside the pictures directory. requestRootAccess stores a GalleryTask
 * and opens the system tree picker; onActivityResult then takes the URI permission, creates the
 * folders, saves the URI and runs the stored task. onAttach must run first so the preferences
 * exist; without them the URI is not saved.
 */
package com.quavitix.lib.cgallery.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import com.quavitix.lib.cgallery.GalleryTask;
import com.quavitix.lib.cgallery.util.DocumentTreeHelper;
import com.quavitix.lib.cgallery.util.StoragePaths;

import java.io.File;

import unnamed.JFileUtl;

public abstract class StorageRootFragment extends Fragment {
    /**
     * Request code matched in onActivityResult to recognise the tree picker result.
     */
    private static final int REQ_CODE_REQUEST_ROOT = 1;

    /**
     * Task to run once access is granted; each requestRootAccess call replaces it.
     */
    private GalleryTask pendingCallback;
    private SharedPreferences preferences;

    private void runPendingCallback() {
        if (pendingCallback != null) {
            pendingCallback.run();
        }
    }

    /**
     * Ensures folderName/.nomedia/.private and folderName/.nomedia/.recyclerBin exist under the
     * pictures directory, then publishes their absolute paths in StoragePaths.
     */
    private void createNomediaFolders(Uri rootUri) {
        Context c = getContext();
        if (c == null) {
            return;
        }

        // Check if the folder exists.
        String folderName = StoragePaths.folderName;
        File picture = JFileUtl.getPictureFile();
        File folder = new File(picture, folderName);
        // When the top folder is missing, folderName is created directly under the chosen tree
        // root and each deeper level only when its parent is writable.
        if (!folder.exists()) {
            // Create first time
            DocumentFile f = DocumentFile.fromTreeUri(c, rootUri);
            if (f != null && f.canWrite()) {
                DocumentFile f1 = f.createDirectory(folderName);
                if (f1 != null && f1.canWrite()) {
                    DocumentFile f2 = f1.createDirectory(".nomedia");
                    if (f2 != null && f2.canWrite()) {
                        f2.createDirectory(".private");
                        f2.createDirectory(".recyclerBin");
                    }
                }
            }
        } else {
            // folderName exists check
            File nomedia = new File(picture, folderName + File.separator + ".nomedia");
            if (!nomedia.exists()) {
                // create `.nomedia`, `.private`, `.recyclerBin` all
                DocumentTreeHelper.createDocumentDir(c, folder, ".nomedia");
                DocumentTreeHelper.createDocumentDir(c, nomedia, ".private");
                DocumentTreeHelper.createDocumentDir(c, nomedia, ".recyclerBin");
            } else {
                // check and create
                File f = new File(picture, folderName + "/.nomedia/.private");
                if (!f.exists()) {
                    DocumentTreeHelper.createDocumentDir(c, nomedia, ".private");
                }
                f = new File(picture, folderName + "/.nomedia/.recyclerBin");
                if (!f.exists()) {
                    DocumentTreeHelper.createDocumentDir(c, nomedia, ".recyclerBin");
                }
            }
        }
        // Query exist .private & .recyclerBin absolute path
        File f = new File(picture, folderName + "/.nomedia/.private");
        // Paths are set only for folders that now exist on disk; a failed creation leaves the
        // earlier StoragePaths values as they were.
        if (f.exists()) {
            StoragePaths.privateDir = f.getAbsolutePath();
        }
        f = new File(picture, folderName + "/.nomedia/.recyclerBin");
        if (f.exists()) {
            StoragePaths.recyclerBinDir = f.getAbsolutePath();
        }
    }

    protected boolean checkRootPermission() {
        if (preferences != null) {
            String s = preferences.getString("root_uri", "");
            if (!TextUtils.isEmpty(s)) {
                Uri uri = Uri.parse(s);
                DocumentFile file = DocumentFile.fromTreeUri(getContext(), uri);
                if (file != null) {
                    file.canRead();
                }
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void requestRootAccess(GalleryTask callback) {
        // The task is stored before launching the picker because the result arrives later in
        // onActivityResult.
        pendingCallback = callback;
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // Opens the picker at the primary external storage root of the external storage documents
        // provider.
        Uri rootUri = DocumentsContract.buildRootUri("com.android.externalstorage.documents", "primary");
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, rootUri);
        startActivityForResult(intent, REQ_CODE_REQUEST_ROOT);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancellation, another request code or a missing intent leaves the stored task unrun.
        if (requestCode == REQ_CODE_REQUEST_ROOT &&
                resultCode == Activity.RESULT_OK &&
                data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                Context context = getContext();
                if (context != null) {
                    ContentResolver resolver = context.getContentResolver();
                    if (resolver != null) {
                        // Persists read and write access so the tree stays reachable after a
                        // restart.
                        resolver.takePersistableUriPermission(uri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }

                }
                // Folders are created before the URI is saved and the task runs, so the task sees
                // StoragePaths already set.
                createNomediaFolders(uri);

                if (preferences != null) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("root_uri", uri.toString());
                    editor.apply();
                }
                runPendingCallback();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Loaded here so checkRootPermission and onActivityResult have preferences once the
        // fragment is attached.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
