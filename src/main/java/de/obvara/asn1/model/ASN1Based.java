package de.obvara.asn1.model;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.DERSequence;

/**
 * A value of the ASN.1 model, encoded through its BouncyCastle form.
 */
abstract public class ASN1Based {

	/**
	 * Creates model values from their ASN.1 objects.
	 */
	public interface IFactory<T extends ASN1Based> {

		public T create(ASN1Encodable object);

		/**
		 * A blank value, to be filled by its setters.
		 */
		default public T createNew() {
			return create(new DERSequence());
		}
	}

	public byte[] getDEREncoded() throws IOException {
		return toASN1().toASN1Primitive().getEncoded(ASN1Encoding.DER);
	}

	abstract public ASN1Encodable toASN1();
}
