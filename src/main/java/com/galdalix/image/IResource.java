package com.galdalix.image;

/**
 * Interface for objects that hold resources. Such objects should
 * free their resources at release().
 */
public interface IResource {
	/**
	 * Frees held resources. PrintObjectCache.purge calls this on cached values.
	 */
	void release();
}
