/*
 * Holds an icon descriptor together with an optional CSS string, and copies or transfers both
 * through generic adapters under the keys "css" and "descriptor".
 */
package de.obvara.widget.model;

import de.obvara.widget.io.ITransferFromGenericAdapter;
import de.obvara.widget.io.ITransferSupport;
import de.obvara.widget.io.ITransferToGenericAdapter;
import de.obvara.widget.io.TransferException;

public class IconDefinition implements ITransferSupport {

	private String css;

	private String descriptor;

	public IconDefinition() {
		super();
	}

	public IconDefinition(String descriptor) {
		super();
		this.descriptor = descriptor;
	}

	/**
	 * Both fields are strings, so the copy shares nothing that could change under the original.
	 */
	public IconDefinition copyDeep() {
		IconDefinition copy = new IconDefinition();
		copy.css = css;
		copy.descriptor = descriptor;
		return copy;
	}

	public String getCss() {
		return css;
	}

	/**
	 * The icon to use.
	 * 
	 * @return
	 */
	public String getDescriptor() {
		return descriptor;
	}

	public void setCss(String css) {
		this.css = css;
	}

	public void setDescriptor(String descriptor) {
		this.descriptor = descriptor;
	}

	/**
	 * Both fields are overwritten with whatever the adapter returns for their keys.
	 */
	public void transferFromGeneric(ITransferFromGenericAdapter adapter)
			throws TransferException {
		this.css = adapter.getStringProperty("css");
		this.descriptor = adapter.getStringProperty("descriptor");
	}

	public void transferToGeneric(ITransferToGenericAdapter adapter)
			throws TransferException {
		adapter.putProperty("css", css);
		adapter.putProperty("descriptor", descriptor);
	}

}
