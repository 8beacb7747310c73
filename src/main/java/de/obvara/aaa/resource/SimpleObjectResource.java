package de.obvara.aaa.resource;

import java.util.Objects;

/**
 * A resource of a type and id; equal when both are.
 */
public class SimpleObjectResource implements IResource {

	/**
	 * The resource "type:id", or the type as a whole for "type".
	 */
	public static SimpleObjectResource parse(String value) {
		int index = value.indexOf(':');
		if (index < 0) {
			return new SimpleObjectResource(value.trim(), null);
		}
		return new SimpleObjectResource(value.substring(0, index).trim(), value.substring(index + 1).trim());
	}

	private final String type;

	private final String id;

	public SimpleObjectResource(String type, String id) {
		this.type = type;
		this.id = id;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof SimpleObjectResource && Objects.equals(type, ((SimpleObjectResource) obj).type)
				&& Objects.equals(id, ((SimpleObjectResource) obj).id);
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, id);
	}

	@Override
	public String toString() {
		return id == null ? type : type + ":" + id; //$NON-NLS-1$
	}
}
