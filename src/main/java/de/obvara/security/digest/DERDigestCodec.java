/*
 * Converts between IDigest values and DER-encoded DigestInfo structures, each an algorithm
 * identifier plus digest bytes, using Bouncy Castle. decode maps the OID to a canonical algorithm
 * name where DigestAlgorithm knows it and otherwise keeps the raw OID as the name. encode goes the
 * other way through DigestAlgorithm.lookupOID. Parsing and encoding failures surface as
 * IOException.
 */
package de.obvara.security.digest;

import de.obvara.asn1.model.ASN1Tools;
import de.obvara.security.algorithm.common.DigestAlgorithm;
import de.obvara.tools.digest.IDigest;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1ParsingException;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;

public class DERDigestCodec implements de.obvara.tools.digest.DigestTools.IDigestCodec {

	public DERDigestCodec() {
	}

	@Override
	public IDigest decode(byte[] derBytes) throws IOException {
		try {
			DigestInfo digestInfo = decodeDigestInfo(derBytes);
			String oid = digestInfo.getAlgorithmId().getAlgorithm().getId();
			DigestAlgorithm algorithm = DigestAlgorithm.lookupAlgorithmCanonical(
					oid);
			String name;
			// An OID that DigestAlgorithm does not know is not rejected; its dotted string becomes
			// the digest's algorithm name.
			if (algorithm == null) {
				name = oid;
			} else {
				name = algorithm.getName();
			}
			byte[] bytes = digestInfo.getDigest();
			return de.obvara.tools.digest.DigestTools.createDigest(name, bytes);
		} catch (ASN1ParsingException e) {
			throw new IOException(e.getLocalizedMessage(), e);
		}
	}

	protected DigestInfo decodeDigestInfo(byte[] derDigestInfo) throws IOException {
		ASN1InputStream aIn = new ASN1InputStream(derDigestInfo);
		// Only the first object is read; anything but a sequence, including the null returned for
		// empty input, is rejected.
		ASN1Primitive object = aIn.readObject();
		if (object instanceof ASN1Sequence) {
			return new DigestInfo((ASN1Sequence) object);
		} else {
			throw new IOException("not a valid DigestInfo");
		}
	}

	@Override
	public byte[] encode(IDigest digest) throws IOException {
		String oid = DigestAlgorithm.lookupOID(digest.getAlgorithmName());
		try {
			AlgorithmIdentifier aid = new AlgorithmIdentifier(new ASN1ObjectIdentifier(oid));
			return encodeDigestInfo(aid, digest.getBytes());
		} catch (Exception e) {
			throw new IOException("invalid digest algorithm OID " + oid, e);
		}
	}

	protected byte[] encodeDigestInfo(AlgorithmIdentifier algorithmId,
			byte[] digest) throws IOException {
		// patch missing (null) algorithmParameters
		if (algorithmId.getParameters() == null) {
			 // With the explicit DER NULL the encoded AlgorithmIdentifier always carries a
			 // parameters field, even when the caller gave none.
			 algorithmId = new AlgorithmIdentifier(algorithmId.getAlgorithm(), DERNull.INSTANCE);
		}
		return ASN1Tools.toByteArray(new DigestInfo(algorithmId, digest));
	}
}
