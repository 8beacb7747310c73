package de.obvara.tools.el.model;

/**
 * The literal "null".
 */
public class NullLiteral extends Literal {

	/**
	 * The token text is ignored; the value is null.
	 */
	public static NullLiteral create(String text) {
		return new NullLiteral();
	}

	protected NullLiteral() {
		super(null);
	}
}
