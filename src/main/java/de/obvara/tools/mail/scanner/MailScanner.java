/*
 * Connects to a mail store, POP3 on port 110 by default, opens one folder read-write and passes
 * each message to an IMessageHandler. Messages are filtered by optional regular expressions on
 * sender and subject. A message is skipped if the message history already knows it. A message the
 * handler accepts is recorded and, if configured, flagged deleted, which takes effect when the
 * folder is closed with expunge. The history is transient unless an XML log file is set. Progress
 * is reported on a scale of 1000 units.
 */
package de.obvara.tools.mail.scanner;

import de.obvara.tools.locator.FileLocator;
import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.progress.IProgressMonitor;
import de.obvara.tools.progress.NullProgressMonitor;

import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;

public class MailScanner {

	private static final MessageBundle Msg = PACKAGE.Messages;

	private static Logger Log = PACKAGE.Log;

	private String protocol = "pop3";

	private String host;

	private int port = 110;

	private String user;

	private String password;

	/**
	 * Regular expression the whole sender string must match; null accepts every sender.
	 * monitorSubject works the same way for the subject.
	 */
	private String monitorSender;

	private String monitorSubject;

	private String monitorFolder = "INBOX";

	private IMessageHistory messageHistory;

	private String messageLogFile;

	private boolean deleteMessage;

	/**
	 * In seconds; scan multiplies it by 1000 into the protocol's millisecond timeout property, so
	 * 30 becomes "30000".
	 */
	private long timeout;

	/**
	 * String.matches needs a full match: the pattern ".*alert.*" accepts the subject "disk alert
	 * now", while "alert" accepts only the exact subject "alert".
	 */
	protected boolean accept(String sender, String subject)
			throws MessagingException {
		if (getMonitorSender() != null && !sender.matches(getMonitorSender())) {
			return false;
		}
		if (getMonitorSubject() != null
				&& !subject.matches(getMonitorSubject())) {
			return false;
		}
		return true;
	}

	public String getHost() {
		return host;
	}

	public IMessageHistory getMessageHistory() {
		// Created on first use and kept, so a scanner with no history set remembers processed
		// messages only for its own lifetime.
		if (messageHistory == null) {
			messageHistory = new TransientMessageHistory();
		}
		return messageHistory;
	}

	public String getMessageLogFile() {
		return messageLogFile;
	}

	public String getMonitorFolder() {
		return monitorFolder;
	}

	public String getMonitorSender() {
		return monitorSender;
	}

	public String getMonitorSubject() {
		return monitorSubject;
	}

	public String getPassword() {
		return password;
	}

	public int getPort() {
		return port;
	}

	public String getProtocol() {
		return protocol;
	}

	public long getTimeout() {
		return timeout;
	}

	public String getUser() {
		return user;
	}

	protected void handleMessage(Message message, IMessageHandler handler)
			throws MessagingException, IOException {
		// Sender is the string form of the first From address, or empty; a null subject becomes
		// empty. This means accept never receives null.
		String sender = "";
		Address[] froms = message.getFrom();
		if (froms != null && froms.length > 0) {
			sender = froms[0].toString();
		}
		String subject = message.getSubject();
		if (subject == null) {
			subject = "";
		}
		if (accept(sender, subject) == false) {
			return;
		}
		// Filtering runs before the history lookup, so the history is consulted only for messages
		// that pass the filters.
		if (getMessageHistory().isProcessed(message)) {
			return;
		}
		// The message is recorded only when the handler returns true, so a message it declines is
		// offered again on the next scan.
		if (handler.handleMessage(message) == true) {
			getMessageHistory().markProcessed(message);
			if (isDeleteMessage()) {
				// Only sets the flag; the message is removed when the folder is closed with
				// expunge in the finally block.
				message.setFlag(Flags.Flag.DELETED, true);
			}
		}
	}

	public boolean isDeleteMessage() {
		return deleteMessage;
	}

