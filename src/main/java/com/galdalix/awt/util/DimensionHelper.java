package com.galdalix.awt.util;

import com.galdalix.common.os.OSNative;
import com.galdalix.common.util.PropertiesManager;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

public class DimensionHelper {

	/**
	 * Key "res:name" reads property "name.<os name>" from "/res_dimensions.properties", whose
	 * value must be "width, height". Results are cached by resource and property key. A null key gives
	 * 350x200.
	 */
	public static Dimension get(String key) {
		if (key == null) {
			return new Dimension(350, 200);
		}
		
		// key format is "resource:name"
		String[] fields = key.split("\\:");
		
		String resource = fields[0];
		resource = "/" + resource + "_dimensions.properties";
		
		key = fields[1];
		key = key + "." + OSNative.getOSNameString();
		
		Dimension result = (Dimension) dimensions.get(resource + ":" + key);
		String sdim = null;
		
		if (result == null) {
			sdim = PropertiesManager.instance()
				.getProperty(resource, key);
			
			fields = sdim.split(","); // expects (x, y)
			result = new Dimension(
					Integer.parseInt(fields[0].trim()), 
					Integer.parseInt(fields[1].trim()));
			dimensions.put(resource + ":" + key, result);
		}
		 
		return result;
	}

	private static Map dimensions = new HashMap();
}
