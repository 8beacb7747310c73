/*
 * Creates, converts, measures and resamples BufferedImages. resampleImage is the main path. It
 * first brings the source to an int RGB type with toRGBImage. It then derives a source crop region
 * and a target size from the scaled and cropped rectangles, and draws that region into a fresh,
 * transparent ARGB image under a flip and a quarter-turn rotation. scale follows the same
 * clear-then-draw pattern, and both methods apply prepareRenderQuality only below a pixel-count
 * limit.
 */
package com.galdalix.awt.image;

import com.galdalix.awt.util.GeomUtil;
import com.galdalix.bufferedimage.DDBufferedImage;
import com.galdalix.common.exception.DDException;
import com.galdalix.common.util.Util;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

public class ImageHelper {

	public static BufferedImage create(int width, int height, int type) {
		return new DDBufferedImage(width, height, type);
	}
	
	/**
	 * Flushing and garbage collection are independent, so a null image with gc true still triggers
	 * Util.gc.
	 */
	public static void flush(BufferedImage i, boolean gc) {
		if (i != null) {
			i.flush();
		}
		if (gc) {
			Util.gc();
		}
	}
	
	/**
	 * Asks for quality throughout, except that dithering and text antialiasing are switched off.
	 */
	public static void prepareRenderQuality(Graphics2D g) {
	    g.setRenderingHint(
	    		RenderingHints.KEY_ALPHA_INTERPOLATION, 
	    		RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
	    g.setRenderingHint(
	    		RenderingHints.KEY_ANTIALIASING, 
	    		RenderingHints.VALUE_ANTIALIAS_ON);
	    g.setRenderingHint(
	    		RenderingHints.KEY_COLOR_RENDERING, 
	    		RenderingHints.VALUE_COLOR_RENDER_QUALITY);
	    g.setRenderingHint(
	    		RenderingHints.KEY_DITHERING, 
	    		RenderingHints.VALUE_DITHER_DISABLE);
	    g.setRenderingHint(
	    		RenderingHints.KEY_FRACTIONALMETRICS,
	    		RenderingHints.VALUE_FRACTIONALMETRICS_ON);
	    g.setRenderingHint(
	    		RenderingHints.KEY_INTERPOLATION, 
	    		RenderingHints.VALUE_INTERPOLATION_BICUBIC);
	    g.setRenderingHint(
	    		RenderingHints.KEY_RENDERING, 
	    		RenderingHints.VALUE_RENDER_QUALITY);
	    g.setRenderingHint(
	    		RenderingHints.KEY_STROKE_CONTROL, 
	    		RenderingHints.VALUE_STROKE_PURE);
	    g.setRenderingHint(
	    		RenderingHints.KEY_TEXT_ANTIALIASING, 
	    		RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
	}
	
	/**
	 * Returns the same instance for TYPE_INT_ARGB and TYPE_INT_RGB, so callers must not assume
	 * they get a copy; every other type goes through the converter.
	 */
	public static BufferedImage toRGBImage(
			BufferedImage src) 
	{
		int type = src.getType();
		
		if (type == BufferedImage.TYPE_INT_ARGB ||
			type == BufferedImage.TYPE_INT_RGB) {
			// no need to do anything...
			return src;
		}
		
		return IToARGBImageConverter.CONVERTER.convert(src);
	}
	
	public static Dimension getImageDimensions(File file, String suffix) {
	    try {
	        Iterator readers = ImageIO.getImageReadersByFormatName(suffix);
	        ImageReader reader = (ImageReader) readers.next();
	        ImageInputStream str = new FileImageInputStream(file);
	        try {
	        	reader.setInput(str);
	        	// Reads only the size of image index 0, and the finally block releases the reader
	        	// and the stream whether or not reading succeeds.
	        	return new Dimension(reader.getWidth(0), reader.getHeight(0));
	        } finally {
	        	reader.dispose();
	        	str.close();
	        }
	    } catch (IOException e) {
	    	throw new DDException(5, e);
	    }
	}
	
	public static BufferedImage resampleImage(
			BufferedImage imgData, 
			Rectangle scaled, 
			Rectangle cropped,
			double angle, // radians  
			boolean hflip, 
			boolean vflip) {
		// Passes a fixed pixels-per-point factor instead of 1, so this overload never takes the
		// early return in the method it calls.
		return resampleImage(
			imgData, 
			scaled, 
			cropped, 
			1.3333333333333333, 
			angle, 
			hflip, 
			vflip);
	}
	
	public static BufferedImage resampleImage(
			BufferedImage image, 
			Rectangle scaled, 
			Rectangle cropped,
			double PX_PER_PT,
			double angle, // radians  
			boolean hflip, 
			boolean vflip) 
	{
		image = toRGBImage(image);
		
		int iwidth = image.getWidth();
		int iheight = image.getHeight();
		
		// The value is rounded, then % 360 keeps its sign, so -90 stays -90 and 450 becomes 90;
		// the rotation step below tells only -90 and 270 apart from the other non-zero values.
		int degrees = dToInt(Math.toDegrees(angle)) % 360;
		
		// a half turn is the same as flipping both axes
		if (Math.abs(degrees) == 180) {
			hflip = !hflip;
			vflip = !vflip;
			degrees = 0;
		}
		
		// The input, or its converted copy, comes back untouched only when no scaling, cropping,
		// density factor, rotation or flip applies.
		if (scaled.width == iwidth &&
			scaled.height == iheight &&
			scaled.equals(cropped) &&
			PX_PER_PT == 1 &&
			degrees == 0 &&
			hflip == false &&
			vflip == false) {
			// nothing to do
			return image;
		}
		
		double scaleX = scaled.width / (double) iwidth;
		double scaleY = scaled.height / (double) iheight;
		
		// crop insets in source image pixels (unrotated)
		Point cropTL = new Point(
			dToInt((cropped.x - scaled.x) / scaleX), 
			dToInt((cropped.y - scaled.y) / scaleY));

		// The right and bottom insets are the distances from the cropped edge to the scaled edge,
		// divided back into source pixels.
		Point cropBR = new Point(
			dToInt((scaled.x + scaled.width - cropped.x - cropped.width) / scaleX), 
			dToInt((scaled.y + scaled.height - cropped.y - cropped.height) / scaleY));

		// The crop is given in the flipped output, so a horizontal flip takes the source origin
		// from the right inset. For example, a 100x50 image with scaled (0,0,200,100) and cropped
		// (20,10,160,80) has scale 2, cropTL (10,5) and cropBR (10,5), which gives src
		// (10,5,80,40).
		Rectangle src = new Rectangle(
				(hflip ? cropBR.x : cropTL.x),
				(vflip ? cropBR.y : cropTL.y),
				(iwidth - cropTL.x - cropBR.x),
				(iheight - cropTL.y - cropBR.y));
		
		// target size in pixels, scaled by PX_PER_PT
		Rectangle dest = new Rectangle(
			0,
			0,
			dToInt(cropped.width * PX_PER_PT),
			dToInt(cropped.height * PX_PER_PT));
		
		// The graphics is mirrored below, so drawing from -width to 0 lands on 0 to width of the
		// target.
		if (hflip) {
			dest.x = -dest.width;
		}
		
		if (vflip) {
			dest.y = -dest.height;
		}
		
		BufferedImage target = 
			new DDBufferedImage(dest.width, dest.height, BufferedImage.TYPE_INT_ARGB);
		
		Graphics2D g = target.createGraphics();
		
		// high quality hints only for images below this pixel count
		if (iwidth * iheight < 640000) {
			// The limit counts source pixels: an 800x799 source gets the quality hints and an
			// 800x800 one does not.
			prepareRenderQuality(g);
		}
		
		Composite old = g.getComposite();
		// CLEAR makes every target pixel fully transparent, so any area the image does not cover
		// stays see-through.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR, 0f));
		g.fill(new Rectangle(0, 0, target.getWidth(), target.getHeight()));
		g.setComposite(old);
		
		g.scale(hflip ? -1 : 1, vflip ? -1 : 1);
		
		// For 90 degrees with a 200x100 target, dest becomes 100x200. The rotate maps it to x
		// -200..0, and the translate by 200 shifts it back onto the target. For -90 or 270 it maps
		// to y -100..0 instead, so the translate is by the target height.
		if (degrees != 0) {
			boolean left = degrees == -90 || degrees == 270;
			g.translate(left ? 0 : dest.width, left ? dest.height : 0);
			g.rotate(Math.toRadians(degrees));
			// Swaps width and height, so 200x100 becomes 100x200; the origin is then reset because
			// the translate already positions the drawing.
			dest = GeomUtil.transform(dest, AffineTransform.getRotateInstance(Math.toRadians(-degrees)));
			dest.x = dest.y = 0;
		}
		
		g.drawImage(
			image, 
			dest.x, 
			dest.y, 
			dest.x + dest.width, 
			dest.y + dest.height,
			src.x, 
			src.y, 
			src.x + src.width, 
			src.y + src.height,
			null);
			
		g.dispose();
		return target;
	}
	
	public static BufferedImage scale(
			BufferedImage unscaled,
			int scaledWidth,
			int scaledHeight) {
		BufferedImage target = 
			new DDBufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = 
			target.createGraphics();
		// Unlike resampleImage, this limit counts target pixels.
		if (scaledWidth * scaledHeight < 640000) {
			prepareRenderQuality(g);
		}
		Composite old = g.getComposite();
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.CLEAR, 0f));
		g.fill(new Rectangle(0, 0, target.getWidth(), target.getHeight()));
		g.setComposite(old);
		
		// Each axis factor is the target size over the source size, so 400x300 scaled to 200x300
		// gives 0.5 and 1.
		g.drawRenderedImage(
			unscaled,
			AffineTransform.getScaleInstance(
				(double) scaledWidth / (double) unscaled.getWidth(),
				(double) scaledHeight / (double) unscaled.getHeight()));
		g.dispose();
		return target;
	}
	
	public static BufferedImage scale(
			BufferedImage unscaled,
			float factor)
	{
		Rectangle bounds = getBounds(unscaled);
		// Sizes are truncated, so factor 0.5 on a 101x51 image gives 50x25.
		return scale(unscaled, (int) (factor * bounds.width), (int) (factor * bounds.height));
	}
	
	public static final Rectangle getBounds(BufferedImage image) {
		return new Rectangle(0, 0, image.getWidth(), image.getHeight());
	}
	
	private static Set IMAGES = Collections.synchronizedSet(new HashSet());
	
	/**
	 * Rounds half up through float, so 2.5 gives 3 and -2.5 gives -2.
	 */
	private static int dToInt(double pts) {
		return Math.round((float) pts);
	}
}
