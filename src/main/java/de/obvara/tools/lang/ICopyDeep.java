package de.obvara.tools.lang;

/**
 * An object that can return a copy of itself that shares no mutable state with it.
 */
public interface ICopyDeep {

	public Object copyDeep();
}
