/*
 * Sends one POST through a JAX-RS client with LoggingFeature registered and checks the two log
 * entries it writes, one for the request and one for the response. A stub ILogger accepts only
 * INFO and records the first argument of each log call. A JDK HttpServer answers with a short text
 * body.
 */
package de.obvara.tools.jaxrs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.obvara.tools.jaxrs.logging.LoggingFeature;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.Response;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class LoggingFeatureTest {

	@Test
	void clientTrafficIsLoggedWithItsPayload() throws Exception {
		List<String> lines = new ArrayList<>();
		ILogger logger = new ILogger() {
			@Override
			public boolean isLoggable(Level level) {
				// Only INFO is loggable, the same level the feature is given.
				return level == Level.INFO;
			}

			@Override
			public void log(Level level, String message, Object... args) {
				// Keeps only the first argument, which holds the whole formatted entry.
				lines.add(String.valueOf(args[0]));
			}
		};
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/ping", exchange -> {
			byte[] body = "pong-pong".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "text/plain");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		Client client = ClientBuilder.newClient()
				.register(new LoggingFeature(logger, Level.INFO, LoggingFeature.Verbosity.PAYLOAD_TEXT, 5));
		String uri = "http://localhost:" + server.getAddress().getPort() + "/ping";
		Response response = client.target(uri).request().post(Entity.text("ping"));
		server.stop(0);

		assertEquals("pong-pong", response.readEntity(String.class));
		assertEquals(2, lines.size(), lines.toString());
		// A request entry starts with ">", the method and the URI, and a response entry starts
		// with "<" and the status. In both, the payload follows after a newline.
		assertTrue(lines.get(0).startsWith("> POST " + uri) && lines.get(0).endsWith("\nping"));
		assertTrue(lines.get(1).startsWith("< 200") && lines.get(1).endsWith("\npong-...more..."), lines.get(1));
	}
}
