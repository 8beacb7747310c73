/*
 * Supplies UriBuilders for the current request's root and context; the annotation names
 * StandardRequestContext as its implementation.
 */
package de.obvara.tools.jaxrs;

import de.obvara.tools.servicelocator.ServiceImplementation;

import javax.ws.rs.core.UriBuilder;

@ServiceImplementation(StandardRequestContext.class)
public interface IRequestContext {

	public UriBuilder getUriBuilderContext();

	public UriBuilder getUriBuilderRoot();

}
