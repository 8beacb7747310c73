/*
 * Keeps a set of CRLs, each stored in its own subdirectory of one locator, along with optional
 * permissions read from a container.xml file in that directory. createFromLocator builds the
 * container and calls load, which reads the config first and then turns each child directory into
 * a CRL. createNew starts empty and reads nothing. save writes the config and then asks each CRL
 * to save itself, and update passes on to each CRL in list order.
 */
package de.obvara.security.crl.common;

import de.obvara.security.crl.ICRL;
import de.obvara.security.crl.ICRLContainer;
import de.obvara.tools.file.FileTools;
import de.obvara.tools.infoset.DocumentTools;
import de.obvara.tools.infoset.ElementFactory;
import de.obvara.tools.infoset.IDocument;
import de.obvara.tools.infoset.IElement;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.ILocatorNameFilter;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A file system based CRLContainer implementation.
 */
public class CRLContainer implements ICRLContainer {

	static final private String NAME_CONFIG_FILE = "container.xml"; //$NON-NLS-1$

	static final private String ELEM_CONTAINER = "container"; //$NON-NLS-1$

	static final private String ELEM_PERMISSIONS = "permissions"; //$NON-NLS-1$

	private static ILogger Log = PACKAGE.Log;

	/**
	 * Reads config and CRL directories at once; an IOException from parsing the config propagates,
	 * while a single CRL that fails to load is only logged.
	 */
	public static CRLContainer createFromLocator(ILocator locator)
			throws IOException {
		CRLContainer container = new CRLContainer(locator);
		container.load();
		return container;
	}

	/**
	 * Returns an empty container without touching storage; nothing reaches disk until save.
	 */
	public static CRLContainer createNew(ILocator locator) {
		return new CRLContainer(locator);
	}

	/**
	 * Raw list of CRL objects; getCRLs hands out copies, but setCrls installs the caller's own
	 * list as this field.
	 */
	private List crls;

	private Permissions permissions;

	private ILocator locator;

	protected CRLContainer(ILocator locator) {
		super();
		crls = new ArrayList();
		this.locator = locator;
	}

	@Override
	public boolean containsCRL(ICRL crl) {
		// Matching below is by identity, not equals, so a distinct but equal CRL instance counts
		// as absent.
		if (crl == null) {
			return false;
		}
		for (Iterator iter = crls.iterator(); iter.hasNext();) {
			ICRL current = (ICRL) iter.next();
			if (current == crl) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean containsName(String name) {
		return getCRL(name) != null;
	}

	@Override
	public ICRL createCRL(String name) {
		// A null name gets a unique generated one: with "default" and "default(1)" already
		// present, the loop tries both and settles on "default(2)". A non-null name is used as
		// given, even if it is already taken.
		if (name == null) {
			name = "default";
			String newName = name;
			int i = 1;
			while (containsName(newName)) {
				newName = name + "(" + i + ")";
				i++;
			}
			name = newName;
		}
		// The directory name is the name passed through FileTools.trimPath, while the CRL keeps
		// the untrimmed name.
		String dirName = FileTools.trimPath(name);
		ILocator crlLocator = getLocator().getChild(dirName);
		CRL crl = CRL.createNew(crlLocator);
		crl.setName(name);
		crls.add(crl);
		return crl;
	}

	protected ILocator getConfigFile() {
		return getLocator().getChild(NAME_CONFIG_FILE);
	}

	@Override
	public ICRL getCRL(String name) {
		if (name == null) {
			return null;
		}
		for (Iterator iter = getCRLs().iterator(); iter.hasNext();) {
			ICRL crl = (ICRL) iter.next();
			if (name.equals(crl.getName())) {
				return crl;
			}
		}
		return null;
	}

	@Override
	public List getCRLs() {
		return new ArrayList(crls);
	}

	public ILocator getLocator() {
		return locator;
	}

	protected Permissions getPermissions() {
		// Created lazily so permission checks work when there was no config file or it had no
		// permissions element.
		if (permissions == null) {
			permissions = new Permissions();
		}
		return permissions;
	}

	@Override
	public boolean hasPermissionModify() {
		return getPermissions().isPermitted("modify", true); //$NON-NLS-1$
	}

	@Override
	public boolean hasPermissionUpdate() {
		return getPermissions().isPermitted("update", true); //$NON-NLS-1$
	}

	protected void load() throws IOException {
		loadConfig();
		loadCRLs();
	}

	protected void loadConfig() throws IOException {
		ILocator configFile = getConfigFile();
		// A missing config, or a directory with that name, is not an error; permissions simply
		// stay unset.
		if (!configFile.exists() || configFile.isDirectory()) {
			return;
		}
		IDocument doc = DocumentTools.parse(configFile);
		IElement eRoot = doc.getRootElement();
		IElement ePermissions = eRoot.element(ELEM_PERMISSIONS);
		if (ePermissions != null) {
			permissions = Permissions.parse(ePermissions);
		}
	}

	protected void loadCRLs() throws IOException {
		// Each child directory is a CRL candidate; plain files such as container.xml fail the
		// filter.
		ILocator[] children = locator.listLocators(new ILocatorNameFilter() {
			@Override
			public boolean accept(ILocator parent, String name) {
				return parent.getChild(name).isDirectory();
			}
		});
		for (int i = 0; i < children.length; i++) {
			ILocator child = children[i];
			try {
				CRL crl = CRL.createFromLocator(child);
				crls.add(crl);
			} catch (Exception e) {
				// One broken directory does not stop loading; it is logged at INFO and left out of
				// the list.
				Log.log(Level.INFO, "can't load '" + child.getPath() + "' ("
						+ e.getMessage() + ")");
			}
		}
	}

	@Override
	public void removeCRL(ICRL crl) {
		if (!containsCRL(crl)) {
			return;
		}
		// The entry leaves the list before deletion is tried, so if deletion fails the directory
		// stays on disk but the container no longer holds it.
		crls.remove(crl);
		try {
			((CRL)crl).getLocator().delete();
		} catch (UnsupportedOperationException e ) {
			// ignore if locator does not support deletion	
		} catch (IOException e) {
			// only log if crl locator can't be removed 
			Log.warn("failed to delete CRL {}", ((CRL)crl).getLocator(), e );			
		}
	}

	@Override
	public void save() throws IOException {
		// Config is written before the CRLs, so an IOException from saveConfig means no CRL gets
		// saved.
		saveConfig();
		saveCRLs();
	}

	protected void saveConfig() throws IOException {
		IElement eRoot = ElementFactory.get().createElement(ELEM_CONTAINER);
		IDocument doc = ElementFactory.get().createDocument();
		doc.setRootElement(eRoot);
		// Reads the field directly so that no lazily created default is forced; the element is
		// written only for non-empty permissions.
		if (permissions != null && permissions.size() > 0) {
			IElement ePermissions = eRoot.newElement(ELEM_PERMISSIONS);
			getPermissions().serialize(ePermissions);
		}
		DocumentTools.save(doc, getConfigFile());
	}

	protected void saveCRLs() throws IOException {
		for (Iterator i = getCRLs().iterator(); i.hasNext();) {
			ICRL crl = (ICRL) i.next();
			String name = crl.getName();
			name = FileTools.trimPath(name);
			crl.save();
		}
	}

	public void setCrls(List crls) {
		this.crls = crls;
	}

	@Override
	public void update() throws IOException {
		// Runs over the live list in order; the first IOException stops the remaining updates.
		for (Iterator i = crls.iterator(); i.hasNext();) {
			ICRL crl = (ICRL) i.next();
			crl.update();
		}
	}
}
