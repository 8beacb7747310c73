package de.obvara.security.algorithm.ec;

import java.security.PublicKey;
import java.security.interfaces.ECKey;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.ECNamedCurveTable;

/**
 * Elliptic curve key helpers.
 */
public class EcTools {

	public static int getKeyBitSize(PublicKey key) {
		return ((ECKey) key).getParams().getCurve().getField().getFieldSize();
	}

	/**
	 * The name of the named curve of an EC key ("secp256r1" style, else its OID),
	 * <code>null</code> for other keys or explicit curve parameters.
	 */
	public static String getSignatureCurve(PublicKey key) {
		if (!(key instanceof ECKey)) {
			return null;
		}
		Object params = SubjectPublicKeyInfo.getInstance(key.getEncoded()).getAlgorithm().getParameters();
		if (!(params instanceof ASN1ObjectIdentifier)) {
			return null;
		}
		String name = ECNamedCurveTable.getName((ASN1ObjectIdentifier) params);
		return name == null ? params.toString() : name;
	}

	private EcTools() {
	}
}
