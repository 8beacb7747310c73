package de.obvara.tools.concurrent;

import de.obvara.tools.activity.IActivity;
import de.obvara.tools.exception.ExceptionTools;

import java.util.function.BiConsumer;

/**
 * A task callback that fails the target activity when the task fails.
 */
public class ForwardFailure implements BiConsumer<Object, Throwable> {

	private final IActivity<?> target;

	public ForwardFailure(IActivity<?> target) {
		this.target = target;
	}

	@Override
	public void accept(Object result, Throwable t) {
		if (t != null) {
			target.fail(ExceptionTools.unwrap(t));
		}
	}

}
