/*
 * Registry of named operations for one state type S, plus access to the persistence that stores
 * and restores completion chains. define wraps a handler into a ProcessOperation keyed by its id.
 * install runs as the PostConstruct callback; it sets a default mapper that only casts between S
 * and ProcessState and hands this context to the persistence. store and restore delegate straight
 * to that persistence.
 */
package de.obvara.tools.process.model;

import de.obvara.tools.process.stage.ProcessStage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;

public class ProcessContext<S> {

	public static interface Handler<S, T> {

		public ProcessStage apply(S state, T arg);

	}

	public static interface StateMapper<S> {

		public S fromProcessState(ProcessState state) throws Exception;

		public ProcessState toProcessState(S state) throws Exception;
	}

	private final Map<String, ProcessOperation> operations = new HashMap<>();

	private StateMapper<S> stateMapper;

	@Autowired
	private ProcessPersistence persistence;

	public ProcessContext() {

	}

	public <T> ProcessOperation define(String string, Handler<S, T> handler) {
		ProcessOperation<S, T> operation = new ProcessOperation<>(this, string,
				handler);
		// Defining the same id twice replaces the earlier operation in the map.
		operations.put(operation.getId(), operation);
		return operation;
	}

	public ProcessOperation<S, ?> getOperation(String method) {
		return operations.get(method);
	}

	public ProcessPersistence getPersistence() {
		return persistence;
	}

	public StateMapper<S> getStateMapper() {
		return stateMapper;
	}

	@PostConstruct
	public void install() {
		// install always overwrites stateMapper, so a custom mapper must be set after install; the
		// default cast mapper works only when S is a ProcessState type.
		stateMapper = new StateMapper<S>() {

			@Override
			public S fromProcessState(ProcessState state) throws IOException {
				return (S) state;
			}

			@Override
			public ProcessState toProcessState(S state) throws IOException {
				return (ProcessState) state;
			}

		};
		// Throws NullPointerException when no persistence was injected or set; otherwise this
		// gives the persistence the context it needs to build its serializer.
		getPersistence().setContext(this);
	}

	public ProcessCompletionChain restore(String state) throws IOException {
		return getPersistence().restore(state);
	}

	public void setPersistence(ProcessPersistence persistence) {
		this.persistence = persistence;
	}

	public void setStateMapper(StateMapper<S> stateMapper) {
		this.stateMapper = stateMapper;
	}

	public String store(String key, ProcessCompletionChain callback)
			throws IOException {
		return getPersistence().store(key, callback);
	}

}
