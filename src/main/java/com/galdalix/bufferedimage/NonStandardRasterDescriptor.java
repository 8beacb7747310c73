/*
 * Value key describing a color model and raster by their runtime classes and the raster's width
 * and height, so rasters of matching shape compare equal regardless of pixel contents.
 */
package com.galdalix.bufferedimage;

import java.awt.image.ColorModel;
import java.awt.image.Raster;

public class NonStandardRasterDescriptor {
	private Class colorModelClass;
	private int width;
	private int height;
	private Class sampleModelClass;
	private Class rasterClass;

	public NonStandardRasterDescriptor(ColorModel colorModel, Raster raster) {
		colorModelClass = colorModel.getClass();
		width = raster.getWidth();
		height = raster.getHeight();
		sampleModelClass = raster.getSampleModel().getClass();
		rasterClass = raster.getClass();
	}

	public Class getColorModelClass() {
		return colorModelClass;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public Class getSampleModelClass() {
		return sampleModelClass;
	}

	public Class getRasterClass() {
		return rasterClass;
	}

	@Override
	public final boolean equals(Object o) {
		if (!(o instanceof NonStandardRasterDescriptor)) {
			return false;
		}

		NonStandardRasterDescriptor other = (NonStandardRasterDescriptor) o;
		// Classes are compared by identity, so same-named classes from different class loaders are
		// unequal.
		return (colorModelClass == other.colorModelClass && width == other.width && height == other.height
				&& sampleModelClass == other.sampleModelClass && rasterClass == other.rasterClass);
	}

	@Override
	public final int hashCode() {
		// Hashing the formatted class names and sizes stays consistent with equals, since equal
		// descriptors have the same classes and so the same names.
		String descriptor = String.format("%s:%d:%d:%s:%s", colorModelClass.getName(), width, height,
				sampleModelClass.getName(), rasterClass.getName());
		return descriptor.hashCode();
	}

	@Override
	public final String toString() {
		return String.format("(%s,%d,%d,%s,%s)", colorModelClass, width, height, sampleModelClass, rasterClass);
	}
}
