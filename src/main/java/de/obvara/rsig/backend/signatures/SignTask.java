package de.obvara.rsig.backend.signatures;

import de.obvara.rsig.backend.Session;

/**
 * The purpose of this class is to encapsulate the state of a signature task,
 * initiated by a sign request, that is still waiting to be executed, or
 * currently executing, or executed (but still waiting for pickup).
 */
public interface SignTask {

	String getId();

	Session getSession();

	/**
	 * Ends the task; the interface offers no other way to release it.
	 */
	void dispose();

}
