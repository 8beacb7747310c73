/*
 * Operation identified by an id string; parse trims surrounding whitespace, so " read " and "read"
 * give the same id.
 */
package de.obvara.aaa.resource;

/**
 * An operation of an id; equal when the ids are.
 */
public class SimpleOperation implements IOperation {

	public static SimpleOperation parse(String value) {
		return new SimpleOperation(value.trim());
	}

	private final String id;

	public SimpleOperation(String id) {
		this.id = id;
	}

	@Override
	public boolean equals(Object obj) {
		// Only another SimpleOperation can be equal, even if a different IOperation has the same
		// id.
		return obj instanceof SimpleOperation && id.equals(((SimpleOperation) obj).id);
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return id;
	}
}
