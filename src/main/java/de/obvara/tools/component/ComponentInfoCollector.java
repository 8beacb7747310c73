/*
 * For each registered class loader, in the order added, every manifest resource found yields one
 * ComponentInfo that is named after its container, filled from that manifest and appended to the
 * root's children; calling collect again appends them again.
 */
package de.obvara.tools.component;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.Manifest;

/**
 * Collects a {@link ComponentInfo} for each jar or folder of the class loaders that has a
 * manifest, as children of the root.
 */
public class ComponentInfoCollector {

	private static final String MANIFEST = "META-INF/MANIFEST.MF";

	private final ComponentInfo root;

	private final List<ClassLoader> classLoaders = new ArrayList<>();

	public ComponentInfoCollector(ComponentInfo root) {
		this.root = root;
	}

	public void addClassLoader(ClassLoader classLoader) {
		classLoaders.add(classLoader);
	}

	public void collect() throws IOException {
		for (ClassLoader classLoader : classLoaders) {
			for (Enumeration<URL> it = classLoader.getResources(MANIFEST); it.hasMoreElements();) {
				URL url = it.nextElement();
				ComponentInfo info = new ComponentInfo();
				// Cutting the manifest path off leaves the container:
				// "jar:file:/lib/a.jar!/META-INF/MANIFEST.MF" becomes "jar:file:/lib/a.jar!/", and
				// the next line turns that into the name "a.jar".
				String container = url.toString().substring(0, url.toString().length() - MANIFEST.length());
				info.setName(container.replaceAll("!?/$", "").replaceAll(".*/", ""));
				// An unreadable manifest ends collect with the IOException, keeping the children
				// added so far.
				try (InputStream is = url.openStream()) {
					info.readFromManifest(new Manifest(is));
				}
				root.getChildren().add(info);
			}
		}
	}

	public ComponentInfo getRoot() {
		return root;
	}
}
