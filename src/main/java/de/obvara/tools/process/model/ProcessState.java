package de.obvara.tools.process.model;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Base of the states that a {@link ProcessCompletionChain} carries through persistence. The JSON
 * form names the concrete class ("@class"), so a stored chain restores each state as the subclass
 * it was written from.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "@class")
public abstract class ProcessState {

}
