package de.obvara.tools.activity;

import de.obvara.tools.message.IMessage;
import de.obvara.tools.message.MessageTools;
import de.obvara.tools.servicelocator.ServiceLocator;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/**
 * Asks the user to confirm. The {@link RequestConfirmation} registered in the
 * {@link ServiceLocator} asks, else a dialog; without a display the default option is the answer.
 */
public class RequestConfirmation {

	public static final IMessage OPTION_YES = MessageTools.createMessage("yes", "Yes"); //$NON-NLS-1$ //$NON-NLS-2$

	public static final IMessage OPTION_NO = MessageTools.createMessage("no", "No"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * @return {@link #OPTION_YES} or {@link #OPTION_NO}
	 */
	public static IMessage requestYesNo(Object parent, IMessage title, IMessage message, IMessage defaultOption) {
		RequestConfirmation confirmation = ServiceLocator.get().lookup(RequestConfirmation.class);
		if (confirmation == null) {
			confirmation = new RequestConfirmation();
		}
		return confirmation.basicRequestYesNo(parent, title, message, defaultOption);
	}

	protected IMessage basicRequestYesNo(Object parent, IMessage title, IMessage message, IMessage defaultOption) {
		if (GraphicsEnvironment.isHeadless()) {
			return defaultOption;
		}
		Object[] options = { OPTION_YES, OPTION_NO };
		int choice = JOptionPane.showOptionDialog(parent instanceof Component ? (Component) parent : null,
				message.getString(), title.getString(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
				options, defaultOption);
		return choice == JOptionPane.YES_OPTION ? OPTION_YES : OPTION_NO;
	}
}
