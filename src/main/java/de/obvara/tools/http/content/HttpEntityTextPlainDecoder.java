/*
 * Decodes text/plain bodies. A missing entity yields an empty string, a body with a
 * Content-Disposition filename is buffered into a locator by the base class, and any other body is
 * read fully into a String.
 */
package de.obvara.tools.http.content;

import de.obvara.tools.http.httpcomponents.HttpCTools;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.yalf.api.ILogger;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * Decode text/plain entities.
 * 
 * 
 */
public class HttpEntityTextPlainDecoder extends HttpEntityDecoder {

	private static final ILogger Log = PACKAGE.Log;

	@Override
	protected Object basicDecode(Header[] headers, HttpEntity entity)
			throws IOException {
		if (entity == null) {
			return "";
		}
		String filename = HttpCTools.getContentDispositionParamFilename(
				headers, null);
		if (StringTools.isEmpty(filename)) {
			return EntityUtils.toString(entity);
		} else {
			return basicDecodeToLocator(entity, filename);
		}
	}

	@Override
	public String getContentType() {
		return "text/plain";
	}

}
