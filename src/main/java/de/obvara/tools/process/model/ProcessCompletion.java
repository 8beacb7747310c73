/*
 * One step of a completion chain: a closure tagged onOk, onFail or onCancel that runs only when
 * the previous stage is of the matching kind. The static factories build a tagged instance either
 * from a ready closure or from a state and an operation. trigger checks the concrete type of the
 * previous ProcessStage and feeds the closure the result, the error as a Throwable, or null; in
 * every other case the previous stage passes through unchanged. Jackson stores the closure and the
 * tag under c and t.
 */
package de.obvara.tools.process.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.obvara.tools.process.stage.ProcessCancelStage;
import de.obvara.tools.process.stage.ProcessErrorStage;
import de.obvara.tools.process.stage.ProcessResultStage;
import de.obvara.tools.process.stage.ProcessStage;

public class ProcessCompletion<S, T> {

    /**
     * The tag decides which kind of previous stage fires the closure; each constant matches a
     * factory method of the same name.
     */
    public static enum Type {
        onOk, onFail, onCancel
    };

    /**
     * Each pair of factories differs only in whether the caller supplies a ready closure or the
     * state and operation from which one is built.
     */
    public static <S, T> ProcessCompletion<S, T> onCancel(
            ProcessClosure<S, T> closure) {
        ProcessCompletion<S, T> completion = new ProcessCompletion<>();
        completion.setType(Type.onCancel);
        completion.setClosure(closure);
        return completion;
    }

    public static <S, T> ProcessCompletion<S, T> onCancel(S state,
            ProcessOperation<S, T> handler) {
        ProcessCompletion<S, T> completion = new ProcessCompletion<>();
        completion.setType(Type.onCancel);
        completion.setClosure(new ProcessClosure<S, T>(state, handler));
        return completion;
    }

    public static <S, T> ProcessCompletion<S, T> onFail(
            ProcessClosure<S, T> closure) {
        ProcessCompletion<S, T> completion = new ProcessCompletion<>();
        completion.setType(Type.onFail);
        completion.setClosure(closure);
        return completion;
    }

    public static <S, T> ProcessCompletion<S, T> onFail(S state,
            ProcessOperation<S, T> handler) {
        ProcessCompletion<S, T> completion = new ProcessCompletion<>();
        completion.setType(Type.onFail);
        completion.setClosure(new ProcessClosure<S, T>(state, handler));
        return completion;
    }

    public static <S, T> ProcessCompletion<S, T> onOk(
            ProcessClosure<S, T> closure) {
        ProcessCompletion<S, T> completion = new ProcessCompletion<>();
        completion.setType(Type.onOk);
        completion.setClosure(closure);
        return completion;
    }

    public static <S, T> ProcessCompletion<S, T> onOk(S state,
            ProcessOperation<S, T> handler) {
        ProcessCompletion<S, T> completion = new ProcessCompletion<>();
        completion.setType(Type.onOk);
        completion.setClosure(new ProcessClosure<S, T>(state, handler));
        return completion;
    }

    @JsonProperty("c")
    private ProcessClosure<S, T> closure;

    @JsonProperty("t")
    private Type type;

    public ProcessClosure<S, T> getClosure() {
        return closure;
    }

    public Type getType() {
        return type;
    }

    public void setClosure(ProcessClosure<S, T> closure) {
        this.closure = closure;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Returns the closure's stage when the tag matches the kind of the previous stage, and returns
     * previous otherwise; for example, an onFail step given a result stage yields that same result
     * stage.
     */
    public ProcessStage trigger(ProcessStage previous) {

        try {
            if (previous instanceof ProcessResultStage) {
                if (type == Type.onOk) {
                    // The cast to T is unchecked, so a wrong result type only shows up as a
                    // ClassCastException once the handler uses it, and the catch below turns that
                    // into an error stage.
                    T res = (T) ((ProcessResultStage) previous).getResult();
                    return closure.apply(res);
                }
                return previous;
            } else if (previous instanceof ProcessErrorStage) {
                if (type == Type.onFail) {
                    Throwable err = ((ProcessErrorStage) previous)
                            .getOrCreateThrowable();
                    // Because of this unchecked cast, onFail handlers must accept a Throwable as
                    // their argument.
                    return closure.apply((T) err);
                }
                return previous;
            } else if (previous instanceof ProcessCancelStage) {
                if (type == Type.onCancel) {
                    // A cancel stage carries no payload, so the handler receives null.
                    return closure.apply(null);
                }
                return previous;
            }
        } catch (Exception e) {
            // Any exception from the handler becomes an error stage that carries the previous
            // stage's client data, so the exception does not escape to the caller.
            return new ProcessErrorStage(previous.getClientData(), e);
        }
        // A stage that is neither a result, an error nor a cancel falls through unchanged.
        return previous;
    }

}
