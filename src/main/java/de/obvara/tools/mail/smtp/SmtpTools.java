package de.obvara.tools.mail.smtp;

import java.util.Date;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sending plain text mail over SMTP. The server and the default sender come from the JavaMail
 * system properties ("mail.smtp.host", "mail.smtp.port", "mail.from", ...).
 */
public final class SmtpTools {

	/**
	 * Sends mails through the SMTP server of the session.
	 */
	public static class Gateway {

		public void send(Message message) throws MessagingException {
			Transport.send(message);
		}
	}

	public static Gateway createGateway() {
		return new Gateway();
	}

	/**
	 * A text mail to the comma separated addresses in <code>to</code>, from <code>from</code>, or
	 * the "mail.from" default if <code>null</code>.
	 */
	public static Message createMail(String to, String subject, String text, String from) throws MessagingException {
		MimeMessage message = new MimeMessage(Session.getInstance(System.getProperties()));
		if (from == null) {
			message.setFrom();
		} else {
			message.setFrom(new InternetAddress(from));
		}
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
		message.setSubject(subject);
		message.setText(text);
		message.setSentDate(new Date());
		return message;
	}

	private SmtpTools() {
	}
}
