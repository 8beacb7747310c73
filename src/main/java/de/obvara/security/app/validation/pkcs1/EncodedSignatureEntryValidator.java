package de.obvara.security.app.validation.pkcs1;

import de.obvara.security.app.validation.ISignatureEntryValidator;

/**
 * The validator of raw PKCS#1 signature entries.
 */
public class EncodedSignatureEntryValidator implements ISignatureEntryValidator {
}