	public void scan(IMessageHandler handler) throws MessagingException,
			IOException {
		scan(handler, NullProgressMonitor.get());
	}

	public void scan(IMessageHandler handler, IProgressMonitor monitor)
			throws MessagingException, IOException {
		Store store = null;
		Folder folder = null;
		int offsetWorked = 0;
		// Budget of 1000 units: 100 after connecting, 800 shared by the messages and 100 on
		// disconnect.
		monitor.begin(Msg.getString("MailScanner.ActivityScanning"), 1000); //$NON-NLS-1$
		try {
			monitor.subTask(Msg.getString("MailScanner.SubtaskConnecting")); //$NON-NLS-1$
			Properties props = new Properties();
			props.put("mail." + getProtocol() + ".timeout", //$NON-NLS-1$ //$NON-NLS-2$
					String.valueOf(getTimeout() * 1000));
			Session session = Session.getInstance(props, null);
			store = session.getStore(getProtocol());
			store.connect(getHost(), getPort(), getUser(), getPassword());
			folder = store.getFolder(getMonitorFolder());
			// Read-write access is needed for setting the DELETED flag and for expunging on close.
			folder.open(Folder.READ_WRITE);
			offsetWorked = 100;
			monitor.worked(offsetWorked);
			monitor.subTask(Msg.getString("MailScanner.SubtaskFetchingMessages")); //$NON-NLS-1$
			Message[] messages = folder.getMessages();
			// the remaining 100 units are reported when disconnecting
			if (messages.length > 0) {
				// Integer division: with 3 messages each reports 266, so 798 of the 800 are
				// reported; with more than 800 messages each reports 0.
				int workedPerMessage = (1000 - 2 * offsetWorked) / messages.length;
				for (int i = 0; i < messages.length; i++) {
					monitor.subTask(Msg.getString(
							"MailScanner.SubtaskProcessingMessage", (i + 1), messages.length)); //$NON-NLS-1$
					handleMessage(messages[i], handler);
					monitor.worked(workedPerMessage);
				}
			} else {
				// An empty folder reports the whole 800 message share at once.
				monitor.worked((1000 - 2 * offsetWorked));
			}
		} finally {
			// Runs on failure as well; folder or store is still null if connecting failed before
			// it was obtained. Close errors are only logged so that the remaining cleanup still
			// runs.
			monitor.subTask(Msg.getString("MailScanner.Disconnecting")); //$NON-NLS-1$
			if (folder != null && folder.isOpen()) {
				try {
					folder.close(true);
				} catch (MessagingException e) {
					Log.log(Level.WARNING, e.getMessage(), e);
				}
			}
			if (store != null) {
				try {
					store.close();
				} catch (MessagingException e) {
					Log.log(Level.WARNING, e.getMessage(), e);
				}
			}
			// Reports the final 100 and ends the monitor even while an exception is propagating.
			monitor.worked(100);
			monitor.end();
		}
	}

	public void setDeleteMessage(boolean deleteMessage) {
		this.deleteMessage = deleteMessage;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setMessageHistory(IMessageHistory messageHistory) {
		this.messageHistory = messageHistory;
	}

	/**
	 * A non-null path replaces the current history with an XML history loaded from that file. Null
	 * only clears the field and keeps the current history. If loading fails, the field is already
	 * set but the history is unchanged.
	 */
	public void setMessageLogFile(String messageLogFile) throws IOException {
		this.messageLogFile = messageLogFile;
		if (messageLogFile != null) {
			FileLocator locator = new FileLocator(messageLogFile);
			XMLMessageHistory history = new XMLMessageHistory(locator);
			history.load();
			messageHistory = history;
		}
	}

	public void setMonitorFolder(String monitorFolder) {
		this.monitorFolder = monitorFolder;
	}

	public void setMonitorSender(String monitorSender) {
		this.monitorSender = monitorSender;
	}

	public void setMonitorSubject(String monitorSubject) {
		this.monitorSubject = monitorSubject;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public void setUser(String user) {
		this.user = user;
	}

}
