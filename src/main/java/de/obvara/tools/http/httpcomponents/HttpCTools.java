/*
 * Static helpers that search a header array by name and parse header values. Name matching is
 * case-insensitive throughout, and a null array counts as empty. The parsing helpers look only at
 * the first header with the given name and only at the first comma-separated element of its value.
 * They return that element's name or one of its parameters, or the caller's default when any step
 * finds nothing.
 */
package de.obvara.tools.http.httpcomponents;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;

public class HttpCTools {

	public static boolean containsHeader(Header[] headers, String name) {
		if (headers == null) {
			return false;
		}
		for (int i = 0; i < headers.length; i++) {
			Header header = headers[i];
			if (header.getName().equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the raw value including its parameters, unlike getContentDispositionName, which
	 * gives only the first element name.
	 */
	public static String getContentDisposition(Header[] headers) {
		Header header = getFirstHeader(headers, "content-disposition");
		return header == null ? null : header.getValue();
	}

	public static String getContentDispositionName(Header[] headers, String defaultValue) {
		return getHeaderElementName(headers, "content-disposition", defaultValue);
	}

	public static String getContentDispositionParamFilename(Header[] headers, String defaultValue) {
		return getHeaderElementParam(headers, "content-disposition", "filename", defaultValue);
	}

	/**
	 * Reads the length from the first element name of the value, e.g. "Content-Length: 42" gives
	 * 42; a missing header or non-numeric text gives -1.
	 */
	public static int getContentLengthName(Header[] headers) {
		String name = getHeaderElementName(headers, "content-length", null);
		if (name != null) {
			try {
				return Integer.parseInt(name.trim());
			} catch (NumberFormatException e) {
				return -1;
			}
		}
		return -1;
	}

	public static String getContentType(Header[] headers) {
		Header header = getFirstHeader(headers, "Content-Type");
		if (header != null) {
			return header.getValue();
		}
		return null;
	}

	public static String getContentTypeName(Header[] headers, String defaultValue) {
		return getHeaderElementName(headers, "Content-Type", defaultValue);
	}

	public static String getContentTypeParamCharset(Header[] headers, String defaultValue) {
		return getHeaderElementParam(headers, "Content-Type", "charset", defaultValue);
	}

	public static Header getFirstHeader(final Header[] headers, final String name) {
		if (headers == null) {
			return null;
		}
		for (int i = 0; i < headers.length; i++) {
			final Header header = headers[i];
			if (header.getName().equalsIgnoreCase(name)) {
				return header;
			}
		}
		return null;
	}

	/**
	 * Elements are parsed from the value, so "attachment; filename=a.txt" gives "attachment" and
	 * "text/plain, text/html" gives "text/plain"; a value that parses to no elements returns the
	 * default.
	 */
	public static String getHeaderElementName(Header header, String defaultValue) {
		if (header != null) {
			HeaderElement[] elements = header.getElements();
			if (elements.length > 0) {
				HeaderElement element = elements[0];
				return element.getName();
			}
		}
		return defaultValue;
	}

	public static String getHeaderElementName(final Header[] headers, final String name, String defaultValue) {
		final Header header = getFirstHeader(headers, name);
		if (header != null) {
			HeaderElement[] elements = header.getElements();
			if (elements.length > 0) {
				HeaderElement element = elements[0];
				return element.getName();
			}
		}
		return defaultValue;
	}

	public static String getHeaderElementName(String header, String defaultValue) {
		if (header == null) {
			return defaultValue;
		}
		// The raw value is wrapped in a header with an empty name only so that the library's
		// element parser can be applied to it.
		return getHeaderElementName(new BasicHeader("", header), defaultValue);
	}

	/**
	 * Looks up a parameter of the first element only, e.g. "text/html; charset=UTF-8" with param
	 * "charset" gives "UTF-8"; a parameter on a later element is not found.
	 */
	public static String getHeaderElementParam(Header header, String param, String defaultValue) {
		if (header != null) {
			HeaderElement[] elements = header.getElements();
			if (elements.length > 0) {
				HeaderElement element = elements[0];
				NameValuePair nvp = element.getParameterByName(param);
				if (nvp != null) {
					return nvp.getValue();
				}
			}
		}
		return defaultValue;
	}

	public static String getHeaderElementParam(final Header[] headers, final String name, String param,
			String defaultValue) {
		final Header header = getFirstHeader(headers, name);
		if (header != null) {
			HeaderElement[] elements = header.getElements();
			if (elements.length > 0) {
				HeaderElement element = elements[0];
				NameValuePair nvp = element.getParameterByName(param);
				if (nvp != null) {
					return nvp.getValue();
				}
			}
		}
		return defaultValue;
	}

	public static String getHeaderElementParam(String header, String param, String defaultValue) {
		if (header == null) {
			return defaultValue;
		}
		return getHeaderElementParam(new BasicHeader("", header), param, defaultValue);
	}

	/**
	 * Collects every match in array order and returns an empty array, never null, when there is no
	 * match or the input is null.
	 */
	public static Header[] getHeaders(final Header[] headers, String name) {
		List<Header> headersFound = new ArrayList<Header>();
		if (headers != null) {
			for (int i = 0; i < headers.length; i++) {
				final Header header = headers[i];
				if (header.getName().equalsIgnoreCase(name)) {
					headersFound.add(header);
				}
			}
		}
		return headersFound.toArray(new Header[headersFound.size()]);
	}

	public static Header getLastHeader(final Header[] headers, final String name) {
		// start at the end of the array and work backwards
		if (headers == null) {
			return null;
		}
		// Walking backwards makes the first match found the last one in array order; null when
		// nothing matches.
		for (int i = headers.length - 1; i >= 0; i--) {
			final Header header = headers[i];
			if (header.getName().equalsIgnoreCase(name)) {
				return header;
			}
		}
		return null;
	}

}
