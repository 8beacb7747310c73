package de.obvara.tools.el.model;

/**
 * The literal "true" or "false".
 */
public class BooleanLiteral extends Literal {

	/**
	 * Boolean.valueOf gives true only for "true" in any case; any other text gives false.
	 */
	public static BooleanLiteral create(String text) {
		return new BooleanLiteral(Boolean.valueOf(text));
	}

	protected BooleanLiteral(Boolean value) {
		super(value);
	}
}
