package de.obvara.aaa.resource;

/**
 * Something access is controlled to: a type and an id.
 */
public interface IResource {

	/**
	 * The id, <code>null</code> for the resource type as a whole.
	 */
	public String getId();

	public String getType();
}
