/*
 * Names the attributes under which a contribution's context and target are stored on a receiver,
 * and reads them back from a functor call. The call's receiver must implement IAttributeSupport,
 * or the cast throws ClassCastException.
 */
package de.obvara.widget.common;

import de.obvara.tools.attribute.IAttributeSupport;
import de.obvara.tools.functor.IFunctorCall;

public class WidgetContributionTools {
	public static final String ARG_CONTEXT = "context";

	public static final String ARG_TARGET = "target";

	public static Object getContext(IFunctorCall call) {
		IAttributeSupport receiver = (IAttributeSupport) call.getReceiver();
		return receiver.getAttribute(ARG_CONTEXT);
	}

	public static Object getTarget(IFunctorCall call) {
		IAttributeSupport receiver = (IAttributeSupport) call.getReceiver();
		return receiver.getAttribute(ARG_TARGET);
	}

	private WidgetContributionTools() {
		super();
	}
}
