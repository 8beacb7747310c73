/*
 * Turns a JavaMail message into a MessageData key and hands it to the subclass, so histories
 * compare mails only by sent time, first sender and subject. The public Message methods build that
 * key and delegate to the abstract MessageData variants. Subclasses decide how the keys are
 * stored.
 */
package de.obvara.tools.mail.scanner;

import java.util.Date;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;

/**
 * A history of {@link MessageData}: a mail is reduced to its sent date (millis), first sender
 * and subject, each "" if missing.
 */
public abstract class CommonMessageHistory implements IMessageHistory {

	protected MessageData createMessageData(Message message) throws MessagingException {
		MessageData data = new MessageData();
		Date sentDate = message.getSentDate();
		// Stored as epoch millis, so a mail sent 1500 ms after the epoch becomes "1500".
		data.setSentDate(sentDate == null ? "" : String.valueOf(sentDate.getTime())); //$NON-NLS-1$
		Address[] froms = message.getFrom();
		data.setSender(froms == null || froms.length == 0 ? "" : froms[0].toString()); //$NON-NLS-1$
		String subject = message.getSubject();
		data.setSubject(subject == null ? "" : subject); //$NON-NLS-1$
		return data;
	}

	@Override
	public boolean isProcessed(Message message) throws MessagingException {
		return isProcessed(createMessageData(message));
	}

	protected abstract boolean isProcessed(MessageData message) throws MessagingException;

	@Override
	public void markProcessed(Message message) throws MessagingException {
		markProcessed(createMessageData(message));
	}

	protected abstract void markProcessed(MessageData message) throws MessagingException;
}
