/*
 * Key of width, height and image type for the pooled raster lists; the fields have no setters, so
 * a key's hash stays stable inside a map.
 */
package com.galdalix.bufferedimage;

/**
 * Descriptor for rasters that will be hold in a soft cache for reuse.
 */
public class RasterDescriptor {
	private int width;
	private int height;
	private int type;

	public RasterDescriptor(int width, int height, int type) {
		this.width = width;
		this.height = height;
		this.type = type;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final int getType() {
		return type;
	}

	@Override
	public final boolean equals(Object o) {
		if (!(o instanceof RasterDescriptor)) {
			return false;
		}

		RasterDescriptor other = (RasterDescriptor) o;
		return (width == other.width && height == other.height && type == other.type);
	}

	@Override
	public final int hashCode() {
		// For 640x480 and type 1 this is 64,000,000 + 4,800 + 1 = 64,004,801; different triples
		// can collide, which equals resolves.
		return width * 100000 + height * 10 + type;
	}

	@Override
	public final String toString() {
		return String.format("(%d,%d,%d)", width, height, type);
	}
}
