/*
 * Stand-in for org.pdfsam.plugin.vcomposer.GUI.VComposerMainGUI, the visual document composer panel
 * of the PDFsam 2.x Swing GUI, which no Maven registry serves. It holds the controls that the
 * hosting PDF creator (021) restyles and translates: input documents (Add, drop of files, Clear, Zoom,
 * Delete, Undelete, Rotate), the destination file (Browse, Overwrite, Compress, PDF version) and Run,
 * which composes the kept pages of the input documents, in order, into the destination PDF with
 * iText 2.
 */
package org.pdfsam.plugin.vcomposer.GUI;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNumber;
import com.lowagie.text.pdf.PdfReader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SpringLayout;
import javax.swing.TransferHandler;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.pdfsam.guiclient.commons.panels.CloseableTabbedPane;
import org.pdfsam.guiclient.gui.components.JHelpLabel;

/**
 * Composer panel: one tab per input document listing its pages, and the destination settings.
 */
public class VComposerMainGUI extends JPanel {

	private static final long serialVersionUID = 1L;

	private final CloseableTabbedPane documents = new CloseableTabbedPane();
	private final JTextField destination = new JTextField();
	private final JCheckBox overwrite = new JCheckBox("Overwrite if already exists");
	private final JCheckBox compressed = new JCheckBox("Output compressed", true);
	private final JComboBox<String> version = new JComboBox<String>(new String[] { "1.4", "1.5", "1.6", "1.7" });
	/**
	 * Adds the PDF files dropped on the documents.
	 */
	private final TransferHandler drop = new TransferHandler() {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean canImport(TransferSupport support) {
			return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
		}

		@Override
		public boolean importData(TransferSupport support) {
			try {
				for (Object file : (List<?>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor)) {
					addDocument((File) file);
				}
				return true;
			} catch (Exception e) {
				return false;
			}
		}
	};

