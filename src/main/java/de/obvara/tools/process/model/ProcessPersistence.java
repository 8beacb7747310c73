/*
 * Base for storage strategies that turn a completion chain into a string key and back; subclasses
 * implement store and restore and receive the owning context through setContext.
 */
package de.obvara.tools.process.model;

import java.io.IOException;

public abstract class ProcessPersistence {

    private ProcessContext context;

    public ProcessContext getContext() {
        return context;
    }

    public abstract ProcessCompletionChain restore(String state)
            throws IOException;

    public void setContext(ProcessContext context) {
        this.context = context;
    }

    public abstract String store(String key, ProcessCompletionChain callback)
            throws IOException;

}
