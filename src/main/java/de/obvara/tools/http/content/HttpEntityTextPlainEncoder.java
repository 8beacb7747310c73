/*
 * Builds a text/plain entity from a single value and chooses the entity type by the value's class:
 * files and locators are streamed, byte arrays are sent as they are, and other values are
 * converted to a UTF-8 string.
 */
package de.obvara.tools.http.content;

import de.obvara.tools.converter.ConversionException;
import de.obvara.tools.converter.ConverterRegistry;
import de.obvara.tools.http.httpcomponents.FileEntity;
import de.obvara.tools.http.httpcomponents.LocatorEntity;
import de.obvara.tools.locator.FileLocator;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.ILocatorSupport;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

/**
 * Transform a java symbolic string representation into an {@link HttpEntity}.
 * 
 * 
 */

public class HttpEntityTextPlainEncoder extends HttpEntityEncoder {

	/*
	 * (non Javadoc)
	 * 
	 * @see de.obvara.tools.http.content.HttpEntityEncoder#basicEncode(java.
	 * lang .Object)
	 */
	@Override
	protected HttpEntity basicEncode(Object object) throws IOException {
		return createEntity(object);
	}

	protected HttpEntity createEntity(Object object) throws IOException {
		if (object instanceof File) {
			File file = (File) object;
			FileEntity entity = new FileEntity(file);
			entity.setContentType("text/plain");
			return entity;
		}
		// A FileLocator is sent through its File as a FileEntity, before the generic locator
		// branch is tried.
		if (object instanceof FileLocator) {
			File file = ((FileLocator) object).getFile();
			FileEntity entity = new FileEntity(file);
			entity.setContentType("text/plain");
			return entity;
		}
		if (object instanceof ILocator) {
			LocatorEntity entity = new LocatorEntity((ILocator) object);
			entity.setContentType("text/plain");
			return entity;
		}
		if (object instanceof ILocatorSupport) {
			LocatorEntity entity = new LocatorEntity(((ILocatorSupport) object)
					.getLocator());
			entity.setContentType("text/plain");
			return entity;
		}
		// Binary and file entities get a bare text/plain type with no charset parameter, so their
		// bytes are sent unchanged.
		if (object instanceof byte[]) {
			ByteArrayEntity entity = new ByteArrayEntity((byte[]) object);
			entity.setContentType("text/plain");
			return entity;
		}
		// Null gives an empty body; here StringEntity's default content type applies, not the
		// UTF-8 text/plain of the branch below.
		if (object == null) {
			return new StringEntity("");

		} else {
			try {
				// Any other value is turned into a string by ConverterRegistry, and a
				// ConversionException is rethrown as IOException.
				String string = (String) ConverterRegistry.get().convert(object,
						String.class);
				ContentType contentType = ContentType.create("text/plain",
						"UTF-8");
				return new StringEntity(string, contentType);
			} catch (ConversionException e) {
				throw new IOException(e);
			}

		}
	}

	/*
	 * (non Javadoc)
	 * 
	 * @see de.obvara.tools.http.content.HttpEntityEncoder#getContentType()
	 */
	@Override
	public String getContentType() {
		return "text/plain";
	}
}
