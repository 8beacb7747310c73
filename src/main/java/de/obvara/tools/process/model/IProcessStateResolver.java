/*
 * Two-way lookup between model state objects and string references, plus registration that hands
 * out a reference for new state.
 */
package de.obvara.tools.process.model;

public interface IProcessStateResolver {

    Object getModelState(String key);

    String getModelStateRef(Object modelState);

    String putModelState(Object modelState);
}
