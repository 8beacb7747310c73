/*
 * Parses CSS-like color strings into java.awt.Color. An "rgb" prefix is read by its first three
 * numbers, and "#" hex is read with 3-digit expansion. Anything else is matched by name against
 * Color's constants, and strings that fit none of these fall back to Color.decode.
 */
package com.galdalix.awt.util;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ColorConverter {

	public static Color stringToColor(String colorString) {
		if (colorString == null || 
			colorString.length() == 0 ||
			colorString.equalsIgnoreCase("transparent")) {
			return null;
		}
		
		// Takes the first three runs of digits, so "rgba(1,2,3,0.5)" yields (1,2,3); with fewer
		// than three runs, m.group throws.
		if (colorString.startsWith("rgb")) {
			// Definitely not fully tested...
			Pattern p = Pattern.compile("\\d+");
			Matcher m = p.matcher(colorString);
			m.find();
			int a = Integer.parseInt(m.group(0));
			m.find();
			int b = Integer.parseInt(m.group(0));
			m.find();
			int c = Integer.parseInt(m.group(0));
			
			return new Color(a, b, c);
		}
		
		if (colorString.startsWith("#")) {
			colorString = colorString.replaceAll("#", "");
			colorString = colorString.toUpperCase();
			if (colorString.matches("[0-9A-F]{3}")) {
				// "#abc" becomes "AABBCC" and then "0XAABBCC", which Color.decode reads as hex.
				colorString = colorString.replaceAll("(.)", "$1$1");
			}
			if (! colorString.startsWith("0X")) {
				colorString = "0X" + colorString;
			}
		} else {
			Color pdCol = getPredefinedColor(colorString);
			if (pdCol != null) {
				return pdCol;
			}			
		}
		 
		return Color.decode(colorString);
	}


	private static Color getPredefinedColor(String colorName) {
		try {
			// Spaces, underscores and case are ignored, so "light gray" matches LIGHT_GRAY or
			// lightGray.
			String name = colorName.replaceAll("[ _]", "");
			for (Field field : Class.forName("java.awt.Color").getFields()) {
				if (field.getType() == Color.class && field.getName().replace("_", "").equalsIgnoreCase(name)) {
					return (Color) field.get(null);
				}
			}
			return null;
		} catch (Exception e) {
			return null;
		} 
	}
	
}
