/*
 * Pairs a message with an optional CSS string for styled labels. The create method normalizes
 * strings, messages and existing instances into this type, and plain text is escaped so it is
 * shown literally. Properties can be copied or moved through generic transfer adapters.
 */
package de.obvara.widget.model;

import de.obvara.tools.expression.EvaluationException;
import de.obvara.tools.expression.Mode;
import de.obvara.tools.expression.TemplateEvaluator;
import de.obvara.tools.functor.Args;
import de.obvara.tools.message.IMessage;
import de.obvara.tools.message.MessageTools;
import de.obvara.widget.io.ITransferFromGenericAdapter;
import de.obvara.widget.io.ITransferSupport;
import de.obvara.widget.io.ITransferToGenericAdapter;
import de.obvara.widget.io.TransferException;

/**
 * A bean for a styled component.
 * 
 */
public class StyledTextDefinition implements ITransferSupport {

	/**
	 * Returns the value unchanged if it already is a StyledTextDefinition and wraps an IMessage
	 * directly. Any other non-null value is turned into text with String.valueOf, so 42 becomes
	 * the text "42".
	 */
	public static StyledTextDefinition create(Object value) {
		if (value instanceof String) {
			String labelString = (String) value;
			// Strings starting with "${nls" are evaluated as templates in untrusted mode. If
			// evaluation fails, the original string is kept as plain text.
			if (labelString.startsWith("${nls")) {
				try {
					value = TemplateEvaluator.get(Mode.UNTRUSTED).evaluate(
							labelString, Args.create());
				} catch (EvaluationException e) {
					// nop
				}
			}
		}
		// Checked after evaluation, since a template may evaluate to null; a null value gives a
		// null result, not an empty definition.
		if (value == null) {
			return null;
		}
		if (value instanceof StyledTextDefinition) {
			return (StyledTextDefinition) value;
		}
		if (value instanceof IMessage) {
			return new StyledTextDefinition((IMessage) value);
		}
		return new StyledTextDefinition(String.valueOf(value));
	}

	private String css;

	private IMessage message;

	public StyledTextDefinition() {
		super();
	}

	public StyledTextDefinition(IMessage message) {
		this.message = message;
	}

	public StyledTextDefinition(String messageString) {
		setMessageString(messageString);
	}

	/**
	 * Return a deep copy (of the properties) of the
	 * {@link StyledTextDefinition}. The referenced content is not copied.
	 * 
	 * @return The new {@link StyledTextDefinition}.
	 */
	public StyledTextDefinition copyDeep() {
		StyledTextDefinition copy = new StyledTextDefinition();
		copy.css = css;
		copy.message = message;
		return copy;
	}

	public String getCss() {
		return css;
	}

	public IMessage getMessage() {
		return message;
	}

	public String getMessageString() {
		return message == null ? null : message.getString();
	}

	public void setCss(String css) {
		this.css = css;
	}

	public void setMessage(IMessage message) {
		this.message = message;
	}

	public void setMessageString(String text) {
		if (text == null) {
			message = null;
			return;
		}
		// escape braces so they are not taken as message format arguments
		message = MessageTools.createMessage("",
				text.replace("'", "''").replace("{", "'{'"), new Object[0]);
	}

	public void transferFromGeneric(ITransferFromGenericAdapter adapter)
			throws TransferException {
		this.css = adapter.getStringProperty("css");
		// Reading goes through setMessageString, so incoming text is escaped the same way as text
		// set directly.
		setMessageString(adapter.getStringProperty("message"));
	}

	public void transferToGeneric(ITransferToGenericAdapter adapter)
			throws TransferException {
		adapter.putProperty("css", css);
		// With no message the "message" property is left out, while "css" is always written, even
		// when null.
		if (this.message != null) {
			adapter.putProperty("message", this.message.getString());
		}
	}

}
