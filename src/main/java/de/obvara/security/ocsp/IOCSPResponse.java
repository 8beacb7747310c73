/*
 * Exposes an OCSP response as BouncyCastle's basic response object.
 */
package de.obvara.security.ocsp;

import org.bouncycastle.cert.ocsp.BasicOCSPResp;

/**
 * An OCSP response.
 */
public interface IOCSPResponse {

	public BasicOCSPResp getBasicOCSPResp();
}
