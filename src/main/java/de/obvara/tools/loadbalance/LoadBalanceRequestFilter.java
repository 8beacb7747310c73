/*
 * Request filter bound by @LoadBalanced that asks the load-balance context to verify stickiness
 * only for resource methods marked @Stateful with role Consumer; every other method passes
 * untouched.
 */
package de.obvara.tools.loadbalance;

import de.obvara.tools.jaxrs.Stateful;

import java.io.IOException;

import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ResourceInfo;
import javax.ws.rs.core.Context;

@LoadBalanced
public class LoadBalanceRequestFilter implements ContainerRequestFilter {

	@Context
	private ResourceInfo resourceInfo;

	@Override
	public void filter(ContainerRequestContext requestContext) throws IOException {
		// Only the method's own annotation is read, so @Stateful on the resource class has no
		// effect here.
		Stateful annot = resourceInfo.getResourceMethod().getAnnotation(Stateful.class);
		if (annot != null){
			if (annot.role() == Stateful.Role.Consumer){
				LoadBalanceContext.get().verify(requestContext);  
			}
			
		}
	}
}
