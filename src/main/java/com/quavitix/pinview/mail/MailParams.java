/*
 * Holds the mail settings that EmailSenderBuilder writes through its setters and then checks in
 * validate before handing the object to MailSender. Getters return fields as stored; any fallback
 * text comes only from EmailSenderBuilder.validate.
 */
package com.quavitix.pinview.mail;

/**
 * Plain holder of mail settings, and no setter checks its input. Port defaults to 0, debug and
 * startTls to false. recipients is never assigned here, so getRecipients always returns null.
 */
class MailParams {

    public String getAuthCode() {
        return authCode;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String[] getRecipients() {
        return recipients;
    }

    public String getFromAddress() {
        return this.fromAddress;
    }

    public void setReplyAddress(String replyAddress) {
        this.replyAddress = replyAddress;
    }

    public String getReplyAddress() {
        return this.replyAddress;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderName() {
        return this.senderName;
    }

    public void setSubject(String subjectText) {
        this.subject = subjectText;
    }

    public int getPort() {
        return port;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getSubject() {
        return this.subject;
    }

    public String getToAddress() {
        return this.toAddress;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public boolean isStartTls() {
        return startTls;
    }

    public void setStartTls(boolean startTls) {
        this.startTls = startTls;
    }

    /**
     * Stays null unless setHost is called; nothing here supplies a host.
     */
    private String host;
    private int port;
    /**
     * EmailSenderBuilder.validate throws NullPointerException when this is null or empty; the same
     * holds for toAddress and authCode.
     */
    private String fromAddress;
    /**
     * Optional: validate neither checks nor fills this field.
     */
    private String replyAddress;
    private String toAddress;
    /**
     * Sender name, subject and body are replaced by fixed fallback text in validate when null or
     * empty.
     */
    private String senderName;
    private String subject;
    private String body;
    private String authCode;
    private String[] recipients;
    private boolean debug;
    private boolean startTls;

}
