package de.obvara.tools.component;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

/**
 * Describes a component (an application, a jar...): name, display name, vendor, version and its
 * parts.
 */
public class ComponentInfo {

	private String name;

	private String displayName;

	private String vendor;

	private String version;

	private final List<ComponentInfo> children = new ArrayList<>();

	public List<ComponentInfo> getChildren() {
		return children;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getName() {
		return name;
	}

	public String getVendor() {
		return vendor;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Takes the name from the container (the jar or folder at the URL) and the display name, vendor
	 * and version from the "Implementation-*" attributes of its manifest, where there are any.
	 */
	public void readFromContainer(URL container) {
		if (container == null) {
			return;
		}
		String path = container.getPath();
		setName(path.replaceAll("/$", "").replaceAll(".*/", ""));
		try {
			Manifest manifest;
			if (path.endsWith("/")) {
				try (InputStream is = new URL(container, "META-INF/MANIFEST.MF").openStream()) {
					manifest = new Manifest(is);
				}
			} else {
				try (JarInputStream is = new JarInputStream(container.openStream())) {
					manifest = is.getManifest();
				}
			}
			if (manifest != null) {
				readFromManifest(manifest);
			}
		} catch (IOException e) {
			// no manifest, only the name
		}
	}

	/**
	 * Takes display name, vendor and version from the "Implementation-*" attributes.
	 */
	public void readFromManifest(Manifest manifest) {
		Attributes attributes = manifest.getMainAttributes();
		if (attributes.getValue(Attributes.Name.IMPLEMENTATION_TITLE) != null) {
			setDisplayName(attributes.getValue(Attributes.Name.IMPLEMENTATION_TITLE));
		}
		if (attributes.getValue(Attributes.Name.IMPLEMENTATION_VENDOR) != null) {
			setVendor(attributes.getValue(Attributes.Name.IMPLEMENTATION_VENDOR));
		}
		if (attributes.getValue(Attributes.Name.IMPLEMENTATION_VERSION) != null) {
			setVersion(attributes.getValue(Attributes.Name.IMPLEMENTATION_VERSION));
		}
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * "display name version (vendor)", leaving out what is unknown.
	 */
	public String toStringShort() {
		StringBuilder sb = new StringBuilder(displayName != null ? displayName : String.valueOf(name));
		if (version != null) {
			sb.append(' ').append(version);
		}
		if (vendor != null) {
			sb.append(" (").append(vendor).append(')');
		}
		return sb.toString();
	}
}
