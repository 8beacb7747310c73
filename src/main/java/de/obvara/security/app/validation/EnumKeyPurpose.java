package de.obvara.security.app.validation;

/**
 * What a certificate's key is to be used for; decides the key usages a validation requires.
 */
public enum EnumKeyPurpose {
	ANY, AUTHENTICATION, CRL_SIGNING, DIGITAL_SIGNATURE, ENCRYPTION, OCSP_SIGNING, TIMESTAMPING, CODESIGNING,
	SERVERAUTHENTICATION
}
