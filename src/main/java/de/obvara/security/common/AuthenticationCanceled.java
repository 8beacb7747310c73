package de.obvara.security.common;

import de.obvara.tools.message.IMessageBundle;

/**
 * Exception to indicate that authentication has been canceled by the user.
 * 
 */
public class AuthenticationCanceled extends AuthenticationException {

	private static final IMessageBundle Msg = PACKAGE.Messages;

	/**
	 * Uses the localized default text from the package bundle, so callers need not supply a
	 * message.
	 */
	public AuthenticationCanceled() {
		this(Msg.getString("AuthenticationCanceled.message")); //$NON-NLS-1$
	}

	public AuthenticationCanceled(String message) {
		super(message);
	}

	public AuthenticationCanceled(String message, Throwable cause) {
		super(message, cause);
	}
}