	public VComposerMainGUI() {
		super(new BorderLayout());
		JPanel input = new JVisualMultiSelectionPanel();
		input.setBorder(BorderFactory.createTitledBorder("Visual document composer"));
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(button("Add", e -> add()));
		top.add(button("Clear", e -> documents.removeAll()));
		top.add(button("Zoom in", e -> zoom(1.25f)));
		top.add(button("Zoom out", e -> zoom(0.8f)));
		JPanel column = new JPanel();
		column.setLayout(new BoxLayout(column, BoxLayout.Y_AXIS));
		column.add(button("Delete", e -> changeSelected(0, Boolean.TRUE)));
		column.add(button("Undelete", e -> changeSelected(0, Boolean.FALSE)));
		column.add(button("Rotate right", e -> changeSelected(90, null)));
		column.add(button("Rotate left", e -> changeSelected(270, null)));
		documents.setTransferHandler(drop);
		input.add(top, BorderLayout.NORTH);
		input.add(documents, BorderLayout.CENTER);
		input.add(column, BorderLayout.EAST);

		SpringLayout layout = new SpringLayout();
		JPanel output = new JPanel(layout);
		output.setBorder(BorderFactory.createTitledBorder("Destination output file"));
		output.setPreferredSize(new Dimension(620, 170));
		JButton browse = button("Browse", e -> browse());
		JHelpLabel help = new JHelpLabel("<html>Enter or browse the destination PDF file.<br>"
				+ "Run writes the pages that are not deleted, in order, into it.</html>");
		Component[] rows = { destination, overwrite, compressed, new JLabel("Output document pdf version:") };
		for (int i = 0; i < rows.length; i++) {
			output.add(rows[i]);
			layout.putConstraint(SpringLayout.WEST, rows[i], 10, SpringLayout.WEST, output);
			layout.putConstraint(SpringLayout.NORTH, rows[i], 8, i == 0 ? SpringLayout.NORTH : SpringLayout.SOUTH, i == 0 ? output : rows[i - 1]);
		}
		output.add(browse);
		output.add(version);
		output.add(help);
		layout.putConstraint(SpringLayout.EAST, destination, -120, SpringLayout.EAST, output);
		layout.putConstraint(SpringLayout.WEST, browse, 10, SpringLayout.EAST, destination);
		layout.putConstraint(SpringLayout.NORTH, browse, 0, SpringLayout.NORTH, destination);
		layout.putConstraint(SpringLayout.WEST, version, 10, SpringLayout.EAST, rows[3]);
		layout.putConstraint(SpringLayout.NORTH, version, -3, SpringLayout.NORTH, rows[3]);
		layout.putConstraint(SpringLayout.EAST, help, -10, SpringLayout.EAST, output);
		layout.putConstraint(SpringLayout.NORTH, help, 0, SpringLayout.NORTH, overwrite);

		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, input, output);
		split.setResizeWeight(0.6);
		add(split, BorderLayout.CENTER);
		JPanel runRow = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		runRow.add(button("Run", e -> run()));
		add(runRow, BorderLayout.SOUTH);
	}

	private static JButton button(String text, ActionListener listener) {
		JButton button = new JButton(text);
		button.addActionListener(listener);
		return button;
	}

	private void add() {
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(true);
		chooser.setFileFilter(new FileNameExtensionFilter("PDF documents", "pdf"));
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			for (File file : chooser.getSelectedFiles()) {
				addDocument(file);
			}
		}
	}

	private void addDocument(File file) {
		try {
			PdfReader reader = new PdfReader(file.getPath());
			// Each page is listed as a text entry such as "Page 3, 90°, deleted" rather than drawn
			// as a page thumbnail, as the PDFsam visual composer shows pages, so Zoom in and Zoom
			// out here only scale the list font.
			DefaultListModel<Page> pages = new DefaultListModel<Page>();
			for (int i = 1; i <= reader.getNumberOfPages(); i++) {
				pages.addElement(new Page(file, i));
			}
			reader.close();
			JList<Page> list = new JList<Page>(pages);
			list.setTransferHandler(drop);
			documents.addTab(file.getName(), new JScrollPane(list));
			documents.setSelectedIndex(documents.getTabCount() - 1);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, file + ": " + e.getMessage(), "Add", JOptionPane.ERROR_MESSAGE);
		}
	}

	@SuppressWarnings("unchecked")
	private JList<Page> listAt(int tab) {
		return (JList<Page>) ((JScrollPane) documents.getComponentAt(tab)).getViewport().getView();
	}

	private void zoom(float factor) {
		if (documents.getSelectedIndex() >= 0) {
			JList<Page> list = listAt(documents.getSelectedIndex());
			list.setFont(list.getFont().deriveFont(list.getFont().getSize2D() * factor));
		}
	}

	/**
	 * Turns the selected pages of the shown document by <tt>turn</tt> degrees and, unless null,
	 * marks them deleted or kept.
	 */
	private void changeSelected(int turn, Boolean deleted) {
		if (documents.getSelectedIndex() < 0) {
			return;
		}
		JList<Page> list = listAt(documents.getSelectedIndex());
		for (Page page : list.getSelectedValuesList()) {
			page.rotation = (page.rotation + turn) % 360;
			if (deleted != null) {
				page.deleted = deleted.booleanValue();
			}
		}
		list.repaint();
	}

	private void browse() {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter("PDF documents", "pdf"));
		if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			destination.setText(chooser.getSelectedFile().getPath());
		}
	}

	private void run() {
		String path = destination.getText().trim();
		try {
			if (path.length() == 0 || documents.getTabCount() == 0) {
				throw new IOException("Choose the input documents and the destination file");
			}
			File output = new File(path);
			if (output.exists() && !overwrite.isSelected()) {
				throw new IOException(output + " already exists");
			}
			compose(output);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Run", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Copies the pages not deleted of every document, tab by tab, with their rotation added.
	 */
	private void compose(File output) throws IOException, DocumentException {
		Document document = new Document();
		PdfCopy copy = new PdfCopy(document, new FileOutputStream(output));
		copy.setPdfVersion(((String) version.getSelectedItem()).charAt(2));
		if (compressed.isSelected()) {
			copy.setFullCompression();
		}
		document.addCreator("PDFsam visual composer stand-in");
		document.open();
		for (int tab = 0; tab < documents.getTabCount(); tab++) {
			ListModel<Page> pages = listAt(tab).getModel();
			PdfReader reader = new PdfReader(pages.getElementAt(0).file.getPath());
			for (int i = 0; i < pages.getSize(); i++) {
				Page page = pages.getElementAt(i);
				if (!page.deleted) {
					if (page.rotation != 0) {
						int rotation = (reader.getPageRotation(page.number) + page.rotation) % 360;
						reader.getPageN(page.number).put(PdfName.ROTATE, new PdfNumber(rotation));
					}
					copy.addPage(copy.getImportedPage(reader, page.number));
				}
			}
			copy.freeReader(reader);
			reader.close();
		}
		document.close();
	}

	/**
	 * The input documents panel; the host recognises it by this class name.
	 */
	private static final class JVisualMultiSelectionPanel extends JPanel {

		private static final long serialVersionUID = 1L;

		JVisualMultiSelectionPanel() {
			super(new BorderLayout());
		}
	}

	/**
	 * A page of an input document as listed and composed.
	 */
	private static final class Page {

		private final File file;
		private final int number;
		private int rotation;
		private boolean deleted;

		Page(File file, int number) {
			this.file = file;
			this.number = number;
		}

		@Override
		public String toString() {
			return "Page " + number + (rotation == 0 ? "" : ", " + rotation + "°") + (deleted ? ", deleted" : "");
		}
	}
}
