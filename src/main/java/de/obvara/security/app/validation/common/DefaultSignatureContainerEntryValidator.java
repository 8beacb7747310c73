package de.obvara.security.app.validation.common;

import de.obvara.tools.functor.IArgs;

/**
 * The validator of the entries of signature containers, configured by args.
 */
public class DefaultSignatureContainerEntryValidator {

	private IArgs args;

	public void setArgs(IArgs args) {
		this.args = args;
	}
}
