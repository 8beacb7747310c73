/*
 * Round-trips values through the HttpEntity encoder and decoder for one content type, as a client
 * would send them and a server receive them. roundTrip writes the encoded entity to bytes and
 * wraps them in a new entity with the same Content-Type. It then hands the decoder that header
 * plus any extra headers. The tests cover multipart form data with text, a file and a list, and
 * text/plain for strings and raw bytes.
 */
package de.obvara.tools.http.content;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import de.obvara.tools.http.common.FileItemLocator;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.LocatorTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HttpEntityCodecTest {

	/**
	 * The non-ASCII characters show whether the charset survives the round trip.
	 */
	private static final String TEXT = "Grüße, € 5";

	static Object roundTrip(String type, Object value, Header... extra) throws Exception {
		HttpEntity entity = HttpEntityEncoder.lookupEncoder(type).encode(value);
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		entity.writeTo(sent);
		ByteArrayEntity received = new ByteArrayEntity(sent.toByteArray());
		received.setContentType(entity.getContentType());
		// The copy leaves one free slot at the end, and the entity's Content-Type goes there,
		// after the caller's extra headers.
		Header[] headers = Arrays.copyOf(extra, extra.length + 1);
		headers[extra.length] = entity.getContentType();
		return HttpEntityDecoder.lookupDecoder(type).decode(headers, received);
	}

	@Test
	void multipartFormDataKeepsTextAndSpillsLargeFiles(@TempDir File dir) throws Exception {
		// 20000 bytes from a fixed seed are enough for the decoder to keep the part on disk rather
		// than in memory, as asserted below.
		byte[] data = new byte[20000];
		new Random(1).nextBytes(data);
		File file = new File(dir, "big.bin");
		Files.write(file.toPath(), data);
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("text", TEXT);
		map.put("file", file);
		// A list is flattened into fields named by key and index, "list.0" and "list.1", and its
		// items arrive as strings.
		map.put("list", Arrays.asList(1, true));

		Map<?, ?> decoded = (Map<?, ?>) roundTrip("multipart/form-data", map);
		assertEquals(TEXT, decoded.get("text"));
		assertEquals("1", decoded.get("list.0"));
		assertEquals("true", decoded.get("list.1"));
		// A file part comes back as a FileItemLocator that keeps the original file name.
		FileItemLocator locator = (FileItemLocator) decoded.get("file");
		assertEquals("big.bin", locator.getName());
		assertFalse(locator.getFileItem().isInMemory());
		assertArrayEquals(data, LocatorTools.getBytes(locator));
		// a value that is no structure travels wrapped and comes back as itself
		assertEquals(TEXT, roundTrip("multipart/form-data", TEXT));
	}

	@Test
	void textPlainBothWays() throws Exception {
		assertEquals(TEXT, roundTrip("text/plain", TEXT));
		byte[] bytes = TEXT.getBytes(StandardCharsets.UTF_8);
		// With a Content-Disposition attachment header, bytes sent as text/plain come back as a
		// locator rather than as a string.
		ILocator locator = (ILocator) roundTrip("text/plain", bytes,
				new BasicHeader("Content-Disposition", "attachment; filename=a.txt"));
		assertArrayEquals(bytes, LocatorTools.getBytes(locator));
	}
}
