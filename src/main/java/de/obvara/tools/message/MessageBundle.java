package de.obvara.tools.message;

import java.text.MessageFormat;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A message bundle over resource bundles; the first that knows a code gives its text. Arguments
 * are formatted into the text by {@link MessageFormat} ("{0}").
 */
public class MessageBundle implements IMessageBundle {

	private final List<ResourceBundle> bundles;

	public MessageBundle(List<ResourceBundle> bundles) {
		this.bundles = bundles;
	}

	@Override
	public IMessage getMessage(String code, Object... args) {
		return MessageTools.createMessage(code, getString(code, args));
	}

	@Override
	public String getString(String code, Object... args) {
		for (ResourceBundle bundle : bundles) {
			try {
				String text = bundle.getString(code);
				return args == null || args.length == 0 ? text : MessageFormat.format(text, args);
			} catch (MissingResourceException e) {
				// next
			}
		}
		return "!" + code + "!";
	}
}
