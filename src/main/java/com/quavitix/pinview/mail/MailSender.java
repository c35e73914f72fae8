/*
 * Sends one HTML mail over SMTP with JavaMail on a thread started by the constructor, so making
 * the object is the only call needed. Every report goes through the main-looper Handler: onStart
 * is posted before the thread starts, and later reports are posted in order. The callback
 * therefore sees onStart, then onSuccess or onFailure, then onFinish, all on the main thread. With
 * a null callback, post drops every report and the mail is still sent.
 */
package com.quavitix.pinview.mail;

import android.os.Handler;
import android.os.Looper;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one mail by SMTP on its own thread as soon as it is made, and reports to the callback (if
 * any) on the main thread: onStart, then onSuccess or onFailure, then onFinish.
 */
class MailSender {
    /** When set, this host is used instead of the one the caller named (e.g. 127.0.0.1 in tests). */
    static final String HOST_PROPERTY = "pinview.mail.host";

    private final MailParams params;
    private final MailCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    MailSender(MailParams params, MailCallback callback) {
        this.params = params;
        this.callback = callback;
        // Posted before the thread starts, so onStart is queued ahead of any report from send.
        post(() -> callback.onStart());
        new Thread(this::send, "MailSender").start();
    }

    private void send() {
        try {
            Properties props = new Properties();
            props.put("mail.smtp.host", System.getProperty(HOST_PROPERTY, params.getHost()));
            // A port of zero or less leaves mail.smtp.port unset, so JavaMail's default port
            // applies.
            if (params.getPort() > 0) {
                props.put("mail.smtp.port", String.valueOf(params.getPort()));
            }
            // Authentication is always on, with the from address and auth code handed to
            // MailAuthenticator.
            props.put("mail.smtp.auth", "true");
            props.put("mail.smtp.starttls.enable", String.valueOf(params.isStartTls()));
            Session session = Session.getInstance(props,
                    new MailAuthenticator(params.getFromAddress(), params.getAuthCode()));
            session.setDebug(params.isDebug());

            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(params.getFromAddress(), params.getSenderName(), "UTF-8"));
            if (params.getReplyAddress() != null) {
                message.setReplyTo(InternetAddress.parse(params.getReplyAddress()));
            }
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(params.getToAddress()));
            message.setSubject(params.getSubject(), "UTF-8");
            // The callers' bodies use <br> line breaks.
            message.setContent(params.getBody(), "text/html; charset=UTF-8");
            message.setSentDate(new Date());
            Transport.send(message);
            post(() -> callback.onSuccess());
        } catch (Exception e) {
            post(() -> callback.onFailure(e.getMessage()));
        }
        // Runs after either branch, so onFinish always follows the outcome.
        post(() -> callback.onFinish());
    }

    private void post(Runnable report) {
        if (callback != null) {
            mainHandler.post(report);
        }
    }
}
