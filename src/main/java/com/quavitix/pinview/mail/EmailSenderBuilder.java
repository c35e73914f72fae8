/*
 * Collects mail settings through chained setters, each writing into one MailParams and returning
 * this builder. send then checks and completes those settings and passes them, with the stored
 * callback, to a new MailSender. From address, auth code and to address must be set before send,
 * or it throws; subject, body and sender name fall back to fixed text.
 */
package com.quavitix.pinview.mail;

import android.text.TextUtils;

public class EmailSenderBuilder{
    /**
     * Created once in the constructor and changed in place by every setter and by validate, so
     * defaults written during one send stay for later sends from the same builder.
     */
    private MailParams params;
    private MailCallback callback;
    public EmailSenderBuilder(){
        params = new MailParams();
    }
    /**
     * Checks run in the order from address, auth code, to address, and any null or empty one
     * throws NullPointerException before any default is written. A null params is returned
     * unchanged.
     */
    private MailParams validate(MailParams params){
        if (params != null) {
            if (TextUtils.isEmpty(params.getFromAddress())){
                throw new NullPointerException("From address can't be null");
            }
            if (TextUtils.isEmpty(params.getAuthCode())){
                throw new NullPointerException("Authorization code can't be null");
            }
            if (TextUtils.isEmpty(params.getToAddress())){
                throw new NullPointerException("To address can't be null");
            }
            if (TextUtils.isEmpty(params.getSubject())){
                params.setSubject("Test");
            }
            if (TextUtils.isEmpty(params.getBody())){
                params.setBody("This is a test");
            }
            if (TextUtils.isEmpty(params.getSenderName())){
                params.setSenderName("test");
            }
        }
        return params;
    }

    public EmailSenderBuilder setPort(int port){
        params.setPort(port);
        return this;
    }

    public EmailSenderBuilder setHost(String host){
        params.setHost(host);
        return this;
    }

    public EmailSenderBuilder setStartTls(boolean startTls){
        params.setStartTls(startTls);
        return this;
    }

    /**
     * Kept on the builder rather than in MailParams; it stays null if never set and is passed on
     * as is.
     */
    public EmailSenderBuilder setCallback(MailCallback callback){
        this.callback = callback;
        return this;
    }

    public EmailSenderBuilder setAuthCode(String authCode) {
        params.setAuthCode(authCode);
        return this;
    }

    public EmailSenderBuilder setDebug(boolean debug) {
        params.setDebug(debug);
        return this;
    }

    /**
     * Validation runs before MailSender is built, so a missing required field throws here and no
     * MailSender is created.
     */
    public void send(){
        MailParams params = this.params;
        params = validate(params);
        MailCallback callback = this.callback;
        MailSender sender = new MailSender(params, callback);
    }

    public EmailSenderBuilder setBody(String body) {
        params.setBody(body);
        return this;
    }

    public EmailSenderBuilder setFromAddress(String fromAddress) {
        params.setFromAddress(fromAddress);
        return this;
    }

    public EmailSenderBuilder setReplyAddress(String replyAddress) {
        params.setReplyAddress(replyAddress);
        return this;
    }

    public EmailSenderBuilder setSenderName(String senderName) {
        params.setSenderName(senderName);
        return this;
    }

    public EmailSenderBuilder setSubject(String subject) {
        params.setSubject(subject);
        return this;
    }

    public EmailSenderBuilder setToAddress(String toAddress) {
        params.setToAddress(toAddress);
        return this;
    }
}
