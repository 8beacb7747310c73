/*
 * Logs a version tree at context initialization. A root ComponentInfo is named from the
 * application family and name. When the application class loads, the root is filled from that
 * class's container and package manifest. Children are then collected through the thread's context
 * class loader, and the tree is logged with one indented "+-" line per entry.
 */
package de.obvara.spring.tools;

import de.obvara.tools.component.ComponentInfo;
import de.obvara.tools.component.ComponentInfoCollector;
import de.obvara.tools.reflect.ClassTools;
import de.obvara.tools.reflect.ObjectCreationException;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;
import de.obvara.tools.yalf.common.LogTools;

import java.io.IOException;

import org.springframework.context.ConfigurableApplicationContext;

public class PrintVersion extends CommonApplicationContextInitializer {

	private static final ILogger Log = LogTools.getLogger(PrintVersion.class);

	/**
	 * create "dependent" info from everything we know of our environment.
	 */
	public ComponentInfo createComponentInfoChildren(ComponentInfo root) {
		ComponentInfoCollector infoCollector = new ComponentInfoCollector(root);
		infoCollector.addClassLoader(Thread.currentThread().getContextClassLoader());
		try {
			infoCollector.collect();
			return infoCollector.getRoot();
		} catch (IOException e) {
			// On a collection failure only a warning is logged and the original root is returned,
			// so printing still goes on.
			Log.log(Level.WARN, e.getMessage(), e);
		}
		return root;
	}

	protected void createComponentInfoRootFromClass(ComponentInfo root, Class clazz) {
		Package p = clazz.getPackage();
		// Without package data the root keeps only the names derived from the context.
		if (p == null) {
			return;
		}
		// Container data is read first; the non-empty manifest title, vendor and version below
		// then override it.
		root.readFromContainer(ClassTools.getContainerResourceUrl(clazz));
		if (!StringTools.isEmpty(p.getImplementationTitle())) {
			root.setDisplayName(p.getImplementationTitle());
		}
		if (!StringTools.isEmpty(p.getImplementationVendor())) {
			root.setVendor(p.getImplementationVendor());
		}
		if (!StringTools.isEmpty(p.getImplementationVersion())) {
			root.setVersion(p.getImplementationVersion());
		}
	}

	/**
	 * Create the root component info using properties from the application
	 * context
	 */
	protected ComponentInfo createComponentInfoRootFromCtxt() {
		ComponentInfo info = new ComponentInfo();
		info.setName(getApplicationFamily() + " " + getApplicationName());
		info.setDisplayName(info.getName());
		return info;
	}

	protected String createMessage(ComponentInfo info, int level) {
		StringBuilder sb = new StringBuilder();
		int i;
		// Indents by depth: level 0 gives no prefix, level 1 gives "+- ", and level 3 gives two
		// three-space indents and then "+- ".
		for (i = 0; i < level - 1; i++) {
			sb.append("   ");
		}
		// prefix
		if (i < level) {
			sb.append("+- ");
		}
		sb.append(info.toStringShort());
		return sb.toString();
	}

	@Override
	public void initialize(ConfigurableApplicationContext ctxt) {
		super.initialize(ctxt);
		ComponentInfo root = createComponentInfoRootFromCtxt();
		try {
			String productClassName = getApplicationClass();
			Class productClass = ClassTools.createClass(productClassName, Object.class,
					Thread.currentThread().getContextClassLoader());
			createComponentInfoRootFromClass(root, productClass);
		} catch (ObjectCreationException e) {
			// ignore
		}
		logComponentInfo(root);
	}

	protected void logComponentInfo(ComponentInfo root) {
		ComponentInfo info = createComponentInfoChildren(root);
		Log.info("");
		Log.info("version info:");
		logComponentInfo(info, 0);
	}

	protected void logComponentInfo(ComponentInfo info, int level) {
		// The root is always printed, while children without a version are skipped; their own
		// children are still visited.
		if (level == 0 || !StringTools.isEmpty(info.getVersion())) {
			Log.info(createMessage(info, level));
		}
		for (ComponentInfo child : info.getChildren()) {
			logComponentInfo(child, level + 1);
		}
	}

	@Override
	public String toString() {
		return "version printer";
	}
}
