/*
 * Lets a scan skip mails it has already handled: query first, then record once handled.
 */
package de.obvara.tools.mail.scanner;

import javax.mail.Message;
import javax.mail.MessagingException;

/**
 * Remembers the mails that were processed.
 */
public interface IMessageHistory {

	public boolean isProcessed(Message message) throws MessagingException;

	public void markProcessed(Message message) throws MessagingException;
}
