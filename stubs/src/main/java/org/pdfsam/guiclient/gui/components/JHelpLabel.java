/*
 * Stand-in for org.pdfsam.guiclient.gui.components.JHelpLabel of the PDFsam 2.x Swing GUI client,
 * which no Maven registry serves: a small label that shows its help text as a tooltip.
 */
package org.pdfsam.guiclient.gui.components;

import java.awt.Font;

import javax.swing.JLabel;

/**
 * A "?" label whose tooltip holds the help text.
 */
public class JHelpLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	public JHelpLabel(String helpText) {
		super("?");
		setFont(getFont().deriveFont(Font.BOLD));
		setToolTipText(helpText);
	}
}
