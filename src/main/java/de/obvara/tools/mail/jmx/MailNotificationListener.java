/*
 * Forwards JMX notifications by mail. Receiver, subject and body are held as templates that are
 * read from and written to dom4j element attributes. Each template is expanded against the
 * incoming notification before the mail is built and sent through the SMTP gateway. Send failures
 * are logged, not thrown.
 */
package de.obvara.tools.mail.jmx;

import de.obvara.tools.dom4j.ElementConfigurationException;
import de.obvara.tools.dom4j.ElementSerializationException;
import de.obvara.tools.jmx.CommonNotificationListener;
import de.obvara.tools.jmx.CommonNotificationListenerFactory;
import de.obvara.tools.mail.smtp.SmtpTools;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.Notification;

import org.dom4j.Element;

/**
 * Ein {@link CommonNotificationListener} zum Versenden von Mail
 */
public class MailNotificationListener extends CommonNotificationListener {

	private static final Logger Log = PACKAGE.Log;

	private String receiver;
	private String subject;
	private String message;

	public MailNotificationListener() {
		super();
	}

	public MailNotificationListener(CommonNotificationListenerFactory factory) {
		super(factory);
	}

	/**
	 * Expands all three templates with the same notification and builds the mail with null as its
	 * fourth argument. A new gateway is created for every notification.
	 */
	protected void basicHandleNotification(Notification notification) {
		try {
			SmtpTools.createGateway().send(
					SmtpTools.createMail(expand(getReceiver(), notification), expand(
							getSubject(), notification), expand(getMessage(), notification),
							null));
		} catch (Exception e) {
			// Catches every exception, so a failed expansion or send only produces a warning and
			// never reaches the code that delivered the notification.
			Log.log(Level.WARNING, "MailNotificationHandler failed", e);
		}
	}

	@Override
	public void configure(Element element) throws ElementConfigurationException {
		// The base configuration is applied first; an absent attribute leaves the matching
		// template null.
		super.configure(element);
		setReceiver(element.attributeValue("receiver")); //$NON-NLS-1$
		setSubject(element.attributeValue("subject")); //$NON-NLS-1$
		setMessage(element.attributeValue("message")); //$NON-NLS-1$
	}

	public String getMessage() {
		return message;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getSubject() {
		return subject;
	}

	@Override
	public void serialize(Element element) throws ElementSerializationException {
		super.serialize(element);
		// Uses the same three attribute names that configure reads, so a serialized element can be
		// passed back to configure.
		element.addAttribute("receiver", getReceiver()); //$NON-NLS-1$
		element.addAttribute("subject", getSubject()); //$NON-NLS-1$
		element.addAttribute("message", getMessage()); //$NON-NLS-1$
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	@Override
	protected void toString(StringBuilder builder) {
		super.toString(builder);
		builder.append("Mail an " + getReceiver()); //$NON-NLS-1$
	}

}
