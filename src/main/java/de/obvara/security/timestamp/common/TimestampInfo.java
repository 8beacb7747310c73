package de.obvara.security.timestamp.common;

import de.obvara.asn1.common.AlgorithmIdentifier;
import de.obvara.asn1.common.GeneralName;
import de.obvara.asn1.model.ASN1BasedTools;
import de.obvara.security.algorithm.common.SignatureAlgorithm;
import de.obvara.security.certificate.CertificateTools;
import de.obvara.security.timestamp.ITimestampInfo;
import de.obvara.tools.exception.ExceptionTools;

import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.tsp.Accuracy;
import org.bouncycastle.asn1.tsp.MessageImprint;
import org.bouncycastle.asn1.tsp.TSTInfo;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;

public class TimestampInfo implements ITimestampInfo {

	private TSTInfo info;

	private Date genTime;

	private AlgorithmIdentifier imprintAlgorithm;

	private byte[] imprintAlgorithmParams;

	private X500Principal tsa;

	/**
	 * Create a {@link TimestampInfo} from a DER encoding in {@code bytes}.
	 * 
	 * @param bytes
	 *            The DER encoding of the timestamp info
	 * @return The {@link TimestampInfo} instance.
	 * @throws GeneralSecurityException
	 * @throws IOException
	 */
	public static ITimestampInfo parse(byte[] bytes)
			throws GeneralSecurityException, IOException {
		// Only the first ASN.1 object in bytes is read; anything after it is ignored.
		ASN1InputStream in = new ASN1InputStream(bytes);
		ASN1Encodable derTsr = in.readObject();
		TSTInfo tstInfo = TSTInfo.getInstance(derTsr);
		return new TimestampInfo(tstInfo);
	}

	/**
	 * Generation time, imprint algorithm and TSA name are decoded once here. The other getters
	 * read the TSTInfo directly on each call.
	 */
	public TimestampInfo(TSTInfo tstInfo) throws GeneralSecurityException {
		super();
		this.info = tstInfo;
		try {
			ASN1GeneralizedTime derTime = info.getGenTime();
			// An absent generation time leaves genTime null.
			if (derTime != null) {
				this.genTime = derTime.getDate();
			}
			MessageImprint imprint = info.getMessageImprint();
			if (imprint != null) {
				org.bouncycastle.asn1.x509.AlgorithmIdentifier bcAlg = imprint
						.getHashAlgorithm();
				if (bcAlg != null) {
					// The Bouncy Castle identifier is re-encoded to DER and parsed with this
					// library's own AlgorithmIdentifier, which exposes the OID string and the raw
					// parameter bytes.
					byte[] alg = imprint.getHashAlgorithm().getEncoded("DER");
					this.imprintAlgorithm = ASN1BasedTools.create(
							AlgorithmIdentifier.FACTORY, alg);
					if (imprintAlgorithm != null) {
						imprintAlgorithmParams = imprintAlgorithm
								.getParametersEncoded();
					}
				}
			}

			// The TSA name is optional; without it, getTsa returns null.
			if (info.getTsa() != null) {
				GeneralName gName = ASN1BasedTools.create(
						GeneralName.FACTORY, info.getTsa().getEncoded());
				this.tsa = CertificateTools.parsePrincipal(gName);
			}

		} catch (ParseException e) {
			throw new GeneralSecurityException(
					"invalid data structure in timestamp!");
		} catch (IOException e) {
			throw new CertificateException(
					"invalid data structure in timestamp!", e);
		}
	}

	/**
	 * Return the accuracy of the time in this Tst.
	 * <p>
	 * If this is null then it should be assumed that the accuracy is of the
	 * order of seconds.
	 * 
	 * @return Returns the accuracy.
	 */
	@Override
	public BigInteger getAccuracyMicros() {
		Accuracy acc = info.getAccuracy();
		if (acc == null) {
			return null;
		}
		// Seconds, millis and micros are separate optional fields. An absent unit gives null, not
		// zero, even when another unit is present.
		ASN1Integer value = acc.getMicros();
		if (value == null) {
			return null;
		}
		// getPositiveValue reads the integer as unsigned.
		return value.getPositiveValue();
	}

	/**
	 * Return the accuracy of the time in this Tst.
	 * <p>
	 * If this is null then it should be assumed that the accuracy is of the
	 * order of seconds.
	 * 
	 * @return Returns the accuracy.
	 */
	@Override
	public BigInteger getAccuracyMillis() {
		Accuracy acc = info.getAccuracy();
		if (acc == null) {
			return null;
		}
		ASN1Integer value = acc.getMillis();
		if (value == null) {
			return null;
		}
		return value.getPositiveValue();
	}

