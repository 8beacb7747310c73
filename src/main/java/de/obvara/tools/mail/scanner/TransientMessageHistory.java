/*
 * Keeps processed-mail keys in an in-memory set, so the record is lost along with the instance.
 */
package de.obvara.tools.mail.scanner;

import java.util.HashSet;
import java.util.Set;

/**
 * A history kept in memory only.
 */
public class TransientMessageHistory extends CommonMessageHistory {

	private final Set<String> processed = new HashSet<>();

	/**
	 * Synchronized on this instance together with markProcessed, because HashSet itself does no
	 * locking.
	 */
	@Override
	protected synchronized boolean isProcessed(MessageData message) {
		return processed.contains(message.getId());
	}

	@Override
	protected synchronized void markProcessed(MessageData message) {
		processed.add(message.getId());
	}
}
