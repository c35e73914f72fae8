/*
 * An immutable holder. Both values are stored as given, null included, and nothing here tells an
 * update apart from a package move.
 */
package net.quavitix.android.xmlparser.update;

/**
 * A newer version announced by the app list: either an update of this app or a move to a new
 * package.
 */
public class UpdateResult {
    private final String newPackageName;
    private final String message;

    public UpdateResult(String newPackageName, String message) {
        this.newPackageName = newPackageName;
        this.message = message;
    }

    public String getNewPackageName() {
        return newPackageName;
    }

    public String getMessage() {
        return message;
    }
}
