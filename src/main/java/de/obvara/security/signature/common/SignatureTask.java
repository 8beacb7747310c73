package de.obvara.security.signature.common;

/**
 * One signature to be created: the name of the signed item and the data to be signed.
 */
public class SignatureTask {

	/**
	 * The data to be signed, held as its encoded digest.
	 */
	public static class ToBeSignedData {

		private final byte[] encodedDigest;

		public ToBeSignedData(byte[] encodedDigest) {
			this.encodedDigest = encodedDigest;
		}

		public byte[] getEncodedDigest() {
			return encodedDigest;
		}
	}

	public final String name;

	public final ToBeSignedData toBeSignedData;

	public SignatureTask(String name, ToBeSignedData toBeSignedData) {
		this.name = name;
		this.toBeSignedData = toBeSignedData;
	}
}
