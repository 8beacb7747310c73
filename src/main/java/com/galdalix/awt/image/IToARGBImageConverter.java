package com.galdalix.awt.image;

import com.galdalix.bufferedimage.DDBufferedImage;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Converts an image of any type into an INT_ARGB image.
 */
public interface IToARGBImageConverter {

	/**
	 * Draws the source into a new pooled INT_ARGB image of the same size, replacing what the pooled
	 * raster held.
	 */
	IToARGBImageConverter CONVERTER = new IToARGBImageConverter() {
		@Override
		public BufferedImage convert(BufferedImage src) {
			BufferedImage target = new DDBufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = target.createGraphics();
			g.setComposite(AlphaComposite.Src);
			g.drawImage(src, 0, 0, null);
			g.dispose();
			return target;
		}
	};

	BufferedImage convert(BufferedImage src);
}
