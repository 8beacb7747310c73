/*
 * Abstract base for services, holding the RemoteSigningBackend that Spring injects into a private
 * field; getBackend returns null until injection or setBackend supplies one.
 */
package de.obvara.csc.v0.service;

import de.obvara.rsig.backend.RemoteSigningBackend;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class CommonService {

	@Autowired
	private RemoteSigningBackend backend;

	protected CommonService() {
	}

	/**
	 * @return the backend
	 */
	public final RemoteSigningBackend getBackend() {
		return backend;
	}

	/**
	 * @param backend the backend to set
	 */
	public final void setBackend(RemoteSigningBackend backend) {
		this.backend = backend;
	}

}
