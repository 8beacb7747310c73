/*
 * Exercises two mail paths against an in-process GreenMail server running SMTP and POP3 on dynamic
 * ports. In the first path, a JMX notification listener configured from an XML element turns a
 * notification into a templated mail. In the second, a POP3 scanner passes messages whose subject
 * matches a pattern to a callback and can remember handled messages in a history file in the
 * temporary directory. The helpers send plain text mails and run one scan with a new scanner,
 * returning the subjects in the order the callback saw them.
 */
package de.obvara.tools.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.obvara.tools.mail.jmx.MailNotificationListenerFactory;
import de.obvara.tools.mail.scanner.MailScanner;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationListener;
import javax.mail.internet.MimeMessage;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/**
 * Mail notification and scanning against a GreenMail server on this machine.
 */
class MailTest {

	@RegisterExtension
	static GreenMailExtension greenMail = new GreenMailExtension(ServerSetup.dynamicPort(ServerSetupTest.SMTP_POP3));

	@TempDir
	Path dir;

	@Test
	void notificationArrivesAsMail() throws Exception {
		// These system properties are set before the listener is created, so it can pick up the
		// server's dynamic SMTP port and the sender address.
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
		System.setProperty("mail.from", "server@localhost");
		NotificationListener listener = new MailNotificationListenerFactory().createInstance(null);
		Element element = DocumentHelper.createElement("listener");
		element.addAttribute("receiver", "ops@localhost");
		// Placeholders are filled from the notification. Here type disk.full gives the subject
		// "JMX disk.full". The message and sequence number 7 give the body "disk is full (#7,
		// ${unknown})", because an unknown placeholder stays as written.
		element.addAttribute("subject", "JMX ${type}");
		element.addAttribute("message", "${message} (#${sequenceNumber}, ${unknown})");
		((de.obvara.tools.mail.jmx.MailNotificationListener) listener).configure(element);
		NotificationBroadcasterSupport broadcaster = new NotificationBroadcasterSupport();
		broadcaster.addNotificationListener(listener, null, null);
		broadcaster.sendNotification(new Notification("disk.full", "host", 7, "disk is full"));

		// Waits up to 5000 ms for exactly one delivered mail before its fields are read.
		assertTrue(greenMail.waitForIncomingEmail(5000, 1));
		MimeMessage mail = greenMail.getReceivedMessages()[0];
		assertEquals("JMX disk.full", mail.getSubject());
		assertEquals("disk is full (#7, ${unknown})", GreenMailUtil.getBody(mail).trim());
		assertEquals("ops@localhost", mail.getAllRecipients()[0].toString());
	}

	private List<String> scan(String logFile, boolean delete) throws Exception {
		MailScanner scanner = new MailScanner();
		scanner.setHost("127.0.0.1");
		scanner.setPort(greenMail.getPop3().getPort());
		scanner.setUser("scan");
		scanner.setPassword("secret");
		// The subject filter is a regular expression, so "news" is skipped while "order 1" and
		// "order 2" match.
		scanner.setMonitorSubject("order .*");
		scanner.setMessageLogFile(logFile);
		// When true, handled messages are removed from the mailbox after the callback.
		scanner.setDeleteMessage(delete);
		List<String> handled = new ArrayList<>();
		scanner.scan(message -> handled.add(message.getSubject()));
		return handled;
	}

	private void send(String subject) {
		GreenMailUtil.sendTextEmail("scan@localhost", "shop@localhost", subject, "text", greenMail.getSmtp().getServerSetup());
	}

	@Test
	void scannerHandlesNewMatchingMailsOnce() throws Exception {
		// Creates the POP3 account the scanner logs into; mails to scan@localhost land in its box.
		greenMail.setUser("scan@localhost", "scan", "secret");
		send("order 1");
		send("news");
		send("order 2");
		String logFile = new File(dir.toFile(), "history.xml").getPath();

		// The first scan sees only the matching subjects, in arrival order, and records them in
		// the history file.
		assertEquals(List.of("order 1", "order 2"), scan(logFile, false));
		// a new scanner reloads the history from its file
		send("order 3");
		// A second scanner reads the same history file, so only "order 3" is new. Because delete
		// is true, that message is removed.
		assertEquals(List.of("order 3"), scan(logFile, true));
		// "order 3" was deleted; without a history file the others are offered again
		assertEquals(List.of("order 1", "order 2"), scan(null, false));
	}
}
