/*
 * Read-only view of a timestamp token's content. Extending X509Extension lets callers query the
 * token's extensions by OID, as with certificates.
 */
package de.obvara.security.timestamp;

import java.io.IOException;
import java.math.BigInteger;
import java.security.cert.X509Extension;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

/**
 * The content of a timestamp token (RFC 3161 TSTInfo).
 */
public interface ITimestampInfo extends X509Extension {

	/**
	 * The accuracy is split into seconds, milliseconds and microseconds, each with its own getter.
	 */
	public BigInteger getAccuracyMicros();

	public BigInteger getAccuracyMillis();

	public BigInteger getAccuracySeconds();

	public byte[] getEncoded() throws IOException;

	public Date getGenTime();

	public String getMessageImprintAlgorithmName();

	public String getMessageImprintAlgorithmOID();

	public byte[] getMessageImprintAlgorithmParams();

	public byte[] getMessageImprintHash();

	public BigInteger getNonce();

	public Boolean getOrdering();

	public String getPolicy();

	public BigInteger getSerialNumber();

	public X500Principal getTsa();
}
