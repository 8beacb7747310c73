package de.obvara.tools.mail.scanner;

import java.io.IOException;

import javax.mail.Message;
import javax.mail.MessagingException;

/**
 * Handles a mail found by the {@link MailScanner}.
 */
public interface IMessageHandler {

	/**
	 * @return <code>true</code> if the message is done with: it is recorded in the history (and
	 *         deleted if the scanner is told so)
	 */
	public boolean handleMessage(Message message) throws MessagingException, IOException;
}
