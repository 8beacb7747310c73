/*
 * Provides static geometry helpers for lines, rectangles, points and affine transforms. The
 * rectangle transform treats the origin as a point and the size as a vector. getAngle reads a
 * rotation angle back out of a transform, and getDegreeAngle rounds that angle to degrees.
 */
package com.galdalix.awt.util;

import com.galdalix.awt.geom.IntLine;
import com.galdalix.common.util.NumUtil;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class GeomUtil {

	public static boolean isHorizontal(Line2D l) {
		// Endpoints count as level when they round to the same integer, so y values 2.6 and 3.4
		// both give 3.
		return Math.round(l.getY1()) == Math.round(l.getY2());
	}
	
	public static boolean isVertical(Line2D l) {
		return Math.round(l.getX1()) == Math.round(l.getX2());
	}
	
	public static boolean isHorizontal(final IntLine l) {
		return l.y1 == l.y2;
	}
	
	public static boolean isVertical(final IntLine l) {
		return l.x1 == l.x2;
	}
	
	public static boolean isEqual(final Rectangle r1, final Rectangle r2) {
		return
			r1.x == r2.x &&
			r1.y == r2.y &&
			r1.width == r2.width &&
			r1.height == r2.height;
	}
	
	
	public static Rectangle toIntRect(Rectangle2D src) {
		if (src instanceof Rectangle) {
			// Returns the same Rectangle instance rather than a copy; other rectangles get x and y
			// truncated.
			return (Rectangle) src;
		}
		return new Rectangle(
				(int) src.getX(), 
				(int) src.getY(), 
				NumUtil.round(src.getWidth()), 
				NumUtil.round(src.getHeight()));
	}
	
	public static Point toIntPoint(Point2D src) {
		if (src instanceof Point) {
			return (Point) src;
		}
		return new Point(
				(int) src.getX(), 
				(int) src.getY());
	}
	
	/**
	 * Returns the tight integer bounds of <tt>shape</tt>.
	 */
	public static Rectangle getShapeBounds(Shape shape) {
		if(shape == null) 
			return null;
		
		Rectangle r = toIntRect(shape.getBounds2D());
		// Grows the bounds by one in each dimension, so an empty 0x0 bounds gives 1x1.
		r.width++;
		r.height++;
		return r;
	}
	
	public static Rectangle safeIntersection(
			Rectangle src, Rectangle clip) {
		// With a null clip, src itself is returned and may be changed in place; disjoint
		// rectangles intersect to negative sizes, which are clamped to 0.
		Rectangle r = 
			(clip == null ? src : src.intersection(clip));
		
		if (r.width < 0) {
			r.width = 0;
		}
		
		if (r.height < 0) {
			r.height = 0;
		}
		
		return r;
	}
	
	public static Rectangle2D transform(Rectangle2D src, AffineTransform tx) {
		Rectangle2D result = src;

		if (! tx.isIdentity()) {
			double[] d = new double[4];

			d[0] = src.getX();
			d[1] = src.getY();
			d[2] = src.getWidth();
			d[3] = src.getHeight();
		
			// The size goes through deltaTransform, so translation does not affect it, and
			// negative results move the origin to the minimum corner. For example, (0,0,200,100)
			// under a 90-degree rotation gives a delta of (-100,200) and the result
			// (-100,0,100,200).
			tx.transform(d, 0, d, 0, 1);
			tx.deltaTransform(d, 2, d, 2, 1);

			double x = d[0];
			double y = d[1];
			double width = d[2];
			double height = d[3];

			if (width < 0) {
				x += width;
				width = -width;
			}

			if (height < 0) {
				y += height;
				height = -height;
			}

			// Keeps a source at least one unit wide from collapsing below one unit.
			if (width < 1 && src.getWidth() >= 1) {
				width = 1;
			}

			if (height < 1 && src.getHeight() >= 1) {
				height = 1;
			}

			result = new Rectangle2D.Double(x, y, width, height);
		}
		 
		return result;
	}
	
	public static Line2D transform(Line2D src, AffineTransform tx) {
		Line2D result = src;
		
		if (! tx.isIdentity()) {
			double[] d = new double[4];
			
			d[0] = src.getX1();
			d[1] = src.getY1();
			d[2] = src.getX2();
			d[3] = src.getY2();
			
			tx.transform(d, 0, d, 0, 2);
			result = new Line2D.Double(d[0], d[1], d[2], d[3]);
		}
		
		return result;
	}
	
	public static Rectangle
	transform(Rectangle src, AffineTransform tx) {
		return toIntRect(transform((Rectangle2D) src, tx));
	}
	
	public static Point2D
	transform(Point2D src, AffineTransform tx) {
		return tx.transform(src, null);
	}
	
	public static Point
	transform(Point src, AffineTransform tx) {
		return toIntPoint(tx.transform(src, null));
	}
	
	/**
	 * Returns absolute value of <tt>r</tt>'s area.
	 */
	public static int area(Rectangle r) {
		// Zero sides count as 1, so 0x5 gives 5 and -3x4 gives 12.
		int width = r.width;
		int height = r.height;
		if (width == 0) {
			width = 1;
		}
		
		if (height == 0) {
			height = 1;
		}
		
		return Math.abs(width * height);
	}
	
	public static int getDegreeAngle(AffineTransform transform) {
		double radians = getAngle(transform);
		int degrees = 0;
		if (radians != 0.0) {
			degrees = NumUtil.round(Math.toDegrees(radians));
		}
		return degrees;
	}
	
	public static double getAngle(AffineTransform tx) {
		// With no shearX, there is no rotation, and a negative scaleX is read as a half turn.
		if (Math.abs(tx.getShearX()) < .00001) {
			if (tx.getScaleX() < -.00001) {
				return Math.PI;
			}
			return 0.0;
		}
		
		// Shears whose magnitudes differ, which means scaling is mixed in, are evened to the
		// smaller magnitude with their signs kept; translation is dropped.
		if (Math.abs(Math.abs(tx.getShearX()) - Math.abs(tx.getShearY())) > .1) {
			double shearAbs = Math.min(
				Math.abs(tx.getShearX()), 
				Math.abs(tx.getShearY()));
			double shearX = shearAbs;
			double shearY = shearAbs;
			if (tx.getShearX() < 0) {
				shearX = -shearX;
			}
			if (tx.getShearY() < 0) {
				shearY = -shearY;
			}
			tx = new AffineTransform(
				tx.getScaleX(), shearY, 
				shearX, tx.getScaleY(), 
				0.0, 0.0);
		}
		double scaleX0 = 
			Math.sqrt(
				tx.getScaleX() * tx.getScaleX() + 
				tx.getShearX() * tx.getShearX());
		
		// A 90-degree rotation has scaleX 0 and shearX -1, so acos(0) gives pi/2; for -90 degrees
		// shearY is -1, so the result becomes 3*pi/2.
		double rotate = Math.acos(tx.getScaleX() / scaleX0);

		if (tx.getShearY() < 0 && Math.abs(rotate) > .00001) {
			rotate = Math.PI * 2 - rotate;
		}
		
		return rotate;
	}	
	
	private GeomUtil() {
	}
}
