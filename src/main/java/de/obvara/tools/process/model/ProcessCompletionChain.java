/*
 * Ordered list of ProcessCompletion steps that, given a starting stage or an outcome string, runs
 * each step in turn and stops at the first non-final stage it gets. It also acts as the state
 * resolver, mapping model state objects to generated references s-0, s-1 and so on, and back
 * again. Only the chain list is serialized; the two maps and the counter are Jackson-ignored, so a
 * restored chain starts with empty lookups and a counter of zero.
 */
package de.obvara.tools.process.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.obvara.tools.process.stage.ProcessStage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class ProcessCompletionChain implements IProcessStateResolver {

    /**
     * Raw ProcessCompletion type, because one chain holds steps with differing S and T.
     */
    private List<ProcessCompletion> chain = new ArrayList<>();

    /**
     * Reference-to-state lookup used by getModelState; it is filled only by putModelState.
     */
    @JsonIgnore
    private Map<String, Object> refToModelState = new HashMap<>();

    /**
     * Identity map, so two equal but distinct state objects get separate references and a lookup
     * needs the very same instance.
     */
    @JsonIgnore
    private Map<Object, String> modelStateToRef = new IdentityHashMap<>();

    @JsonIgnore
    private int counter = 0;

    public void addCompletion(ProcessCompletion completion) {
        this.chain.add(completion);
    }

    public List<ProcessCompletion> getChain() {
        return chain;
    }

    @Override
    public Object getModelState(String key) {
        return refToModelState.get(key);
    }

    @Override
    public String getModelStateRef(Object modelState) {
		return modelStateToRef.get(modelState);
    }

    /**
     * Each builder appends one step and returns this, so the calls can be chained in the order the
     * steps should run.
     */
    public <S, T> ProcessCompletionChain onCancel(S state,
            ProcessOperation<S, T> operation) {
        addCompletion(ProcessCompletion.onCancel(state, operation));
        return this;
    }

    public <S, T> ProcessCompletionChain onFail(S state,
            ProcessOperation<S, T> operation) {
        addCompletion(ProcessCompletion.onFail(state, operation));
        return this;
    }

    public <S, T> ProcessCompletionChain onOk(S state,
            ProcessOperation<S, T> operation) {
        addCompletion(ProcessCompletion.onOk(state, operation));
        return this;
    }

    @Override
    public String putModelState(Object modelState) {
		// Post-increment gives s-0 first, then s-1; registering the same object again maps it to a
		// new reference, while the old reference still resolves in refToModelState.
		String ref = "s-" + (counter++);
		modelStateToRef.put(modelState, ref);
		refToModelState.put(ref, modelState);
		return ref;
    }

    public void setChain(List<ProcessCompletion> chain) {
        this.chain = chain;
    }

    /**
     * Each step gets the stage the previous one produced. For example, with steps onOk A then
     * onFail B and a result stage as input, A runs; if A returns a final stage, B receives it and
     * passes it through, but a non-final stage from A is returned at once. An empty chain returns
     * initial.
     */
    public ProcessStage trigger(ProcessStage initial) {
        ProcessStage current = initial;
        for (ProcessCompletion c : chain) {
            ProcessStage next = c.trigger(current);
            if (!next.isFinal()) {
                return next;
            }
            current = next;
        }
        return current;
    }

    public ProcessStage trigger(String outcome) {
        // ProcessStage.fromOutcome turns the outcome string into the starting stage.
        ProcessStage initial = ProcessStage.fromOutcome(outcome);
        return trigger(initial);
    }

}
