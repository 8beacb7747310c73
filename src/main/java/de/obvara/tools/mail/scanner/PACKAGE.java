/*
 * Logger and message bundle shared by the classes of the scanner package.
 */
package de.obvara.tools.mail.scanner;

import de.obvara.tools.message.MessageBundle;
import de.obvara.tools.message.MessageTools;

import java.util.logging.Logger;

/**
 * Package-wide logger and message bundle.
 */
class PACKAGE {

	/**
	 * The logger name equals the package name, so JDK logging configuration for the package
	 * applies here.
	 */
	public static final Logger Log = Logger.getLogger(PACKAGE.class.getPackage().getName());

	public static final MessageBundle Messages = (MessageBundle) MessageTools.getMessageBundle(PACKAGE.class);

}
