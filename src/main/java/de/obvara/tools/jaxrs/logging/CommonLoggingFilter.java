package de.obvara.tools.jaxrs.logging;

import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;

/**
 * Writes requests and responses to a logger: a line with method, URI or status, the headers and,
 * as the verbosity asks, the entity (at most maxEntitySize bytes of it).
 */
abstract class CommonLoggingFilter {

	private final ILogger logger;

	private final Level level;

	private final LoggingFeature.Verbosity verbosity;

	private final int maxEntitySize;

	protected CommonLoggingFilter(ILogger logger, Level level, LoggingFeature.Verbosity verbosity, int maxEntitySize) {
		this.logger = logger;
		this.level = level;
		this.verbosity = verbosity;
		this.maxEntitySize = maxEntitySize;
	}

	protected boolean isLoggable() {
		return logger.isLoggable(level);
	}

	/**
	 * Whether the entity of the media type is logged.
	 */
	protected boolean isPayloadLogged(MediaType mediaType) {
		if (verbosity == LoggingFeature.Verbosity.HEADERS_ONLY) {
			return false;
		}
		return verbosity == LoggingFeature.Verbosity.PAYLOAD_ANY || mediaType == null
				|| "text".equals(mediaType.getType()) || mediaType.getSubtype().endsWith("json")
				|| mediaType.getSubtype().endsWith("xml") || mediaType.getSubtype().endsWith("x-www-form-urlencoded");
	}

	protected void log(String prefix, String line, MultivaluedMap<String, ?> headers, String entity) {
		StringBuilder sb = new StringBuilder(prefix).append(' ').append(line);
		headers.forEach((name, values) -> sb.append('\n').append(prefix).append(' ').append(name).append(": ")
				.append(values));
		if (entity != null) {
			sb.append('\n').append(entity);
		}
		logger.log(level, "{}", sb);
	}

	protected String requestLine(String method, URI uri) {
		return method + " " + uri;
	}

	/**
	 * Reads the start of the stream and gives back its text and a stream of the whole content.
	 */
	protected String readEntity(InputStream stream, Consumer<InputStream> replacement) throws IOException {
		byte[] head = stream.readNBytes(maxEntitySize + 1);
		replacement.accept(new SequenceInputStream(new ByteArrayInputStream(head), stream));
		String text = new String(head, 0, Math.min(head.length, maxEntitySize), StandardCharsets.UTF_8);
		return head.length > maxEntitySize ? text + "...more..." : text;
	}

	protected String toEntityString(Object entity) {
		String text = String.valueOf(entity);
		return text.length() > maxEntitySize ? text.substring(0, maxEntitySize) + "...more..." : text;
	}
}
