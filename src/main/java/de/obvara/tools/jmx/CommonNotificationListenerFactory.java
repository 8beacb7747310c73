package de.obvara.tools.jmx;

import de.obvara.tools.functor.IArgs;

import javax.management.NotificationListener;

/**
 * Creates configurable JMX notification listeners of one kind.
 */
public abstract class CommonNotificationListenerFactory {

	public abstract NotificationListener createInstance(IArgs args);
}
