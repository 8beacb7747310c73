/*
 * Stand-in for org.pdfsam.guiclient.commons.panels.CloseableTabbedPane of the PDFsam 2.x Swing GUI
 * client, which no Maven registry serves: a JTabbedPane whose tabs carry a close icon; a click on
 * the icon closes the tab.
 */
package org.pdfsam.guiclient.commons.panels;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * Tabbed pane with a close icon on every tab.
 */
public class CloseableTabbedPane extends JTabbedPane {

	private static final long serialVersionUID = 1L;

	private Icon normalIcon;
	private Icon hoverIcon;
	private Icon pressedIcon;
	private Point mouse;
	private boolean pressed;

	public CloseableTabbedPane() {
		MouseAdapter listener = new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				track(e.getPoint(), false);
			}

			@Override
			public void mouseExited(MouseEvent e) {
				track(null, false);
			}

			@Override
			public void mousePressed(MouseEvent e) {
				track(e.getPoint(), closeTabAt(e.getPoint()) >= 0);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				int tab = closeTabAt(e.getPoint());
				if (pressed && tab >= 0) {
					removeTabAt(tab);
				}
				track(e.getPoint(), false);
			}
		};
		addMouseListener(listener);
		addMouseMotionListener(listener);
	}

	/**
	 * Sets the icons shown normally, under the mouse and while pressed. Without them a plain cross
	 * is drawn.
	 */
	public void setCloseIcons(Icon normal, Icon hover, Icon pressed) {
		normalIcon = normal;
		hoverIcon = hover;
		pressedIcon = pressed;
		repaint();
	}

	/**
	 * {@inheritDoc} The given icon is replaced by the close icon.
	 */
	@Override
	public void insertTab(String title, Icon icon, Component component, String tip, int index) {
		super.insertTab(title, new CloseIcon(), component, tip, index);
	}

	private void track(Point point, boolean down) {
		mouse = point;
		pressed = down;
		repaint();
	}

	private int closeTabAt(Point point) {
		for (int i = 0; i < getTabCount(); i++) {
			if (getIconAt(i) instanceof CloseIcon && ((CloseIcon) getIconAt(i)).bounds.contains(point)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Remembers where it was painted, so a click can be matched to it.
	 */
	private final class CloseIcon implements Icon {

		private final Rectangle bounds = new Rectangle();

		@Override
		public int getIconWidth() {
			return 16;
		}

		@Override
		public int getIconHeight() {
			return 16;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			bounds.setBounds(x, y, 16, 16);
			boolean over = mouse != null && bounds.contains(mouse);
			Icon icon = over ? (pressed ? pressedIcon : hoverIcon) : normalIcon;
			if (icon != null) {
				icon.paintIcon(c, g, x, y);
			} else {
				g.setColor(getForeground());
				g.drawLine(x + 4, y + 4, x + 11, y + 11);
				g.drawLine(x + 11, y + 4, x + 4, y + 11);
			}
		}
	}
}
