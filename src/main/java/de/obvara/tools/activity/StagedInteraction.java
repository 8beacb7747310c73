package de.obvara.tools.activity;

import java.util.concurrent.CompletionStage;

/**
 * An interaction that is ended like the one it wraps but carries another stage, one derived from
 * the wrapped one's.
 */
public class StagedInteraction<A, R> implements IInteraction<A, R> {

	public static <A, R> IInteraction<A, R> wrap(IInteraction<A, R> interaction, CompletionStage<R> stage) {
		return new StagedInteraction<>(interaction, stage);
	}

	private final IInteraction<A, R> interaction;

	private final CompletionStage<R> stage;

	public StagedInteraction(IInteraction<A, R> interaction, CompletionStage<R> stage) {
		this.interaction = interaction;
		this.stage = stage;
	}

	@Override
	public void cancel() {
		interaction.cancel();
	}

	@Override
	public void complete(R result) {
		interaction.complete(result);
	}

	@Override
	public void fail(Throwable t) {
		interaction.fail(t);
	}

	@Override
	public A getArgument() {
		return interaction.getArgument();
	}

	@Override
	public CompletionStage<R> getStage() {
		return stage;
	}

}
