/*
 * A variant of the multipart encoder whose text parts carry values serialized with the BON
 * serialization factory and are typed application/vnd.obvara.primitive. Binary parts and the field
 * path layout stay as in the parent.
 */
package de.obvara.tools.http.content;

import de.obvara.tools.serialize.BONSerializationFactory;
import de.obvara.tools.serialize.ISerializationFactory;
import de.obvara.tools.serialize.ISerializer;
import de.obvara.tools.serialize.StreamSerializationContext;

import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Transform a java symbolic object representation into a {@link HttpEntity}.
 * 
 * 
 */

public class HttpEntityMultipartFormDataWithObvaraPrimitiveEncoder extends HttpEntityMultipartFormDataEncoder {

	private static final ISerializationFactory FACTORY = new BONSerializationFactory();

	public HttpEntityMultipartFormDataWithObvaraPrimitiveEncoder() {
		super();
	}

	@Override
	protected ContentBody createEntityStringBody(MultipartEntity entity, Object object) throws IOException {
		String content = serialize(object);
		Charset charset = Charset.forName("UTF-8");
		String mimeType = "application/vnd.obvara.primitive";

		return new StringBody(content, mimeType, charset);
	}

	@Override
	protected String serialize(Object object) throws IOException {
		// A fresh context for each value collects the serializer's bytes, which are then read back
		// as UTF-8. Null is passed to the serializer too, unlike the parent's empty-string case.
		StreamSerializationContext context = new StreamSerializationContext();
		ISerializer serializer = FACTORY.createSerializer(context);
		serializer.serialize(object);
		return new String(context.getBytes(), "UTF-8");
	}
}
