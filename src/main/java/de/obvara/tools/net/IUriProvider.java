package de.obvara.tools.net;

import java.net.URI;

/**
 * Supplies a URI that is known only when it is asked for, e.g. a callback address.
 */
@FunctionalInterface
public interface IUriProvider {

	public URI getUri();

}
