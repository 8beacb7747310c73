/*
 * Drives the application's main window through Swing and checks what it shows and writes. start
 * runs main and finds the showing frame by its title, and every test then works on that one frame.
 * find walks the component tree, texts reads button and label texts on the event thread, and
 * language switches the language through the combo box whose first item is "LT". The second test
 * builds two PDFs with iText, hands them to the tabbed pane as a file drop, sets the output path
 * and clicks Run. It then waits for the confirmation dialog and reads the written file back with
 * PdfReader.
 */
package lt.daldadex.pdfcreator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler.TransferSupport;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.pdfsam.guiclient.commons.panels.CloseableTabbedPane;

/**
 * Drives the window that main opens, with the stand-in composer (needs a display, e.g. xvfb-run).
 */
class DaldadexPdfCreatorTest {

	/**
	 * The language chosen by one test stays set for the next, so each test selects the language it
	 * relies on before it looks up texts.
	 */
	private static Frame frame;

	@BeforeAll
	static void start() throws Exception {
		DaldadexPdfCreator.main(new String[0]);
		// The lookup runs through invokeAndWait, so it comes after any work main has already
		// queued on the event thread; findFirst().get() throws if no showing frame has this title,
		// and every test then fails.
		SwingUtilities.invokeAndWait(() -> frame = Arrays.stream(Frame.getFrames()).filter(f -> f.isShowing() && "Daldadex PDF Creator".equals(f.getTitle())).findFirst().get());
	}

	@AfterAll
	static void stop() throws Exception {
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	/**
	 * A depth-first search: a matching container is added before the matches inside it, and the
	 * search still goes into it.
	 */
	private static <T> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}

	/**
	 * Reading on the event thread means the texts come after the language change has been handled
	 * there; a label without text adds null.
	 */
	private static List<String> texts() throws Exception {
		List<String> texts = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			find(frame, AbstractButton.class).forEach(b -> texts.add(b.getText()));
			find(frame, JLabel.class).forEach(l -> texts.add(l.getText()));
		});
		return texts;
	}

	private static void language(String code) throws Exception {
		// The selector is told apart from other combo boxes only by its first item being "LT".
		JComboBox<?> selector = find(frame, JComboBox.class).stream().filter(c -> "LT".equals(c.getItemAt(0))).findFirst().get();
		SwingUtilities.invokeAndWait(() -> selector.setSelectedItem(code));
	}

	@Test
	void languageSelectorSwitchesTexts() throws Exception {
		language("EN");
		// containsAll checks only that these texts are present, so other texts may also appear.
		assertTrue(texts().containsAll(List.of("Info", "Add", "Run", "Browse", "Overwrite if already exists")));
		language("LT");
		assertTrue(texts().containsAll(List.of("Informacija", "Pridėti", "Sukurti PDF", "Pasirinkti", "Perrašyti, jei failas jau yra")));
		language("RU");
		assertTrue(texts().containsAll(List.of("Инфо", "Добавить", "Создать PDF", "Выбрать", "Перезаписать существующий файл")));
	}

	/**
	 * Each page carries the file name and its page number, for example "a.pdf 2". iText skips
	 * newPage on a still empty document, so pages = 2 gives exactly two pages.
	 */
	private static File pdf(File file, Rectangle size, int pages) throws Exception {
		Document document = new Document(size);
		PdfWriter.getInstance(document, new FileOutputStream(file));
		document.open();
		for (int i = 1; i <= pages; i++) {
			document.newPage();
			document.add(new Paragraph(file.getName() + " " + i));
		}
		document.close();
		return file;
	}

	@Test
	void runComposesInputsIntoMarkedPdf(@TempDir Path dir) throws Exception {
		language("EN");
		// Pages in order: two A4 pages from a.pdf, then one A6 page from b.pdf; the width check
		// below relies on this order.
		List<File> inputs = List.of(pdf(dir.resolve("a.pdf").toFile(), PageSize.A4, 2), pdf(dir.resolve("b.pdf").toFile(), PageSize.A6, 1));
		File output = dir.resolve("out.pdf").toFile();
		// Offers only the Java file list flavor and returns the inputs whatever flavor is asked
		// for.
		Transferable files = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) {
				return inputs;
			}
		};
		CloseableTabbedPane tabs = find(frame, CloseableTabbedPane.class).get(0);
		JButton run = find(frame, JButton.class).stream().filter(b -> "Run".equals(b.getText())).findFirst().get();
		SwingUtilities.invokeAndWait(() -> {
			// Importing through the pane's own TransferHandler takes the drop path without a real
			// drag; the first text field found is taken as the output path.
			tabs.getTransferHandler().importData(new TransferSupport(tabs, files));
			find(frame, JTextField.class).get(0).setText(output.getPath());
			run.doClick();
		});

		// the creator reports the save in a message box once it has processed the file (read on the
		// event thread, where the creator's timer restyles the windows)
		AtomicBoolean saved = new AtomicBoolean();
		// Polls up to 300 times at 100 ms, about 30 seconds. Matching dialogs are disposed so that
		// they do not stay open after the test.
		for (int i = 0; i < 300 && !saved.get(); i++) {
			Thread.sleep(100);
			// String.valueOf turns a null label text into "null", so contains never meets null.
			SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing())
					.filter(w -> find((JDialog) w, JLabel.class).stream().anyMatch(l -> String.valueOf(l.getText()).contains("PDF file saved successfully")))
					.forEach(w -> {
						saved.set(true);
						w.dispose();
					}));
		}
		assertTrue(saved.get());

		PdfReader reader = new PdfReader(output.getPath());
		// 2 pages from a.pdf plus 1 from b.pdf gives 3.
		assertEquals(3, reader.getNumberOfPages());
		// Only the widths are compared: 595 points for A4 and 297 for A6.
		assertEquals(List.of(PageSize.A4.getWidth(), PageSize.A4.getWidth(), PageSize.A6.getWidth()),
				List.of(reader.getPageSize(1).getWidth(), reader.getPageSize(2).getWidth(), reader.getPageSize(3).getWidth()));
		// iText 2.1.7's PdfStamper always writes its own Producer, so only the Creator is the creator's
		assertEquals("Daldadex PDF Creator 1.0", reader.getInfo().get("Creator"));
		for (int page = 1; page <= 3; page++) {
			// ISO-8859-1 maps each byte to one char, so the literal string operand can be searched
			// for in the page's content stream.
			assertTrue(new String(reader.getPageContent(page), "ISO-8859-1").contains("(Daldadex PDF Creator)"));
		}
		reader.close();
	}
}
