/*
 * Keeps one string-keyed object map per thread, plus a per-thread printing flag, for use during a
 * print job. getThreadCache creates the map lazily and onStartPrintingForThread raises the flag.
 * purgeThreadCache ends the job by clearing both thread-locals and releasing cached resources. The
 * print method is one entry stored under a fixed key.
 */
package com.galdalix.image;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

public class PrintObjectCache {

	private static final String PRINT_METHOD_KEY = "PrintMethod";

	public enum PrintMethod {
		AutoDetect,
		RasterizeFonts,
		RasterizePage,
		QuickDraft
	}

	public static PrintObjectCache getThreadCache() {
		PrintObjectCache cache = INSTANCES.get();
		if (cache == null) {
			cache = new PrintObjectCache();
			INSTANCES.set(cache);
		}
		return cache;
	}

	public static boolean isThreadPrinting() {
		Boolean printing = PRINTING.get();
		return printing != null && printing.booleanValue();
	}

	public static void onStartPrintingForThread() {
		PRINTING.set(Boolean.TRUE);
	}

	public static void purgeThreadCache() {
		PRINTING.remove();
		PrintObjectCache cache = INSTANCES.get();
		// The thread-local is cleared before purging, so a later getThreadCache starts with a
		// fresh empty map.
		INSTANCES.remove();
		if (cache != null) {
			cache.purge();
		}
	}

	public static PrintObjectCache.PrintMethod getThreadPrintMethod() {
		// Returns null until a method has been set on this thread's current cache.
		return (PrintMethod) getThreadCache().get(PRINT_METHOD_KEY);
	}

	public static void setThreadPrintMethod(PrintObjectCache.PrintMethod pm) {
		getThreadCache().set(PRINT_METHOD_KEY, pm);
	}

	public final Object get(String key) {
		return cache.get(key);
	}

	public final void set(String key, Object o) {
		cache.put(key, o);
	}

	// ------------------------
	// private methods, fields
	// below
	// ------------------------

	private static final ThreadLocal<PrintObjectCache> INSTANCES = new ThreadLocal<PrintObjectCache>();
	private static final ThreadLocal<Boolean> PRINTING = new ThreadLocal<Boolean>();

	private Map<String, Object> cache = new HashMap<String, Object>();

	// One instance per thread, obtained through getThreadCache()
	private PrintObjectCache() {
	}

	private void purge() {
		for (Object o : cache.values()) {
			// IResource is checked first, so a DDBufferedImage, being both, is released rather
			// than only flushed.
			if (o instanceof IResource) {
				((IResource) o).release();
			} else if (o instanceof BufferedImage) {
				((BufferedImage) o).flush();
			}
		}
		cache.clear();
	}

}
