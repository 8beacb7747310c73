package de.obvara.tools.presentation;

/**
 * An object together with the label it is shown with.
 */
public class PresentationAdapter {

	private final Object object;

	private final String label;

	public PresentationAdapter(Object object, String label) {
		this.object = object;
		this.label = label;
	}

	public Object getObject() {
		return object;
	}

	@Override
	public String toString() {
		return label;
	}
}
