package de.obvara.tools.activity;

import java.util.concurrent.CompletionStage;

/**
 * A step that waits for someone outside, e.g. a user on a web page. The outside party ends it with
 * {@link #complete(Object)}, {@link #fail(Throwable)} or {@link #cancel()}; the stage carries what
 * follows from that.
 *
 * @param <A>
 *            The type of the argument the interaction was started with.
 * @param <R>
 *            The result type.
 */
public interface IInteraction<A, R> {

	public void cancel();

	public void complete(R result);

	public void fail(Throwable t);

	public A getArgument();

	public CompletionStage<R> getStage();

}
