package com.galdalix.awt.widget;

/**
 * Turns a line read by Util.fillCombo into the item added to the combo box.
 */
public interface IComboItemCreator {

	Object wrap(String line);
}
