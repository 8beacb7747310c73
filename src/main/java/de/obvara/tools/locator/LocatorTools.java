package de.obvara.tools.locator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Locator helpers.
 */
public final class LocatorTools {

	/**
	 * The name without its extension.
	 */
	public static String getBaseName(ILocator locator) {
		String name = locator.getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	public static byte[] getBytes(ILocator locator) throws IOException {
		try (InputStream is = locator.getInputStream()) {
			return is.readAllBytes();
		}
	}

	/**
	 * The extension of the name with its dot (".xml"), "" if there is none.
	 */
	public static String getExtension(ILocator locator) {
		String name = locator.getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot);
	}

	/**
	 * Copies the content of the source to the target.
	 */
	public static void copy(ILocator source, ILocator target) throws IOException {
		try (InputStream is = source.getInputStream(); OutputStream os = target.getOutputStream()) {
			is.transferTo(os);
		}
	}

	private LocatorTools() {
	}
}
