package de.obvara.tools.locator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The non-folder locators in a locator tree: the locator itself, or all below a folder.
 */
public class LocatorWalker implements Iterable<LocatorWalker.Node> {

	/**
	 * A locator found by the walker.
	 */
	public static class Node {

		public final ILocator locator;

		Node(ILocator locator) {
			this.locator = locator;
		}
	}

	private final List<Node> nodes = new ArrayList<>();

	public LocatorWalker(ILocator root) throws IOException {
		walk(root);
	}

	@Override
	public Iterator<Node> iterator() {
		return nodes.iterator();
	}

	private void walk(ILocator locator) throws IOException {
		if (!locator.isDirectory()) {
			nodes.add(new Node(locator));
			return;
		}
		for (ILocator child : locator.listLocators(null)) {
			walk(child);
		}
	}
}
