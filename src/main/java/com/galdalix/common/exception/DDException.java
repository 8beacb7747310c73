/*
 * Unchecked exception carrying a severity code, a message meant for users and a silent flag, next
 * to the usual technical message and cause. Every constructor funnels into the four-argument one,
 * and the two-argument forms take the user message from the severity's default text.
 */
package com.galdalix.common.exception;

public class DDException extends RuntimeException {

	private static final long serialVersionUID = -3149471064345950795L;

	public static final int INTERNAL = 1;
	public static final int TIMEOUT = 2;
	public static final int NOT_FOUND = 3;
	public static final int BAD_INPUT = 4;
	public static final int INPUT_OUTPUT = 5;
	public static final int WARNING = 6;
	public static final int FATAL = 7;

	private int severity;
	private String userMessage;
	/**
	 * No constructor sets this, so it is false until setSilent is called.
	 */
	private boolean silent;

	public DDException(int severity, String message) {
		this(severity, createDefaultUserMessage(severity), message, null);
	}

	public DDException(int severity, Throwable cause) {
		this(severity, createDefaultUserMessage(severity), null, cause);
	}

	public DDException(int severity, String userMessage, String message) {
		this(severity, userMessage, message, null);
	}

	public DDException(int severity, String userMessage, Throwable cause) {
		this(severity, userMessage, null, cause);
	}

	public DDException(int severity, String userMessage, String message, Throwable cause) {
		// getMessage() returns the technical message when one is given and otherwise the user
		// message; for new DDException(TIMEOUT, cause) both are "The operation timed out".
		super(techMessage(userMessage, message), cause);
		this.severity = severity;
		this.userMessage = userMessage;
	}

	public int getSeverity() {
		return severity;
	}

	public String getUserMessage() {
		return userMessage;
	}

	public final boolean isSilent() {
		return silent;
	}

	public final void setSilent(boolean silent) {
		this.silent = silent;
	}

	// ------------------------
	// private methods, fields
	// below.
	// ------------------------

	private static String techMessage(String userMessage, String message) {
		return (message == null) ? userMessage : message;
	}

	private static String createDefaultUserMessage(int severity) {
		switch (severity) {
		case INTERNAL:
			return "Internal Error: Please contact Galdalix Support";

		case TIMEOUT:
			return "The operation timed out";

		case NOT_FOUND:
			return "Data not found";

		case BAD_INPUT:
			return "Invalid input";

		case INPUT_OUTPUT:
			return "Unable to read or write file";

		case WARNING:
			return "Warning";

		// FATAL and unknown codes have no default, so their user message, and the getMessage() of
		// such an exception built without a message, are null.
		default:
			return null;
		}
	}

}
