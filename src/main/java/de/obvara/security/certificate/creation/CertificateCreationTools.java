/*
 * Builds X.500 distinguished names from a map of dotted OID strings to attribute values, either as
 * a Bouncy Castle X500Name or as a DER-encoded X500Principal. Both methods turn each key into an
 * ASN1ObjectIdentifier and sort the attributes with the same rank table. Attributes whose type has
 * a rank come first, in rank order, and all others follow. The rank table is filled once when the
 * class loads and is only read after that.
 */
package de.obvara.security.certificate.creation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameStyle;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.X509Name;

/**
 * Some general tools for certificate creation.
 * 
 */
public class CertificateCreationTools {
	/**
	 * Rank of each attribute type within a built name, where a lower rank sorts first: a type
	 * ranked 0 comes before one ranked 6. Types without an entry have no rank.
	 */
	final static private Map<ASN1ObjectIdentifier, Integer> ORDERING = new HashMap<ASN1ObjectIdentifier, Integer>();
	static {
		ORDERING.put(X509Name.E, 0);
		ORDERING.put(X509Name.CN, 1);
		ORDERING.put(X509Name.L, 2);
		ORDERING.put(X509Name.ST, 3);
		ORDERING.put(X509Name.O, 4);
		ORDERING.put(X509Name.OU, 5);
		ORDERING.put(X509Name.C, 6);
	}

	public static X500Name createX500Name(Map<String, String> nameAttributes)
			throws IOException {
		X500NameStyle namestyle = BCStyle.INSTANCE;
		List<RDN> rdns = new ArrayList<RDN>();
		for (Map.Entry<String, String> entry : nameAttributes.entrySet()) {
			// A key that is not a valid dotted OID makes this constructor throw. stringToValue
			// turns the text into the ASN.1 value form that BCStyle uses for that type.
			ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier(entry.getKey());
			rdns.add(new RDN(new AttributeTypeAndValue(oid, namestyle
					.stringToValue(oid, entry.getValue()))));
		}
		// Ranked types sort by rank and go before unranked ones. Unranked types compare equal, and
		// because Collections.sort is stable they keep the map's iteration order.
		Collections.sort(rdns, new Comparator<RDN>() {
			@Override
			public int compare(RDN o1, RDN o2) {
				Integer i1 = ORDERING.get(o1.getFirst().getType());
				Integer i2 = ORDERING.get(o2.getFirst().getType());
				if (i1 == null) {
					if (i2 == null) {
						return 0;
					}
					return 1;
				} else if (i2 == null) {
					return -1;
				}
				return i1.compareTo(i2);
			}
		});
		return new X500Name(namestyle, rdns.toArray(new RDN[0]));
	}

	public static X500Principal createX500Principal(
			Map<String, String> nameAttributes) throws IOException {
		Vector<ASN1ObjectIdentifier> ordering = new Vector<ASN1ObjectIdentifier>();
		// Hashtable rejects null values, so every value in nameAttributes must be non-null here.
		Hashtable<ASN1ObjectIdentifier, String> attrs = new Hashtable<ASN1ObjectIdentifier, String>();
		for (Map.Entry<String, String> entry : nameAttributes.entrySet()) {
			ASN1ObjectIdentifier identifier = new ASN1ObjectIdentifier(entry
					.getKey());
			attrs.put(identifier, entry.getValue());
			ordering.add(identifier);
		}
		// Same ranking as in createX500Name, applied to the OID list that fixes the attribute
		// order of the encoded name.
		Collections.sort(ordering, new Comparator<ASN1ObjectIdentifier>() {
			@Override
			public int compare(ASN1ObjectIdentifier o1, ASN1ObjectIdentifier o2) {
				Integer i1 = ORDERING.get(o1);
				Integer i2 = ORDERING.get(o2);
				if (i1 == null) {
					if (i2 == null) {
						return 0;
					}
					return 1;
				} else if (i2 == null) {
					return -1;
				}
				return i1.compareTo(i2);
			}
		});
		return new X500Principal(new X509Name(ordering, attrs)
				.getEncoded("DER"));
	}

}
