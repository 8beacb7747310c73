package de.obvara.tools.digest;

import java.io.IOException;

/**
 * A digest value and the name of its algorithm.
 */
public interface IDigest {

	public String getAlgorithmName();

	public byte[] getBytes();

	/**
	 * The digest encoded by the {@link DigestTools.IDigestCodec} service (a DER DigestInfo).
	 */
	public byte[] getEncoded() throws IOException;
}
