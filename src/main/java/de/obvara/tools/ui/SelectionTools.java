package de.obvara.tools.ui;

/**
 * Selection helpers.
 */
public final class SelectionTools {

	/**
	 * <code>true</code> if every element of the selection is an instance of <code>clazz</code>.
	 */
	public static boolean hasType(ISelection selection, Class<?> clazz) {
		for (Object element : selection) {
			if (!clazz.isInstance(element)) {
				return false;
			}
		}
		return true;
	}

	private SelectionTools() {
	}
}
