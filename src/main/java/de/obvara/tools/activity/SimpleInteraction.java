/*
 * Ends an interaction by completing, failing or cancelling the held future, while getStage returns
 * the stage given at construction, which may be that future or one derived from it. The two
 * factories build interactions that have already ended, with one future serving as both.
 */
package de.obvara.tools.activity;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

/**
 * An interaction ended through a future, whose outcome the stage (derived from it) carries.
 */
public class SimpleInteraction<A, R> implements IInteraction<A, R> {

	public static <A, R> SimpleInteraction<A, R> completed(A argument, R result) {
		CompletableFuture<R> future = CompletableFuture.completedFuture(result);
		return new SimpleInteraction<>(argument, future, future);
	}

	public static <A, R> SimpleInteraction<A, R> failed(A argument, Throwable t) {
		CompletableFuture<R> future = CompletableFuture.failedFuture(t);
		return new SimpleInteraction<>(argument, future, future);
	}

	private final A argument;

	private final CompletableFuture<R> completable;

	private final CompletionStage<R> stage;

	public SimpleInteraction(A argument, CompletableFuture<R> completable, CompletionStage<R> stage) {
		this.argument = argument;
		this.completable = completable;
		this.stage = stage;
	}

	@Override
	public void cancel() {
		// Like complete and fail, this takes effect only while the future is still open, so on the
		// factory-made interactions all three do nothing.
		completable.cancel(false);
	}

	@Override
	public void complete(R result) {
		completable.complete(result);
	}

	@Override
	public void fail(Throwable t) {
		completable.completeExceptionally(t);
	}

	@Override
	public A getArgument() {
		return argument;
	}

	@Override
	public CompletionStage<R> getStage() {
		return stage;
	}

}
