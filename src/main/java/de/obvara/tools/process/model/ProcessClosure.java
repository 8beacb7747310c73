/*
 * Binds a state value to a ProcessOperation so that the pair can later run against an argument;
 * Jackson writes the two fields under the short names s and o.
 */
package de.obvara.tools.process.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.obvara.tools.process.stage.ProcessStage;

public class ProcessClosure<S, T> {

    @JsonProperty("s")
    private S state;

    @JsonProperty("o")
    private ProcessOperation<S, T> operation;

    /**
     * The no-arg constructor lets Jackson create the closure before it fills the fields through
     * the setters.
     */
    public ProcessClosure() {
    }

    public ProcessClosure(S state, ProcessOperation<S, T> operation) {
        this.state = state;
        this.operation = operation;
    }

    /**
     * Hands the stored state and the argument to the operation's handler; if no operation was set,
     * this throws NullPointerException.
     */
    public ProcessStage apply(T object) {
        return operation.apply(state, object);
    }

	public ProcessOperation<S, T> getOperation() {
		return operation;
	}

	public S getState() {
		return state;
	}

	public void setOperation(ProcessOperation<S, T> operation) {
		this.operation = operation;
	}

	public void setState(S state) {
		this.state = state;
	}

}
