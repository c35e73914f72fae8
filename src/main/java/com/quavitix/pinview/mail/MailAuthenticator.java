package com.quavitix.pinview.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Supplies a fixed user name and password to a mail session.
 */
public class MailAuthenticator extends Authenticator {
    private String username, password;

    /**
     * The credentials are stored as given and returned unchanged each time the session asks for
     * them.
     */
    public MailAuthenticator(String username, String password) {
        super();
        this.username = username;
        this.password = password;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(username, password);
    }
}
