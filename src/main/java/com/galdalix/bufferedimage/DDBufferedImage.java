/*
 * Pools the rasters and color models behind TYPE_INT_RGB and TYPE_INT_ARGB images, so that a
 * flushed image hands its pixel storage to the next image of the same width, height and type.
 * Construction draws a color model and raster pair from a per-descriptor list through the static
 * helpers. Flushing or finalization pushes that pair back onto the same list. Images built from a
 * caller-supplied raster skip the pool. After a flush the pixel accessors still delegate to the
 * superclass but report the reuse on standard error, and write holds the image's lock and blocks
 * pooling while encoding.
 */
package com.galdalix.bufferedimage;

import com.galdalix.image.IResource;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

public class DDBufferedImage extends BufferedImage implements IResource {

	public DDBufferedImage(int width, int height, int type) {
		// Java evaluates these arguments left to right, so makeColorModel runs before makeRaster.
		// It takes the newest pooled pair (or allocates one) and pushes it back, and makeRaster
		// then pops that same pair, so both halves match. checkType runs last and supplies false
		// as the premultiplied flag.
		super(makeColorModel(width, height, type), makeRaster(width, height, type), checkType(type), null);
		init();

		// BufferedImage infers its type from the color model and raster, so this confirms the
		// pooled pair still describes the requested size and type.
		assert (type == getType() && width == getWidth() && height == getHeight()) : "Bad image type";
	}

	public DDBufferedImage(ColorModel cm, WritableRaster raster, boolean isRasterPremultiplied, Hashtable<?, ?> properties) {
		super(cm, raster, isRasterPremultiplied, properties);
		// Caller-supplied rasters are never pushed into the pool on flush.
		usesNonStandardRaster = true;
		init();
	}

	@Override
	public final void release() {
		flush();
	}

	@Override
	public int getWidth() {
		checkValid();
		return super.getWidth();
	}

	@Override
	public int getHeight() {
		checkValid();
		return super.getHeight();
	}

	@Override
	public Raster getTile(int tileX, int tileY) {
		checkValid();
		return super.getTile(tileX, tileY);
	}

	@Override
	public WritableRaster getRaster() {
		checkValid();
		return super.getRaster();
	}

	@Override
	public Raster getData() {
		checkValid();
		return super.getData();
	}

	@Override
	public Raster getData(Rectangle rect) {
		checkValid();
		return super.getData(rect);
	}

	@Override
	public WritableRaster copyData(WritableRaster outRaster) {
		checkValid();
		return super.copyData(outRaster);
	}

