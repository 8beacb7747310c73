/*
 * At container startup, this reads the container-provided temporary directory from the servlet
 * context and registers it with TempTools for the application's temp files.
 */
package de.obvara.tools.servlet.common;

import de.obvara.tools.file.TempTools;

import java.io.File;
import java.util.Set;

import javax.servlet.ServletContainerInitializer;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

public class TempToolsInitializer implements ServletContainerInitializer {

	public TempToolsInitializer() {
		super();
	}

	@Override
	public void onStartup(Set<Class<?>> classes, ServletContext ctx)
			throws ServletException {
		final File tempDir = (File) ctx
				.getAttribute(ServletContext.TEMPDIR);
		TempTools.setTempDir(tempDir);
	}

}
