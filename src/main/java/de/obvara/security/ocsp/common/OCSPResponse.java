/*
 * Wraps a BouncyCastle basic OCSP response and returns the same instance it was built with,
 * without checking it.
 */
package de.obvara.security.ocsp.common;

import de.obvara.security.ocsp.IOCSPResponse;

import org.bouncycastle.cert.ocsp.BasicOCSPResp;

/**
 * A {@link IOCSPResponse} over a BouncyCastle basic response.
 */
public class OCSPResponse implements IOCSPResponse {

	private final BasicOCSPResp response;

	public OCSPResponse(BasicOCSPResp response) {
		this.response = response;
	}

	@Override
	public BasicOCSPResp getBasicOCSPResp() {
		return response;
	}
}
