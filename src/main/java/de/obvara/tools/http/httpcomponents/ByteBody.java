/*
 * Multipart content body that sends a byte array held in memory; the reported length is the array
 * length and writeTo writes the whole array in one call. Charset and filename are only stored for
 * callers to read back and do not change what is written.
 */
package de.obvara.tools.http.httpcomponents;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.content.AbstractContentBody;

public class ByteBody extends AbstractContentBody {

	private final byte[] bytes;

	private String charset;

	private String filename;

	public ByteBody(byte[] bytes) {
		super("application/octet-stream");
		this.bytes = bytes;
	}

	public ByteBody(String mimeType, byte[] bytes) {
		super(mimeType);
		this.bytes = bytes;
	}

	public String getCharset() {
		return charset;
	}

	@Override
	public long getContentLength() {
		return bytes.length;
	}

	public String getFilename() {
		return filename;
	}

	public String getTransferEncoding() {
		return "binary";
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void writeTo(OutputStream out) throws IOException {
		out.write(bytes);
	}
}
