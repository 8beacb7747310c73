/*
 * Keeps a map from permission name to a granted flag, read from and written to permission child
 * elements of an XML element. Insertion order is preserved, so serialize writes the entries in the
 * order parse read them.
 */
package de.obvara.security.crl.common;

import de.obvara.tools.infoset.IElement;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named permissions, granted or not; as XML &lt;permission name="..." value="true|false"/&gt;.
 */
public class Permissions {

	private static final String ELEM_PERMISSION = "permission"; //$NON-NLS-1$

	public static Permissions parse(IElement element) {
		Permissions permissions = new Permissions();
		for (Iterator<IElement> i = element.elementIterator(ELEM_PERMISSION); i.hasNext();) {
			IElement permission = i.next();
			// A missing value attribute counts as granted, and any text other than "true" in any
			// letter case counts as denied; a duplicate name keeps its first position but takes
			// the last value.
			permissions.permissions.put(permission.attributeValue("name", null), //$NON-NLS-1$
					Boolean.valueOf(permission.attributeValue("value", "true"))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return permissions;
	}

	private final Map<String, Boolean> permissions = new LinkedHashMap<>();

	public boolean isPermitted(String name, boolean defaultValue) {
		Boolean value = permissions.get(name);
		// A name that was never parsed falls back to the caller's default.
		return value == null ? defaultValue : value;
	}

	public void serialize(IElement element) {
		for (Map.Entry<String, Boolean> entry : permissions.entrySet()) {
			IElement permission = element.newElement(ELEM_PERMISSION);
			permission.setAttributeValue("name", entry.getKey()); //$NON-NLS-1$
			permission.setAttributeValue("value", String.valueOf(entry.getValue())); //$NON-NLS-1$
		}
	}

	public int size() {
		return permissions.size();
	}
}
