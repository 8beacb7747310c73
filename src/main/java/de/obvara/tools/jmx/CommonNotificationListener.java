package de.obvara.tools.jmx;

import de.obvara.tools.dom4j.ElementConfigurationException;
import de.obvara.tools.dom4j.ElementSerializationException;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.Notification;
import javax.management.NotificationListener;

import org.dom4j.Element;

/**
 * Base of JMX notification listeners that are configured from and serialized to a dom4j element.
 * Each notification is handed to {@link #basicHandleNotification(Notification)}.
 */
public abstract class CommonNotificationListener implements NotificationListener {

	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]*)\\}"); //$NON-NLS-1$

	private final CommonNotificationListenerFactory factory;

	public CommonNotificationListener() {
		this(null);
	}

	public CommonNotificationListener(CommonNotificationListenerFactory factory) {
		this.factory = factory;
	}

	protected abstract void basicHandleNotification(Notification notification);

	public void configure(Element element) throws ElementConfigurationException {
		// no own settings
	}

	/**
	 * Replace "${type}", "${message}", "${source}", "${sequenceNumber}", "${timeStamp}" and
	 * "${userData}" in <code>template</code> by the values of <code>notification</code>. Other
	 * variables stay as they are.
	 */
	protected String expand(String template, Notification notification) {
		if (template == null) {
			return null;
		}
		Matcher matcher = VARIABLE.matcher(template);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			Object value;
			switch (matcher.group(1)) {
			case "type": //$NON-NLS-1$
				value = notification.getType();
				break;
			case "message": //$NON-NLS-1$
				value = notification.getMessage();
				break;
			case "source": //$NON-NLS-1$
				value = notification.getSource();
				break;
			case "sequenceNumber": //$NON-NLS-1$
				value = notification.getSequenceNumber();
				break;
			case "timeStamp": //$NON-NLS-1$
				value = new Date(notification.getTimeStamp());
				break;
			case "userData": //$NON-NLS-1$
				value = notification.getUserData();
				break;
			default:
				value = matcher.group();
			}
			matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(value)));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	public CommonNotificationListenerFactory getFactory() {
		return factory;
	}

	@Override
	public void handleNotification(Notification notification, Object handback) {
		basicHandleNotification(notification);
	}

	public void serialize(Element element) throws ElementSerializationException {
		// no own settings
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		toString(builder);
		return builder.toString();
	}

	protected void toString(StringBuilder builder) {
		// subclasses append their description
	}
}
