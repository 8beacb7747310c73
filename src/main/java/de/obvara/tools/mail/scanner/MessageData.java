package de.obvara.tools.mail.scanner;

/**
 * The sent date, sender and subject that identify a mail in a history.
 */
public class MessageData {

	private String sentDate;

	private String sender;

	private String subject;

	/**
	 * The key of the mail: sent date, sender and subject.
	 */
	public String getId() {
		return sentDate + "|" + sender + "|" + subject; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getSender() {
		return sender;
	}

	public String getSentDate() {
		return sentDate;
	}

	public String getSubject() {
		return subject;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setSentDate(String sentDate) {
		this.sentDate = sentDate;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
