/*
 * Supplies certificates, CRLs and OCSP responses for validation from an argument set, where each
 * is a list of Base64 strings under the keys "certificates", "crls" and "ocspResponses". Each
 * getter reads its list again on every call and returns a lazy stream, so decoding and parsing
 * happen only when the caller consumes it.
 */
package de.obvara.security.standard.validation;

import de.obvara.security.certificate.IX509PublicKeyCertificate;
import de.obvara.security.certificate.X509CertificateFactory;
import de.obvara.security.crl.IX509CRL;
import de.obvara.security.ocsp.IOCSPResponse;
import de.obvara.security.ocsp.common.OCSPResponse;
import de.obvara.security.validation.IExtendedValidationData;
import de.obvara.tools.functor.ArgTools;
import de.obvara.tools.functor.IArgs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.util.Base64;
import java.util.List;
import java.util.stream.Stream;

import org.bouncycastle.asn1.ocsp.BasicOCSPResponse;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;

/**
 * A {@link IExtendedValidationData} instance configured using a
 * {@link IArgs} instance.
 */
public class ArgsValidationData implements IExtendedValidationData {

	private IArgs args;

	public ArgsValidationData(IArgs args) {
		this.args = args;
	}

	@Override
	public Stream<IX509PublicKeyCertificate> getCertificates() {
		// A missing key comes back as null and gives an empty stream.
		List<String> certificates = ArgTools.getList(args, "certificates", null);
		if (certificates == null) {
			return Stream.empty();
		}
		// Invalid Base64 makes the decoder throw IllegalArgumentException when that element is
		// reached.
		return certificates.stream()
			.map(s -> Base64.getDecoder().decode(s))
			.map(value -> {
				try (InputStream is = new ByteArrayInputStream(value)) {
					return X509CertificateFactory.get().createPublicKeyCertificate(is);
				} catch (IOException | CertificateException e) {
					// Stream lambdas cannot throw checked exceptions, so parse failures surface
					// unchecked from the caller's terminal operation.
					throw new RuntimeException(e);
				}
			});
	}

	@Override
	public Stream<IX509CRL> getCRLs() {
		List<String> crls = ArgTools.getList(args, "crls", null);
		if (crls == null) {
			return Stream.empty();
		}
		return crls.stream()
			.map(s -> Base64.getDecoder().decode(s))
			.map(value -> {
				try (InputStream is = new ByteArrayInputStream(value)) {
					return X509CertificateFactory.get().createCRL(is);
				} catch (IOException | CRLException e) {
					throw new RuntimeException(e);
				}
			});
	}

	@Override
	public Stream<IOCSPResponse> getOCSPResponses() {
		List<String> ocspResponses = ArgTools.getList(args, "ocspResponses", null);
		if (ocspResponses == null) {
			return Stream.empty();
		}
		// Each string must hold a DER BasicOCSPResponse, not the outer OCSPResponse wrapper.
		return ocspResponses.stream()
			.map(s -> Base64.getDecoder().decode(s))
			.map(value -> new OCSPResponse(new BasicOCSPResp(BasicOCSPResponse.getInstance(value))));
	}
}
