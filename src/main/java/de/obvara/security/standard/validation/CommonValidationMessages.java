/*
 * Builds localized finding texts about certificate extensions from this class's message bundle,
 * which is looked up once when the class loads.
 */
package de.obvara.security.standard.validation;

import de.obvara.tools.message.IMessageBundle;
import de.obvara.tools.message.MessageTools;

import java.io.IOException;

/**
 * The texts of findings common to validations.
 */
public class CommonValidationMessages {

	private static final IMessageBundle Msg = MessageTools.getMessageBundle(CommonValidationMessages.class);

	public static String ERROR_IO_EXTENSION(IOException e, String oid) {
		// The OID is the first bundle argument and the exception message the second, whatever the
		// parameter order.
		return Msg.getString("CommonValidationMessages.ErrorIOExtension", oid, e.getMessage()); //$NON-NLS-1$
	}

	public static String ERROR_MISSING_EXTENSION(String oid) {
		return Msg.getString("CommonValidationMessages.ErrorMissingExtension", oid); //$NON-NLS-1$
	}

	private CommonValidationMessages() {
	}
}
