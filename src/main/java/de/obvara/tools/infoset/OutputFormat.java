package de.obvara.tools.infoset;

/**
 * The format an {@link XMLWriter} writes in.
 */
public class OutputFormat extends org.dom4j.io.OutputFormat {

	/**
	 * Indented, one element a line.
	 */
	public static OutputFormat createPrettyPrint() {
		OutputFormat format = new OutputFormat();
		format.setIndentSize(2);
		format.setNewlines(true);
		format.setTrimText(true);
		format.setPadText(true);
		return format;
	}
}
