package de.obvara.tools.concurrent;

import de.obvara.tools.activity.IActivity;
import de.obvara.tools.exception.ExceptionTools;

import java.util.function.BiConsumer;

/**
 * A task callback that ends the target activity as the task ended: finished with its result or
 * failed with its failure.
 */
public class ForwardTermination implements BiConsumer<Object, Throwable> {

	private final IActivity<Object> target;

	@SuppressWarnings("unchecked")
	public ForwardTermination(IActivity<?> target) {
		this.target = (IActivity<Object>) target;
	}

	@Override
	public void accept(Object result, Throwable t) {
		if (t == null) {
			target.finish(result);
		} else {
			target.fail(ExceptionTools.unwrap(t));
		}
	}

}
