package de.obvara.tools.presentation;

/**
 * An object that tells how it is presented to the user.
 */
public interface IPresentationSupport {

	public String getDescription();

	public String getIconName();

	public String getLabel();

	public String getTip();
}
