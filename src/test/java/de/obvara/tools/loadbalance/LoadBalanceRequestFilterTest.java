/*
 * Checks that a request filter binds stateful calls to the instance that issued the sticky value.
 * A helper builds the filter around mocked JAX-RS request data and runs it. The test registers a
 * freshly initialised load-balance context in the global service locator, then filters once with
 * that context's own cookie value and once with a foreign value. After each test, a new empty
 * locator replaces the global one so the registered context does not reach other tests.
 */
package de.obvara.tools.loadbalance;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import de.obvara.tools.jaxrs.Stateful;
import de.obvara.tools.servicelocator.ServiceLocator;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.Map;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ResourceInfo;
import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.UriInfo;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LoadBalanceRequestFilterTest {

	/**
	 * Empty on purpose: only its Stateful annotation matters, since the helper presents this
	 * method to the filter as the resource method.
	 */
	@Stateful
	public void consume() {
	}

	@AfterEach
	void resetLocator() {
		ServiceLocator.set(new ServiceLocator());
	}

	/**
	 * Each call builds a new filter. The private resourceInfo field is set by reflection because
	 * no container injects it here.
	 */
	private void filter(String stickyId) throws Exception {
		ResourceInfo resourceInfo = mock(ResourceInfo.class);
		when(resourceInfo.getResourceMethod()).thenReturn(getClass().getMethod("consume"));
		LoadBalanceRequestFilter filter = new LoadBalanceRequestFilter();
		Field field = LoadBalanceRequestFilter.class.getDeclaredField("resourceInfo");
		field.setAccessible(true);
		field.set(filter, resourceInfo);
		UriInfo uriInfo = mock(UriInfo.class);
		// The sticky id reaches the filter only as the sticky_id query parameter; the request URI
		// is fixed.
		when(uriInfo.getQueryParameters()).thenReturn(new MultivaluedHashMap<>(Map.of("sticky_id", stickyId)));
		when(uriInfo.getRequestUri()).thenReturn(URI.create("http://localhost/v1/x"));
		ContainerRequestContext request = mock(ContainerRequestContext.class);
		when(request.getUriInfo()).thenReturn(uriInfo);
		filter.filter(request);
	}

	@Test
	void consumersMustComeBackToTheirInstance() throws Exception {
		StandardLoadBalanceContext context = new StandardLoadBalanceContext();
		context.init();
		ServiceLocator.get().put(ILoadBalanceContext.class, context);
		filter(context.getCookieValue());
		// A sticky id that differs from the local context's cookie value is expected to be
		// rejected with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> filter("other-instance"));
	}
}
