package de.obvara.tools.license;

import de.obvara.tools.collection.ByteArrayTools;
import de.obvara.tools.encoding.Base64;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.tlv.common.SimpleElement;
import de.obvara.tools.tlv.common.SimpleInputStream;
import de.obvara.tools.tlv.common.TlvElement;
import de.obvara.tools.tlv.common.TlvTemplate;

import java.io.IOException;
import java.security.Key;

/**
 * A LicenseToken is used for token based authentification.
 * 
 * <p>
 * A new token is always created client side ({@link #createNew()}). If the
 * server is able to parse it successfully, it can be accepted as a valid token
 * ({@link #createFromBase64(String)}).
 * 
 */
public class LicenseToken {

	private int version;

	private long timestamp;

	public static LicenseToken createFromBase64(String base64String)
			throws LicenseException {
		if (StringTools.isEmpty(base64String)) {
			return null;
		}
		try {
			byte[] bytes = Base64.decode(base64String);
			LicenseToken licenseToken = new LicenseToken();
			licenseToken.parse(bytes);
			return licenseToken;
		} catch (LicenseException e) {
			throw e;
		} catch (Exception e) {
			throw new LicenseException("error parsing license token", e);
		}
	}

	public static LicenseToken createNew() throws LicenseException {
		LicenseToken licenseToken = new LicenseToken();
		licenseToken.setVersion(0);
		licenseToken.setTimestamp(System.currentTimeMillis());
		return licenseToken;
	}

	protected LicenseToken() {
		super();
	}

	/**
	 * The encoded token; the key is currently not applied.
	 * 
	 * @param key
	 * @return encoded bytes
	 */
	public byte[] decrypt(Key key) {
		return toByteArray();
	}

	/**
	 * The encoded token; the key is currently not applied.
	 * 
	 * @param key
	 * @return encoded bytes
	 */
	public byte[] encrypt(Key key) {
		return toByteArray();
	}

	/**
	 * The token creation time. It can not be guaranteed that this time is
	 * correct...
	 * 
	 * @return The timestamp of the token.
	 */
	public final long getTimestamp() {
		return timestamp;
	}

	/**
	 * The version of the token format.
	 * 
	 * @return The version of the token format.
	 */
	public final int getVersion() {
		return version;
	}

	protected void parse(byte[] bytes) throws LicenseException {
		try {
			SimpleInputStream sis = new SimpleInputStream(bytes, 0,
					bytes.length);
			TlvElement element = sis.readElement();
			if (element == null) {
				throw new LicenseException("empty license token");
			}
			int type = element.getIdentifier();
			if (type != 0) {
				throw new LicenseException("unknown token type " + type);
			}
			TlvTemplate template = element.getTemplate();
			for (TlvElement child : template) {
				type = child.getIdentifier();
				switch (type) {
				case 1:
					setVersion((int) child.getValue()[0]);
					break;
				case 2:
					setTimestamp(ByteArrayTools.toLittleEndianLong(
							child.getValue(), 0, 8));
					break;
				default:
					throw new LicenseException("unknown token type " + type);
				}
				element = sis.readElement();
			}
		} catch (IOException e) {
			throw new LicenseException("error parsing license token", e);
		}
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final void setVersion(int version) {
		this.version = version;
	}

	protected byte[] toByteArray() {
		TlvTemplate template = new TlvTemplate();
		// version
		template.addElement(new SimpleElement(1, new byte[] { (byte) getVersion() }));
		// timestamp
		template.addElement(new SimpleElement(2, ByteArrayTools.toBytesLittleEndian(getTimestamp(), 8)));
		SimpleElement element = new SimpleElement(0, template.getEncoded());
		return element.getEncoded();
	}

}
