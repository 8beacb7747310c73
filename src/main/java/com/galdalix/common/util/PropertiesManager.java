package com.galdalix.common.util;

import com.galdalix.common.exception.DDException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Loads properties files from the classpath once and keeps them by resource path.
 */
public class PropertiesManager {

	public static PropertiesManager instance() {
		return INSTANCE;
	}

	/**
	 * Returns the value of <tt>key</tt> in the classpath resource <tt>resource</tt>, or null if the
	 * key is absent. A missing resource throws DDException NOT_FOUND.
	 */
	public synchronized String getProperty(String resource, String key) {
		Properties properties = loaded.get(resource);
		if (properties == null) {
			properties = new Properties();
			try (InputStream in = PropertiesManager.class.getResourceAsStream(resource)) {
				if (in == null) {
					throw new DDException(DDException.NOT_FOUND, resource);
				}
				properties.load(in);
			} catch (IOException e) {
				throw new DDException(DDException.INPUT_OUTPUT, e);
			}
			loaded.put(resource, properties);
		}
		return properties.getProperty(key);
	}

	private static final PropertiesManager INSTANCE = new PropertiesManager();

	private Map<String, Properties> loaded = new HashMap<String, Properties>();

	private PropertiesManager() {
	}
}
