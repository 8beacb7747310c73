/*
 * Line2D.Double whose endpoints are also kept as int fields for whole-pixel reads, while the
 * Line2D methods keep using the double values.
 */
package com.galdalix.awt.geom;

import java.awt.geom.Line2D;

public class IntLine extends Line2D.Double {

	/**
	 * Hides the inherited double x1 of the same name; getX1() still reads the superclass value.
	 */
	public int x1;
	
	public int x2;
	
	public int y1;
	
	public int y2;
	
	public IntLine(int x1, int y1, int x2, int y2) {
		super(x1, y1, x2, y2);
		
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	public IntLine(Line2D l) {
		super(l.getX1(), l.getY1(), l.getX2(), l.getY2());
		
		this.x1 = r(l.getX1());
		this.y1 = r(l.getY1());
		this.x2 = r(l.getX2());
		this.y2 = r(l.getY2());
	}

	public final String toString() {
		return new StringBuilder()
		.append("[IntLine: ").append("x1: ").append(this.x1).append(", ")
		.append("y1: ").append(this.y1).append(", ")
		.append("x2: ").append(this.x2).append(", ")
		.append("y2: ").append(this.y2).append("]").toString();
	}
	
	/**
	 * Truncates toward zero: 2.7 gives 2 and -2.7 gives -2.
	 */
	private static int r(double d) {
		return (int) d;
	}
}
