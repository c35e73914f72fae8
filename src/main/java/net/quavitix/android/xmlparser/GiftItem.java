/*
 * An immutable entry of the app list. packageName is what the installed-app filter and the store
 * links use; iconUrl is loaded by Glide in the list and switch views.
 */
package net.quavitix.android.xmlparser;

/**
 * One recommended app of the app list.
 */
public class GiftItem {
    public final String packageName;
    public final String name;
    public final String description;
    public final String iconUrl;

    public GiftItem(String packageName, String name, String description, String iconUrl) {
        this.packageName = packageName;
        this.name = name;
        this.description = description;
        this.iconUrl = iconUrl;
    }
}
