/*
 * Base for the v1 endpoint classes, holding the single backend that Spring injects and every
 * subclass calls.
 */
package de.obvara.csc.v1.service;

import de.obvara.rsig.backend.RemoteSigningBackend;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class CommonService {

	@Autowired
	private RemoteSigningBackend backend;

	protected CommonService() {
		super();
	}

	public final RemoteSigningBackend getBackend() {
		return backend;
	}

	public final void setBackend(RemoteSigningBackend backend) {
		this.backend = backend;
	}
}
