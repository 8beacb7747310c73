package de.obvara.security.crl;

import java.io.IOException;
import java.util.List;

/**
 * A persistent collection of named CRLs.
 */
public interface ICRLContainer {

	public boolean containsCRL(ICRL crl);

	public boolean containsName(String name);

	/**
	 * A new CRL of the name (a unique one if <code>null</code>), part of the container.
	 */
	public ICRL createCRL(String name);

	public ICRL getCRL(String name);

	@SuppressWarnings("rawtypes")
	public List getCRLs();

	public boolean hasPermissionModify();

	public boolean hasPermissionUpdate();

	public void removeCRL(ICRL crl);

	public void save() throws IOException;

	public void update() throws IOException;
}
