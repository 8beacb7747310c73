/*
 * JUnit tests of the image and geometry helpers: scaling, resampling with rotation and cropping,
 * conversion to RGB, writing a pooled image and reusing its raster, rectangle arithmetic,
 * dimension and colour lookups, and a per-thread print cache. Most checks sample single pixels of
 * a two-colour source. Each half has its own colour, so a pixel shows where that part of the image
 * ended up.
 */
package com.galdalix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galdalix.awt.image.ImageHelper;
import com.galdalix.awt.util.ColorConverter;
import com.galdalix.awt.util.DimensionHelper;
import com.galdalix.awt.util.GeomUtil;
import com.galdalix.awt.util.Util;
import com.galdalix.bufferedimage.DDBufferedImage;
import com.galdalix.image.IResource;
import com.galdalix.image.PrintObjectCache;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GaldalixTest {

	/** 200x100, red left half, blue right half. */
	private static BufferedImage twoColours() {
		BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 100, 100);
		g.setColor(Color.BLUE);
		g.fillRect(100, 0, 100, 100);
		g.dispose();
		return img;
	}

	@Test
	void scalesResamplesAndRotates() {
		BufferedImage img = twoColours();
		// Halving 200x100 gives 100x50; x=10 and x=90 lie well inside the red and blue halves,
		// away from the seam at x=50.
		BufferedImage half = ImageHelper.scale(img, 0.5f);
		assertEquals(new Dimension(100, 50), new Dimension(half.getWidth(), half.getHeight()));
		assertEquals(Color.RED.getRGB(), half.getRGB(10, 25));
		assertEquals(Color.BLUE.getRGB(), half.getRGB(90, 25));

		Rectangle r = new Rectangle(0, 0, 200, 100);
		// Turning by PI within the same 200x100 frame swaps the halves, so x=10 on the left turns
		// blue.
		BufferedImage turned = ImageHelper.resampleImage(img, r, r, 1, Math.PI, false, false);
		assertEquals(Color.BLUE.getRGB(), turned.getRGB(10, 50));

		Rectangle upright = new Rectangle(0, 0, 100, 200);
		// A quarter turn uses the 100x200 upright frame. The red left half ends at the top (y=10)
		// and the blue half at the bottom; the negative quarter turn below reverses that.
		BufferedImage right = ImageHelper.resampleImage(img, upright, upright, 1, Math.PI / 2, false, false);
		assertEquals(100, right.getWidth());
		assertEquals(Color.RED.getRGB(), right.getRGB(50, 10));
		assertEquals(Color.BLUE.getRGB(), right.getRGB(50, 190));
		BufferedImage left = ImageHelper.resampleImage(img, upright, upright, 1, -Math.PI / 2, false, false);
		assertEquals(Color.BLUE.getRGB(), left.getRGB(50, 10));
		assertEquals(Color.RED.getRGB(), left.getRGB(50, 190));

		Rectangle cropped = new Rectangle(0, 0, 100, 100);
		// Passing the 100x100 rectangle as the third argument keeps only the red left half; x=95
		// checks a pixel close to the crop edge.
		BufferedImage redOnly = ImageHelper.resampleImage(img, r, cropped, 1, 0, false, false);
		assertEquals(Color.RED.getRGB(), redOnly.getRGB(95, 50));
	}

	@Test
	void convertedImageHoldsOnlyItsSource() {
		DDBufferedImage previous = new DDBufferedImage(40, 30, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = previous.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 40, 30);
		g.dispose();
		previous.flush();
		// The expected 0 at (5,5) means the converted image shows only its fully transparent
		// source, none of the red drawn into the flushed image before it.
		BufferedImage converted = ImageHelper.toRGBImage(new BufferedImage(40, 30, BufferedImage.TYPE_4BYTE_ABGR));
		assertEquals(0, converted.getRGB(5, 5));
	}

	@Test
	void writesPooledImageAndReadsItsDimensions(@TempDir Path dir) throws Exception {
		DDBufferedImage image = new DDBufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
		image.setRGB(1, 1, 0x123456);
		File file = dir.resolve("a.png").toFile();
		assertTrue(DDBufferedImage.write(image, "png", file));
		// Masking with 0xffffff drops the alpha byte that getRGB reports, so only the colour
		// written to (1,1) is compared.
		assertEquals(0x123456, ImageIO.read(file).getRGB(1, 1) & 0xffffff);
		assertEquals(new Dimension(30, 20), ImageHelper.getImageDimensions(file, "png"));

		// After flush and release, the next image of the same size and type gets the very same
		// raster object. One more image gets a new raster, so the released raster serves only one
		// new image.
		WritableRaster raster = image.getRaster();
		image.flush();
		image.release();
		WritableRaster reused = new DDBufferedImage(30, 20, BufferedImage.TYPE_INT_RGB).getRaster();
		assertSame(raster, reused);
		assertNotSame(reused, new DDBufferedImage(30, 20, BufferedImage.TYPE_INT_RGB).getRaster());
	}

	@Test
	void geometryHelpers() {
		// A quarter turn maps (x,y) to (-y,x), so the 200x100 box becomes 100 wide and 200 high,
		// from x=-100 to 0.
		Rectangle2D turned = GeomUtil.transform(new Rectangle2D.Double(0, 0, 200, 100), AffineTransform.getRotateInstance(Math.PI / 2));
		assertEquals(new Rectangle2D.Double(-100, 0, 100, 200), turned);
		assertEquals(90, GeomUtil.getDegreeAngle(AffineTransform.getRotateInstance(Math.PI / 2)));
		// A negative quarter turn reads as 270, so angles come back as positive degrees.
		assertEquals(270, GeomUtil.getDegreeAngle(AffineTransform.getRotateInstance(-Math.PI / 2)));
		// The bounds of the 3x2 rectangle grow by one in each size, to 4x3.
		assertEquals(new Rectangle(2, 3, 4, 3), GeomUtil.getShapeBounds(new Rectangle2D.Double(2, 3, 3, 2)));
		// Per the expected values, the corner is cut down (2.7 to 2, 3.2 to 3) while the sizes are
		// rounded (3.5 to 4, 2.4 to 2).
		assertEquals(new Rectangle(2, 3, 4, 2), GeomUtil.toIntRect(new Rectangle2D.Double(2.7, 3.2, 3.5, 2.4)));
		// A width of -4 at x=10 becomes x=6 with width 4.
		assertEquals(new Rectangle(6, 0, 4, 3), Util.toNormalizedRect(new Rectangle(10, 0, -4, 3)));
		// Disjoint rectangles give a 0x0 intersection, where Rectangle.intersection would give a
		// negative size.
		assertEquals(new Dimension(), GeomUtil.safeIntersection(new Rectangle(0, 0, 5, 5), new Rectangle(10, 10, 5, 5)).getSize());
	}

	@Test
	void looksUpDimensionsAndColours() {
		assertEquals(new Dimension(350, 200), DimensionHelper.get("res:dialog"));
		// null yields the same 350x200 as the "res:dialog" key.
		assertEquals(new Dimension(350, 200), DimensionHelper.get(null));
		// Colour names match regardless of case, and hex gives the three bytes. The alpha of
		// rgba() is dropped, and "transparent" gives null.
		assertEquals(Color.red, ColorConverter.stringToColor("Red"));
		assertEquals(new Color(255, 0, 16), ColorConverter.stringToColor("#ff0010"));
		assertEquals(new Color(1, 2, 3), ColorConverter.stringToColor("rgba(1, 2, 3, 0.5)"));
		assertNull(ColorConverter.stringToColor("transparent"));
	}

	@Test
	void printCacheIsPerThreadAndReleasedOnPurge() throws Exception {
		PrintObjectCache.onStartPrintingForThread();
		PrintObjectCache.setThreadPrintMethod(PrintObjectCache.PrintMethod.QuickDraft);
		int[] released = new int[1];
		PrintObjectCache.getThreadCache().set("res", (IResource) () -> released[0]++);

		AtomicReference<Object> other = new AtomicReference<>("unset");
		// The other thread reports null only if it is not printing and has no print method, so the
		// state set above belongs to the current thread alone.
		Thread thread = new Thread(() -> other.set(PrintObjectCache.isThreadPrinting() ? "printing" : PrintObjectCache.getThreadPrintMethod()));
		thread.start();
		thread.join();
		assertNull(other.get());

		assertTrue(PrintObjectCache.isThreadPrinting());
		assertEquals(PrintObjectCache.PrintMethod.QuickDraft, PrintObjectCache.getThreadPrintMethod());
		// Purging releases the cached resource once and clears both the printing flag and the
		// print method.
		PrintObjectCache.purgeThreadCache();
		assertEquals(1, released[0]);
		assertFalse(PrintObjectCache.isThreadPrinting());
		assertNull(PrintObjectCache.getThreadPrintMethod());
	}
}
