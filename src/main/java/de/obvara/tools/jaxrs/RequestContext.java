package de.obvara.tools.jaxrs;

import de.obvara.tools.component.SingletonProvider;
import de.obvara.tools.servicelocator.ServiceLocator;

@SingletonProvider
public final class RequestContext {

	/**
	 * The current implementation to use for request context adaption.
	 * 
	 * @return The current implementation to use for request context adaption.
	 */
	public static IRequestContext get() {
		return ServiceLocator.get().get(IRequestContext.class);
	}

	private RequestContext() {
		super();
	}

}