	/**
	 * Return the accuracy of the time in this Tst.
	 * <p>
	 * If this is null then it should be assumed that the accuracy is of the
	 * order of seconds.
	 * 
	 * @return Returns the accuracy.
	 */
	@Override
	public BigInteger getAccuracySeconds() {
		Accuracy acc = info.getAccuracy();
		if (acc == null) {
			return null;
		}
		ASN1Integer value = acc.getSeconds();
		if (value == null) {
			return null;
		}
		return value.getPositiveValue();
	}

	@Override
	public Set getCriticalExtensionOIDs() {
		// Returns OID strings; the set is empty, never null, when there are no extensions.
		Set result = new HashSet();
		Extensions extensions = info.getExtensions();
		if (extensions != null) {
			Enumeration e = extensions.oids();
			while (e.hasMoreElements()) {
				ASN1ObjectIdentifier oid = (ASN1ObjectIdentifier) e
						.nextElement();
				Extension ext = extensions.getExtension(oid);
				if (ext != null) {
					if (ext.isCritical()) {
						result.add(oid.getId());
					}
				}
			}
		}
		return result;
	}

	/**
	 * @see org.bouncycastle.asn1.ASN1Object#getEncoded()
	 */
	@Override
	public byte[] getEncoded() throws IOException {
		return info.getEncoded("DER");
	}

	@Override
	public byte[] getExtensionValue(String oid) {
		Extensions extensions = info.getExtensions();
		if (extensions != null) {
			// A malformed OID string makes the ASN1ObjectIdentifier constructor throw
			// IllegalArgumentException.
			Extension ext = extensions.getExtension(new ASN1ObjectIdentifier(
					oid));
			if (ext != null) {
				try {
					// This returns the DER of the whole OCTET STRING, including tag and length,
					// not just its contents.
					return ext.getExtnValue().getEncoded("DER");
				} catch (IOException e) {
					throw ExceptionTools.wrap(e);
				}
			}
		}
		return null;
	}

	/**
	 * Return the generation time of this Tst.
	 * 
	 * @return Returns the gen.
	 */
	@Override
	public Date getGenTime() {
		return genTime;
	}

	/**
	 * @return Returns the info.
	 */
	public TSTInfo getInfo() {
		return info;
	}

	@Override
	public String getMessageImprintAlgorithmName() {
		// Falls back to the OID string when no name is known. It is null when the imprint
		// algorithm is absent.
		String algName = SignatureAlgorithm
				.getHashAlgorithmName(getMessageImprintAlgorithmOID());
		if (algName != null) {
			return algName;
		}
		return getMessageImprintAlgorithmOID();
	}

	@Override
	public String getMessageImprintAlgorithmOID() {
		if (imprintAlgorithm == null) {
			return null;
		}
		return imprintAlgorithm.getAlgorithm();
	}

	@Override
	public byte[] getMessageImprintAlgorithmParams() {
		return imprintAlgorithmParams;
	}

	@Override
	public byte[] getMessageImprintHash() {
		MessageImprint imprint = info.getMessageImprint();
		if (imprint == null) {
			return null;
		}
		return imprint.getHashedMessage();
	}

	@Override
	public BigInteger getNonce() {
		ASN1Integer value = info.getNonce();
		if (value == null) {
			return null;
		}
		return value.getValue();
	}

	@Override
	public Set getNonCriticalExtensionOIDs() {
		Set result = new HashSet();
		Extensions extensions = info.getExtensions();
		if (extensions != null) {
			Enumeration e = extensions.oids();
			while (e.hasMoreElements()) {
				ASN1ObjectIdentifier oid = (ASN1ObjectIdentifier) e
						.nextElement();
				Extension ext = extensions.getExtension(oid);
				if (ext != null) {
					if (!ext.isCritical()) {
						result.add(oid.getId());
					}
				}
			}
		}
		return result;
	}

	@Override
	public Boolean getOrdering() {
		ASN1Boolean value = info.getOrdering();
		if (value == null) {
			return null;
		}
		return value.isTrue();
	}

	@Override
	public String getPolicy() {
		ASN1ObjectIdentifier value = info.getPolicy();
		if (value == null) {
			return null;
		}
		return value.getId();
	}

	@Override
	public BigInteger getSerialNumber() {
		ASN1Integer value = info.getSerialNumber();
		if (value == null) {
			return null;
		}
		// The serial number is read as unsigned.
		return value.getPositiveValue();
	}

	@Override
	public X500Principal getTsa() {
		return tsa;
	}

	@Override
	public boolean hasUnsupportedCriticalExtension() {
		Set extensions = getCriticalExtensionOIDs();
		// True whenever any critical extension is present, since none are recognized here.
		return extensions != null && (!extensions.isEmpty());
	}
}
