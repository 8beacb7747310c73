package de.obvara.asn1.x509;

import de.obvara.asn1.model.ASN1Based;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * A certificate extension; created blank, filled by the setters.
 */
public class Extension extends ASN1Based {

	public static final IFactory<Extension> FACTORY = object -> new Extension();

	private String id;

	private boolean critical;

	private byte[] value;

	public void setCritical(boolean critical) {
		this.critical = critical;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param value
	 *            the DER encoding of the extension value (the content of extnValue)
	 */
	public void setValue(byte[] value) {
		this.value = value;
	}

	@Override
	public org.bouncycastle.asn1.x509.Extension toASN1() {
		return new org.bouncycastle.asn1.x509.Extension(new ASN1ObjectIdentifier(id), critical, value);
	}
}
