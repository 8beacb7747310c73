/*
 * Parses a multipart/form-data body with commons-fileupload and turns it into a map from field
 * name to value. basicDecode passes the content type, charset and length from the headers, plus
 * the entity stream, to ServletFileUpload through an inline RequestContext. Each resulting item
 * goes through unmarshal, which decodes plain form fields with a decoder chosen by their content
 * type and wraps file uploads in FileItemLocator. Disk-backed items share one lazily built
 * factory, whose temp files are cleaned up by the base class tracker.
 */
package de.obvara.tools.http.content;

import de.obvara.tools.file.TempTools;
import de.obvara.tools.http.common.FileItemLocator;
import de.obvara.tools.http.common.HttpTools;
import de.obvara.tools.http.httpcomponents.HttpCTools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHeader;

/**
 * Decode multipart/form-data entities into a map of field values.
 * 
 * 
 */
public class HttpEntityMultipartFormDataDecoder extends HttpEntityDecoder {

	private static DiskFileItemFactory factory;

	/**
	 * Resolved once from the registry when the class initialises; it is null if no
	 * application/octet-stream decoder was registered by then.
	 */
	private static final IHttpEntityDecoder DEFAULT = lookupDecoder("application/octet-stream");

	/*
	 * (non Javadoc)
	 * 
	 * @see
	 * de.obvara.tools.http.content.HttpEntityDecoder#basicDecode(org.apache
	 * .http.Header[], org.apache.http.HttpEntity)
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected Object basicDecode(final Header[] headers, final HttpEntity entity) throws IOException {
		if (entity == null) {
			return null;
		}
		final String contentType = HttpCTools.getContentType(headers);
		final String charset = HttpCTools.getContentTypeParamCharset(headers, "ISO_8859_1");
		final int length = HttpCTools.getContentLengthName(headers);
		final ServletFileUpload upload = new ServletFileUpload(getFileItemFactory());
		try {
			// Parse the request
			List<FileItem> items = upload.parseRequest(new RequestContext() {
				public String getCharacterEncoding() {
					return charset;
				}

				@Deprecated
				public int getContentLength() {
					return length;
				}

				public String getContentType() {
					return contentType;
				}

				public InputStream getInputStream() throws IOException {
					return entity.getContent();
				}
			});
			Map map = new HashMap();
			for (FileItem item : items) {
				String fieldName = item.getFieldName();
				Object oldValue = map.get(fieldName);
				Object value = unmarshal(item, "ISO_8859_1");
				// Repeated field names collect into a list: a=1, a=2, a=3 gives a→1, then a→[1,2],
				// then a→[1,2,3].
				if (oldValue instanceof List) {
					((List) oldValue).add(value);
				} else if (oldValue != null) {
					List list = new ArrayList();
					list.add(oldValue);
					list.add(value);
					map.put(fieldName, list);
				} else {
					map.put(fieldName, value);
				}
			}
			return map;
		} catch (FileUploadException e) {
			// Parse failures surface as IOException, which fits the decode signature.
			throw new IOException("upload error", e);
		}
	}

	public String getContentType() {
		return "multipart/form-data";
	}

	/**
	 * Synchronized so that concurrent first calls build a single factory, held in the static
	 * field.
	 */
	protected synchronized FileItemFactory getFileItemFactory() {
		if (factory == null) {
			File tempDir = TempTools.getTempDirVM();
			// the max amount of data kept in memory
			factory = new DiskFileItemFactory(10240, tempDir);
			factory.setFileCleaningTracker(tracker);
		}
		return factory;
	}

	protected Object unmarshal(FileItem item, String defaultCharset) throws IOException {
		if (item.isFormField()) {
			String contentType = HttpCTools.getHeaderElementName(item.getContentType(), "text/plain");
			HttpCTools.getHeaderElementParam(item.getContentType(), "charset", "ISO_8859_1");
			IHttpEntityDecoder decoder = HttpTools.selectDecoder(contentType, DEFAULT);
			if (decoder == null) {
				throw new IOException("unsupported content type '" + contentType + "'");
			}
			InputStream is = item.getInputStream();
			int length = (int) item.getSize();
			InputStreamEntity entity = new InputStreamEntity(is, length);
			Header header;
			// A part with no type defaults to text/plain, so the header handed to the decoder
			// matches the type used to choose it.
			if (item.getContentType() == null) {
				header = new BasicHeader("Content-Type", "text/plain");
			} else {
				header = new BasicHeader("Content-Type", item.getContentType());
			}
			entity.setContentType(header);
			return decoder.decode(new Header[] { header }, entity);
		} else {
			// File uploads (non-form fields) are not decoded here; the locator gives access to the
			// stored item content.
			return new FileItemLocator(item);
		}
	}
}
