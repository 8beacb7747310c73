/*
 * Creates MailNotificationListener instances that are bound to this factory. It also supplies a
 * fixed German label and description and names the listener class as the result type.
 */
package de.obvara.tools.mail.jmx;

import de.obvara.tools.functor.IArgs;
import de.obvara.tools.jmx.CommonNotificationListenerFactory;
import de.obvara.tools.message.MessageBundle;

import javax.management.NotificationListener;

/**
 * Ein {@link CommonNotificationListenerFactory} zum Erzeugen von Mail Notification
 * Handlern.
 */
public class MailNotificationListenerFactory extends
		CommonNotificationListenerFactory {
	private static final MessageBundle Msg = PACKAGE.Messages;

	@Override
	public NotificationListener createInstance(IArgs args) {
		// The args are ignored; each call returns a new, unconfigured listener that holds a
		// reference to this factory.
		return new MailNotificationListener(this);
	}

	public String getDescription() {
		return "Benachrichtigung per Mail weiterleiten"; //$NON-NLS-1$
	}

	public String getLabel() {
		return "Mail Benachrichtigung"; //$NON-NLS-1$
	}

	public Class getResultType() {
		return MailNotificationListener.class;
	}
}
