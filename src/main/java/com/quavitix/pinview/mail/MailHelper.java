/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.quavitix.pinview.mail;

class MailHelper {
}
