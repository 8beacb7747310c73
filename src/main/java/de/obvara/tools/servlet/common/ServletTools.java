/*
 * Static helpers that work out the client address and the user name of an HTTP request.
 */
package de.obvara.tools.servlet.common;

import de.obvara.tools.string.StringTools;

import java.security.Principal;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public final class ServletTools {

	private static final List<String> IP_HEADERS = Arrays.asList("x-forwarded-for", "proxy-client-ip",
			"wl-proxy-client-ip", "http_client_ip", "http_x-forwarded_for");

	public static String getClientIp(HttpServletRequest request) {
		for (final String ipHeader : IP_HEADERS) {
			final String ip = request.getHeader(ipHeader);
			// Headers are tried in list order, and the first non-empty value other than "unknown"
			// is returned as is. A comma-separated forwarded list is not split. If no header
			// matches, the socket's remote address is used.
			if (!StringTools.isEmpty(ip) && !ip.equalsIgnoreCase("unknown")) {
				return ip;
			}
		}
		return request.getRemoteAddr();
	}

	public static String getUser(HttpServletRequest request) {
		final Principal principal = request.getUserPrincipal();
		if (principal == null) {
			return "<anonymous>";
		}
		return principal.getName();
	}

	private ServletTools() {
		//
	}

}
