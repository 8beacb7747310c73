/*
 * Static access point that looks up the ILoadBalanceContext from the ServiceLocator on every call;
 * the private constructor blocks instantiation.
 */
package de.obvara.tools.loadbalance;

import de.obvara.tools.component.SingletonProvider;
import de.obvara.tools.servicelocator.ServiceLocator;

@SingletonProvider
public final class LoadBalanceContext {

	public static ILoadBalanceContext get() {
		return (ILoadBalanceContext) ServiceLocator.get().get(
				ILoadBalanceContext.class);
	}

	private LoadBalanceContext() {
		super();
	}
}
