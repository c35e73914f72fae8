/*
 * Tests for EmailSenderBuilder that deliver to an in-process GreenMail SMTP server and record the
 * MailCallback events in order. Before each test MailSender.HOST_PROPERTY is set to loopback, and
 * the tests expect mail to arrive locally even though the builder is given another host. send()
 * fills in every builder field, starts sending, and pumps the main looper until "finish" is
 * recorded. Three cases are covered: a delivered message, a port with nothing listening, and a
 * missing recipient.
 */
package com.quavitix.pinview.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The PIN-recovery mail as PasswordRetrieveFragment sends it, to a local SMTP server. */
@RunWith(RobolectricTestRunner.class)
public class EmailSenderBuilderTest {
    /**
     * Callback names in the order they arrive; JUnit makes a fresh test instance per test, so each
     * test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void pointHostHere() {
        System.setProperty(MailSender.HOST_PROPERTY, "127.0.0.1");
    }

    @After
    public void clearHost() {
        // Clearing the property keeps later test classes in the same JVM from resolving mail to
        // loopback.
        System.clearProperty(MailSender.HOST_PROPERTY);
    }

    @Test
    public void pinMailReachesServer() throws Exception {
        // dynamicPort picks a free port, so the server does not clash with other listeners.
        GreenMail server = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        server.start();
        try {
            // The account matches the builder's from address and auth code, so the SMTP login
            // succeeds.
            server.setUser("no-reply@mailer.example", "secret");
            send(server.getSmtp().getPort(), "user@example.org", "Your Gallery password is 4711.");
            assertEquals("[start, success, finish]", events.toString());
            MimeMessage mail = server.getReceivedMessages()[0];
            assertEquals("user@example.org", mail.getAllRecipients()[0].toString());
            assertEquals("Retrieve password - Gallery", mail.getSubject());
            // getContent returns a String for a plain text body; String.valueOf also tolerates
            // other content types.
            assertTrue(String.valueOf(mail.getContent()).contains("4711"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void serverDownReportsFailure() throws Exception {
        int port;
        // Binding port 0 and closing the socket yields a port that is free at that moment, so the
        // connection is refused.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        send(port, "user@example.org", "Your Gallery password is 4711.");
        // The expected events are start, a failure, then finish. The failure text comes from the
        // mail stack, so only its prefix is checked.
        assertEquals(3, events.size());
        assertTrue(events.get(1), events.get(1).startsWith("failure"));
        assertEquals("finish", events.get(2));
    }

    @Test(expected = NullPointerException.class)
    public void missingRecipientIsRefused() {
        // Without setToAddress, send() must throw NullPointerException on the calling thread,
        // before any callback fires.
        new EmailSenderBuilder().setFromAddress("no-reply@mailer.example").setAuthCode("secret").send();
    }

    private void send(int port, String to, String body) throws InterruptedException {
        EmailSenderBuilder builder = new EmailSenderBuilder();
        builder.setFromAddress("no-reply@mailer.example");
        builder.setSenderName("Gallery");
        builder.setAuthCode("secret");
        builder.setHost("smtp.mailgun.org");
        builder.setPort(port);
        builder.setStartTls(true);
        builder.setToAddress(to);
        builder.setSubject("Retrieve password - Gallery");
        builder.setBody(body);
        builder.setCallback(new MailCallback() {
            @Override public void onStart() { events.add("start"); }
            @Override public void onSuccess() { events.add("success"); }
            @Override public void onFailure(String msg) { events.add("failure: " + msg); }
            @Override public void onFinish() { events.add("finish"); }
        });
        builder.send();
        // Polls up to 200 rounds of 50 ms, about 10 s, and stops early once "finish" arrives.
        // idle() runs the callbacks posted to the main thread. A timeout is not thrown here; it
        // shows up as a mismatch in the asserted event list.
        for (int i = 0; i < 200 && !events.contains("finish"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
