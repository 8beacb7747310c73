/*
 * Pairs a hash algorithm OID with a list of digest byte arrays, both fixed at construction.
 */
package de.obvara.rsig.backend.signatures;

import java.util.List;

public class BEDocumentDigests {

	private String hashAlgorithmOid;

	private List<byte[]> hashes;

	public BEDocumentDigests(String hashAlgorithmOid, List<byte[]> hashes) {
		this.hashes = hashes;
		this.hashAlgorithmOid = hashAlgorithmOid;
	}

	public String getHashAlgorithmOid() {
		return hashAlgorithmOid;
	}

	/**
	 * Returns the stored list itself, so callers share it.
	 */
	public List<byte[]> getHashes() {
		return hashes;
	}

}
