package net.quavitix.android.xmlparser;

/**
 * Settings of one content-ad request, handed along to its listeners (no settings beyond the
 * request's own arguments yet).
 */
public class AdConfig {
}
