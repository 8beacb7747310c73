package de.obvara.security.app.validation.commonpki;

import de.obvara.security.app.validation.ITimestampValidator;

/**
 * The validator of timestamps under Common PKI rules.
 */
public class CommonPKITimestampValidator implements ITimestampValidator {
}
