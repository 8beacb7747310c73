/*
 * Flattens an object graph into a multipart entity with one part per leaf value. basicEncode wraps
 * non-structured values under "_wrapped", and createEntity then recurses: args, maps, arrays,
 * collections and iterators each extend the field path with a child name, joined by "." through
 * StringTools.pathAppend. Leaves become parts: files, locators and byte arrays become binary
 * bodies, and anything else is serialized into a text part by createEntityStringBody, which
 * subclasses override to change the format.
 */
package de.obvara.tools.http.content;

import de.obvara.tools.converter.ConversionException;
import de.obvara.tools.converter.ConverterRegistry;
import de.obvara.tools.encoding.Base64;
import de.obvara.tools.functor.IArgs;
import de.obvara.tools.http.httpcomponents.ByteBody;
import de.obvara.tools.http.httpcomponents.LocatorBody;
import de.obvara.tools.locator.FileLocator;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.ILocatorSupport;
import de.obvara.tools.locator.LocatorTools;
import de.obvara.tools.string.StringTools;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Transform a java symbolic string representation into an {@link HttpEntity}.
 * 
 * 
 */

public class HttpEntityMultipartFormDataEncoder extends HttpEntityEncoder {

	public HttpEntityMultipartFormDataEncoder() {
		super();
	}

	@Override
	protected HttpEntity basicEncode(Object object) throws IOException {
		// Without wrap, a scalar would reach createEntity with a null field and be added as a part
		// with no name.
		Object wrapped = wrap(object);
		MultipartEntity entity = new MultipartEntity();
		createEntity(entity, null, wrapped);
		return entity;
	}

	/**
	 * Types are checked in this order, so an object that is both a Map and a Collection is treated
	 * as a Map. Every other value, null included, ends up as a single part, and null becomes an
	 * empty text part.
	 */
	protected void createEntity(MultipartEntity entity, String field, Object object) throws IOException {
		if (object instanceof IArgs) {
			createEntityArgs(entity, field, (IArgs) object);
		} else if (object instanceof Map) {
			createEntityMap(entity, field, (Map) object);
		} else if (object instanceof Object[]) {
			createEntityArray(entity, field, (Object[]) object);
		} else if (object instanceof Collection) {
			createEntityCollection(entity, field, (Collection) object);
		} else if (object instanceof Iterator) {
			createEntityIterator(entity, field, (Iterator) object);
		} else {
			entity.addPart(field, createEntityPrimitiveBody(entity, object));
		}
	}

	protected void createEntityArgs(MultipartEntity entity, String field, IArgs arguments) throws IOException {
		int i = 0;
		Iterator<IArgs.IBinding> it = arguments.bindings();
		while (it.hasNext()) {
			IArgs.IBinding binding = it.next();
			String subField = binding.getName();
			// Unnamed bindings are named by their position among all bindings: for bindings x=1
			// followed by an unnamed 2, the counter is 1 at the second, which gives subfield "1".
			if (subField == null) {
				subField = i + "";
			}
			i++;
			Object object = binding.getValue();
			String path = StringTools.pathAppend(field, ".", subField);
			createEntity(entity, path, object);
		}
	}

	protected void createEntityArray(MultipartEntity entity, String field, Object[] objects) throws IOException {
		for (int i = 0; i < objects.length; i++) {
			String subField = String.valueOf(i);
			String path = StringTools.pathAppend(field, ".", subField);
			Object object = objects[i];
			createEntity(entity, path, object);
		}
	}

	protected void createEntityCollection(MultipartEntity entity, String field, Collection collection) throws IOException {
		int i = 0;
		Iterator<?> it = collection.iterator();
		while (it.hasNext()) {
			Object object = it.next();
			String subField = String.valueOf(i);
			String path = StringTools.pathAppend(field, ".", subField);
			createEntity(entity, path, object);
			i++;
		}
	}

	protected void createEntityIterator(MultipartEntity entity, String field, Iterator iterator) throws IOException {
		int i = 0;
		// Consumes the iterator, so the same iterator cannot be encoded twice.
		while (iterator.hasNext()) {
			Object object = iterator.next();
			String subField = String.valueOf(i);
			String path = StringTools.pathAppend(field, ".", subField);
			createEntity(entity, path, object);
			i++;
		}
	}

	protected void createEntityMap(MultipartEntity entity, String field, Map map) throws IOException {
		Iterator<Map.Entry> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = it.next();
			// Keys become field names through String.valueOf, so a null key yields the field
			// "null" and the key 7 yields "7".
			String subField = String.valueOf(entry.getKey());
			Object object = entry.getValue();
			String path = StringTools.pathAppend(field, ".", subField);
			createEntity(entity, path, object);
		}
	}

	protected ContentBody createEntityPrimitiveBody(MultipartEntity entity, Object object) throws IOException {
		// Files and FileLocators are sent as application/octet-stream file parts; other locators
		// and byte arrays are sent as locator or byte bodies.
		if (object instanceof File) {
			File file = (File) object;
			return new FileBody(file, "application/octet-stream");
		}
		if (object instanceof FileLocator) {
			File file = ((FileLocator) object).getFile();
			return new FileBody(file, "application/octet-stream");
		}
		if (object instanceof ILocator) {
			return new LocatorBody((ILocator) object);
		}
		if (object instanceof ILocatorSupport) {
			return new LocatorBody(((ILocatorSupport) object).getLocator());
		}
		if (object instanceof byte[]) {
			return new ByteBody((byte[]) object);
		}
		// Strings, numbers and any other values fall through to the overridable text-part builder.
		return createEntityStringBody(entity, object);
	}

	protected ContentBody createEntityStringBody(MultipartEntity entity, Object object) throws IOException {
		String content = serialize(object);
		// Text parts built here are always UTF-8 text/plain.
		Charset charset = StandardCharsets.UTF_8;
		String mimeType = "text/plain";
		return new StringBody(content, mimeType, charset);
	}

	/*
	 * (non Javadoc)
	 * 
	 * @see de.obvara.tools.http.content.HttpEntityEncoder#getContentType()
	 */
	@Override
	public String getContentType() {
		return "multipart/form-data";
	}

	protected String serialize(Object object) throws IOException {
		// Null serializes to an empty string. Other types go through ConverterRegistry, and a
		// failed conversion is rethrown as IOException.
		if (object == null) {
			return "";
		}
		if (object instanceof ILocator) {
			return new String(Base64.encode(LocatorTools.getBytes((ILocator) object)));
		}
		if (object instanceof ILocatorSupport) {
			return new String(Base64.encode(LocatorTools.getBytes(((ILocatorSupport) object).getLocator())));
		}
		if (object instanceof byte[]) {
			return new String(Base64.encode((byte[]) object));
		}
		try {
			return (String) ConverterRegistry.get().convert(object, String.class);
		} catch (ConversionException e) {
			throw new IOException(e);
		}
	}

}
