/*
 * Provides static helpers that copy and normalize shapes, fill combo boxes from text resources and
 * compare fonts.
 */
package com.galdalix.awt.util;

import com.galdalix.awt.widget.IComboItemCreator;
import com.galdalix.common.exception.DDException;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.JComboBox;

public class Util {

	// sentinel color standing in for transparency
	public static final Color TRANSPARENT_COLOR =
		new Color(255, 255, 254);
	
	/**
	 * Clones only the listed Shape types; null and any other type come back as the same instance.
	 */
	public static Shape copy(Shape src) {
		if (src == null) {
			return src;
		}
		
		if (src instanceof Area) {
			return (Shape) ((Area) src).clone();
		}
		
		if (src instanceof Rectangle) {
			return (Shape) ((Rectangle) src).clone();
		}
		
		if (src instanceof RectangularShape) {
			return (Shape) ((RectangularShape) src).clone();
		}
		
		if (src instanceof GeneralPath) {
			return (Shape) ((GeneralPath) src).clone();
		}
		
		if (src instanceof Line2D) {
			return (Shape) ((Line2D) src).clone();
		}
		
		if (src instanceof CubicCurve2D) {
			return (Shape) ((CubicCurve2D) src).clone();
		}
		
		if (src instanceof QuadCurve2D) {
			return (Shape) ((QuadCurve2D) src).clone();
		}
		
		return src;
	}
	
	/**
	 * Moves the origin to the minimum corner when a size is negative, so (10,10,-4,6) becomes
	 * (6,10,4,6).
	 */
	public static Rectangle toNormalizedRect(Rectangle rectangle) {
		return new Rectangle(rectangle.x + 
			(rectangle.width < 0 ? 
				rectangle.width : 
				0), 
			rectangle.y + 
			(rectangle.height < 0 ? 
				rectangle.height : 
				0), 
		    Math.abs(rectangle.width), 
		    Math.abs(rectangle.height));
	}
	
	/**
	 * Does the same in double precision, so (5.5,0,-2.5,1) becomes (3.0,0,2.5,1).
	 */
	public static Rectangle2D toNormalizedRect(Rectangle2D rectangle) {
		return new Rectangle2D.Double(
			rectangle.getX() + 
				(rectangle.getWidth() < 0 ? 
					rectangle.getWidth() : 
					0), 
				rectangle.getY() + 
				(rectangle.getHeight() < 0 ? 
					rectangle.getHeight() : 
                    0), 
		    Math.abs(rectangle.getWidth()), 
		    Math.abs(rectangle.getHeight()));
	}
	
    public static void fillCombo(JComboBox combo, String resourcePath) {
    	fillCombo(combo, resourcePath, (IComboItemCreator)null);
    }
    
    /**
     * Adds each non-empty line of the resource as a combo item,
     * wrapped by <tt>cic</tt> when given.
     */
    public static void fillCombo(
    	JComboBox combo,
    	String resourcePath,
    	IComboItemCreator cic)
    {
        // The path resolves relative to this class's package unless it starts with "/". The reader
        // uses the platform default charset, and try-with-resources closes it.
        try (BufferedReader rdr =
    	    new BufferedReader(
    	    	new InputStreamReader(Util.class.getResourceAsStream(resourcePath)))) {
    	    
	        String line;

	        while ((line = rdr.readLine()) != null) {
	        	// Only zero-length lines are skipped; a line holding only spaces is still added.
	        	if (line.length() != 0) {
	        		if (cic != null) {
	        			combo.addItem(cic.wrap(line));
	        		} else {
	        	    	combo.addItem(line);
	        		}
	        	}
	        }
        } catch (IOException e) {
        	throw new DDException(5, e);
        }
    }
    
    public static void flush(Font f) {
    	
    }
    
    public static boolean equals(
    		Font f1,
    		Font f2) {
    	// Sizes are compared as ints, so fonts whose point sizes round to the same integer count
    	// as equal.
    	return
    		f1.getName().equals(f2.getName()) &&
    		f1.getStyle() == f2.getStyle() &&
    		f1.getSize() == f2.getSize();
    }
    
}
