package de.obvara.csc.application.bdr.signme;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * HTTP to the started server, as a CSC client and as the user's browser on the sign-me pages.
 */
abstract class CscServerSupport {

	record Answer(int status, Map<String, Object> json) {
	}

	static final ObjectMapper Json = new ObjectMapper();

	static final HttpClient Http = HttpClient.newHttpClient();

	static final String BACK = "http://localhost/back";

	@LocalServerPort
	int port;

	static String query(String url, String name) {
		return UriComponentsBuilder.fromUriString(url).build().getQueryParams().getFirst(name);
	}

	static byte[] sha256(String data) throws Exception {
		return MessageDigest.getInstance("SHA-256").digest(data.getBytes());
	}

	String url(String path) {
		return "http://localhost:" + port + path;
	}

	/**
	 * A GET without following redirects.
	 */
	HttpResponse<String> get(String url) throws Exception {
		return Http.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * The user's choice on a sign-me page: where sign-me sends the browser back.
	 */
	String visit(String page, String outcome) throws Exception {
		HttpResponse<String> response = get(page + "?outcome=" + outcome);
		assertEquals(302, response.statusCode());
		return response.headers().firstValue("Location").get();
	}

	/**
	 * A POST of the JSON (a map, or a string as it is) with the authorization: a bearer token, or
	 * a header value with its type.
	 */
	Answer post(String path, String authorization, Object body) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url(path))).header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(body instanceof String ? (String) body : Json.writeValueAsString(body)));
		if (authorization != null) {
			request.header("Authorization", authorization.contains(" ") ? authorization : "Bearer " + authorization);
		}
		HttpResponse<String> response = Http.send(request.build(), HttpResponse.BodyHandlers.ofString());
		return new Answer(response.statusCode(), response.body().isEmpty() ? Map.of() : Json.readValue(response.body(), Map.class));
	}

	/**
	 * Goes through the sign-me pages of the stage with "ok", each time resuming with the state the
	 * browser comes back with: the final stage.
	 */
	Map<String, Object> consent(Map<String, Object> stage) throws Exception {
		while (stage.get("url") != null) {
			String back = visit((String) stage.get("url"), "ok");
			stage = post("/v0/private/sign-me/resume", null, Map.of("state", query(back, "state"), "outcome", "ok")).json();
		}
		return stage;
	}

	static Object result(Map<String, Object> stage) {
		return ((Map<?, ?>) stage.get("result")).get("value");
	}

	/**
	 * The credential token that the identify flow ends in (registration and verification on the
	 * sign-me pages, as far as the user needs them).
	 */
	String identify(String user) throws Exception {
		return (String) result(consent(post("/v0/private/sign-me/identify", null,
				Map.of("userName", user, "callbackUrl", BACK)).json()));
	}

	/**
	 * The certificate chain of the credential's info.
	 */
	List<X509Certificate> certificates(String version, String token, String credential) throws Exception {
		Map<String, Object> info = post("/" + version + "/credentials/info", token,
				Map.of("credentialID", credential, "certInfo", true, "certificates", "chain")).json();
		CertificateFactory factory = CertificateFactory.getInstance("X.509");
		return ((List<String>) ((Map<?, ?>) info.get("cert")).get("certificates")).stream().map((base64) -> {
			try {
				return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}).toList();
	}

}
