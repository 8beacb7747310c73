package de.obvara.tools.ui;

/**
 * The elements selected in the UI.
 */
public interface ISelection extends Iterable<Object> {

	public int getSize();
}
