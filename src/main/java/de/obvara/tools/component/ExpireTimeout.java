package de.obvara.tools.component;

/**
 * Expires when the timeout (milliseconds) has passed since creation or the last {@link #touch()}.
 */
public class ExpireTimeout implements IExpirationSupport {

	private final long timeout;

	private volatile long lastAccess = System.currentTimeMillis();

	public ExpireTimeout(long timeout) {
		this.timeout = timeout;
	}

	@Override
	public boolean isExpired() {
		return System.currentTimeMillis() - lastAccess > timeout;
	}

	public void touch() {
		lastAccess = System.currentTimeMillis();
	}

}
