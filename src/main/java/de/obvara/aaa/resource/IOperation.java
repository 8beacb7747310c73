package de.obvara.aaa.resource;

/**
 * What is done to a resource ("read", "write"...).
 */
public interface IOperation {

	public String getId();
}
