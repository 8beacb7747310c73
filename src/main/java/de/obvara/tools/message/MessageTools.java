package de.obvara.tools.message;

import java.text.MessageFormat;
import java.util.Collections;

import de.obvara.tools.servicelocator.ServiceLocator;

/**
 * Message helpers. Bundles come from the {@link IMessageBundleFactory} of the
 * {@link ServiceLocator}, else from a {@link BasicMessageBundleFactory}.
 */
public final class MessageTools {

	static class Message implements IMessage {
		private final String code;

		private final String text;

		Message(String code, String text) {
			this.code = code;
			this.text = text;
		}

		@Override
		public String getCode() {
			return code;
		}

		@Override
		public String getString() {
			return text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	private static final IMessageBundleFactory BASIC = new BasicMessageBundleFactory();

	/**
	 * A factory that asks the first, then the second; either may be <code>null</code>.
	 */
	public static IMessageBundleFactory combineFactory(IMessageBundleFactory first, IMessageBundleFactory second) {
		if (first == null || second == null) {
			return first == null ? second : first;
		}
		return (name, classLoader) -> {
			IMessageBundle bundle = first.getMessageBundle(name, classLoader);
			return bundle != null ? bundle : second.getMessageBundle(name, classLoader);
		};
	}

	public static IMessage createMessage(String code, String text) {
		return new Message(code, text);
	}

	/**
	 * A message whose text is a {@link MessageFormat} pattern formatted with the arguments.
	 */
	public static IMessage createMessage(String code, String text, Object[] args) {
		return new Message(code, args == null ? text : MessageFormat.format(text, args));
	}

	/**
	 * The bundle "messages" of the class's package.
	 */
	public static IMessageBundle getMessageBundle(Class<?> clazz) {
		return getMessageBundle(clazz.getPackage().getName() + ".messages", clazz.getClassLoader());
	}

	/**
	 * The named bundle; an empty one if there is none, whose texts are "!code!".
	 */
	public static IMessageBundle getMessageBundle(String name, ClassLoader classLoader) {
		IMessageBundleFactory factory = ServiceLocator.get().lookup(IMessageBundleFactory.class);
		IMessageBundle bundle = factory == null ? null : factory.getMessageBundle(name, classLoader);
		if (bundle == null) {
			bundle = BASIC.getMessageBundle(name, classLoader);
		}
		return bundle != null ? bundle : new MessageBundle(Collections.emptyList());
	}

	private MessageTools() {
	}
}
