package de.obvara.csc.bdr.signme.model.common;

/**
 * A data access object could not read, find or change its data.
 */
public class DAOException extends Exception {

	private static final long serialVersionUID = 1L;

	public DAOException(String message) {
		super(message);
	}

	public DAOException(String message, Throwable cause) {
		super(message, cause);
	}

}
