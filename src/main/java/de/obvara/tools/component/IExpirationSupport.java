package de.obvara.tools.component;

/**
 * A resource that expires, watched by an {@link ExpirationWatchdog}.
 */
public interface IExpirationSupport {

	public boolean isExpired();

}
