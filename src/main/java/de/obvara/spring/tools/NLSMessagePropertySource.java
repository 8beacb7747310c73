/*
 * Resolves property names of the form nlsmsg.<bundle>#<code> to message texts looked up from the
 * named message bundle, and answers null for every other name so that other property sources are
 * consulted.
 */
package de.obvara.spring.tools;

import de.obvara.tools.message.IMessageBundle;
import de.obvara.tools.message.MessageTools;

import org.springframework.core.env.PropertySource;

public class NLSMessagePropertySource extends PropertySource {

	static public final char SEPARATOR = '#';

	static public final String PREFIX = "nlsmsg";

	public NLSMessagePropertySource() {
		super(PREFIX);
	}

	@Override
	public Object getProperty(String name) {
		if (!name.startsWith(PREFIX)) {
			return null;
		}
		int index = name.indexOf(SEPARATOR);
		// Rejects a missing '#', a '#' at or before the prefix end, and an empty code. For
		// example, "nlsmsg.app#hello" gives '#' at 10, so the bundle is "app" and the code is
		// "hello".
		if (index <= PREFIX.length() || index == name.length() - 1) {
			return "invalid nlsmsg '" + name + "'";
		}
		String bundleName = name.substring(PREFIX.length() + 1, index);
		String msgCode = name.substring(index + 1);
		IMessageBundle messageBundle = MessageTools.getMessageBundle(bundleName, (ClassLoader) null);
		return messageBundle.getMessage(msgCode);
	}
}
