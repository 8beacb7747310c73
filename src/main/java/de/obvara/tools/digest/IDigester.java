package de.obvara.tools.digest;

/**
 * Computes digests of one algorithm.
 */
public interface IDigester {

	public IDigest digest(byte[] data);

	public String getAlgorithmName();
}