	@Override
	public void flush() {
		doFlush(false);
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			// An image that was never flushed hands its raster back to the pool when collected;
			// passing true leaves flushStackTrace unset.
			if (!flushed) {
				doFlush(true);
			}
		} finally {
			super.finalize();
		}
	}

	public static boolean write(BufferedImage img, String formatName, File output) throws IOException {
		boolean write;
		if (img instanceof DDBufferedImage) {
			DDBufferedImage dimg = (DDBufferedImage) img;
			synchronized (dimg) {
				try {
					// Because this image's monitor is held, only a flush from within this thread's
					// encoding can see the flag. That flush then releases only superclass
					// resources, leaving the raster out of the pool and the image not marked
					// flushed.
					dimg.lockFlush = true;
					write = ImageIO.write(img, formatName, output);
				} finally {
					dimg.lockFlush = false;
				}
			}
		} else {
			write = ImageIO.write(img, formatName, output);
		}
		return write;
	}

	// -----------------------------------------------
	// private methods, fields and objects below
	// ----------------------------------------------

	private static final WeakHashMap<DDBufferedImage, Boolean> CURRENT_IMAGES = new WeakHashMap<DDBufferedImage, Boolean>();
	/**
	 * Lists of reusable pairs per width, height and type, used as stacks: the last pair added is
	 * the first taken.
	 */
	private static final SoftHashMap<RasterDescriptor, List<RasterAndColorModel>> CACHED_RASTERS = new SoftHashMap<RasterDescriptor, List<RasterAndColorModel>>();
	/**
	 * Counts fresh allocations per descriptor and never decreases, so the warning above 70 tracks
	 * total allocations, not live images.
	 */
	private static final Map<RasterDescriptor, Integer> CACHED_RASTER_ALLOC_COUNT = new HashMap<RasterDescriptor, Integer>();

	private String stackTrace;
	/**
	 * Set once by doFlush and never reset.
	 */
	private boolean flushed;
	private String flushStackTrace;
	private boolean usesNonStandardRaster;
	private boolean lockFlush;

	private static class RasterAndColorModel {
		ColorModel colorModel;
		WritableRaster raster;

		RasterAndColorModel(ColorModel colorModel, WritableRaster raster) {
			this.colorModel = colorModel;
			this.raster = raster;
		}
	}

	/**
	 * Returns the live pooled list for the descriptor, creating and registering an empty one on
	 * first use, so callers add or remove entries on it directly.
	 */
	private static synchronized List<RasterAndColorModel> makeRasterAndColorModelList(int width, int height, int type) {
		RasterDescriptor rd = new RasterDescriptor(width, height, type);
		List<RasterAndColorModel> racmList = CACHED_RASTERS.get(rd);
		if (racmList == null) {
			racmList = new ArrayList<RasterAndColorModel>();
			CACHED_RASTERS.put(rd, racmList);
		}
		return racmList;
	}

	private static synchronized RasterAndColorModel makeRasterAndColorModel(int width, int height, int type) {
		List<RasterAndColorModel> racmList = makeRasterAndColorModelList(width, height, type);
		RasterAndColorModel racm = null;
		RasterDescriptor rd = new RasterDescriptor(width, height, type);
		// Empty pool: a plain BufferedImage is allocated only to obtain a matching raster and
		// color model.
		if (racmList.isEmpty()) {
			BufferedImage bi = new BufferedImage(width, height, type);
			racm = new RasterAndColorModel(bi.getColorModel(), bi.getRaster());
			
			Integer allocCount = CACHED_RASTER_ALLOC_COUNT.get(rd);
			if (allocCount == null) {
				allocCount = 1;
			} else {
				allocCount = allocCount + 1;
			}
			CACHED_RASTER_ALLOC_COUNT.put(rd, allocCount);
			if (allocCount > 70) {
				System.err.println("[place breakpoint here] ACHTUNG: allocating too many of these instances");
			}

		} else {
			// Taking from the end means the pair makeColorModel just pushed back is the one
			// makeRaster receives.
			int lastIndex = racmList.size() - 1;
			racm = racmList.get(lastIndex);
			racmList.remove(lastIndex);
		}
		return racm;
	}

	private static synchronized ColorModel makeColorModel(int width, int height, int type) {
		RasterAndColorModel racm = makeRasterAndColorModel(width, height, type);
		List<RasterAndColorModel> racmList = makeRasterAndColorModelList(width, height, type);
		racmList.add(racm);
		return racm.colorModel;
	}

	private static synchronized WritableRaster makeRaster(int width, int height, int type) {
		return makeRasterAndColorModel(width, height, type).raster;
	}

	/**
	 * Accepts only the two integer RGB types and throws IllegalArgumentException for any other;
	 * the false return becomes the premultiplied flag.
	 */
	private static boolean checkType(int type) {
		switch (type) {
		case TYPE_INT_RGB:
		case TYPE_INT_ARGB:
			break;
		default:
			throw new IllegalArgumentException("Image Type");
		}

		return false;
	}

	private static String getStackTrace() {
		return "";
	}

	/**
	 * Only reports use after flush on standard error and doesn't throw, so the caller goes on with
	 * a raster that may now belong to another image.
	 */
	private void checkValid() {
		if (flushed) {
			System.err.println("Already flushed here:");
			System.err.println(flushStackTrace);
			System.err.println(getStackTrace());
		}
	}

	private void init() {
		ColorModel colorModel = getColorModel();
		// A custom raster can report TYPE_CUSTOM, which passes; only an alpha mismatch with one of
		// the two pooled types is rejected.
		if ((colorModel.hasAlpha() && getType() == TYPE_INT_RGB) || (!colorModel.hasAlpha() && getType() == TYPE_INT_ARGB)) {
			throw new IllegalStateException("Bad color model");
		}
	}

	private synchronized void doFlush(boolean finalizing) {
		// The superclass flush runs on every call, even when locked or already flushed; the
		// pooling below happens at most once per image.
		super.flush();
		if (!lockFlush && !flushed) {
			// For this class itself, getClass() is the monitor the static synchronized pool
			// helpers use, so this list update can't interleave with another image's construction.
			synchronized (getClass()) {
				if (!usesNonStandardRaster) {
					RasterAndColorModel racm = new RasterAndColorModel(getColorModel(), getRaster());
					checkValid();
					List<RasterAndColorModel> racmList = makeRasterAndColorModelList(getWidth(), getHeight(), getType());
					racmList.add(racm);
				}
				if (!finalizing) {
					flushStackTrace = getStackTrace();
				}
				flushed = true;
			}
		}
	}

}
