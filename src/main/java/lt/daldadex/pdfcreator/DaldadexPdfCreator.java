/*
 * Wraps a visual PDF composer panel in a branded Swing window, then restyles and translates that
 * panel's component tree by walking it again on a timer. Buttons are classified by their English
 * text into actions that pick colour, icon and size, and a few controls are hidden or relaid out.
 * The Browse button is rewired to a PowerShell save dialog that fills the destination field, and
 * Run gains a poller that waits for the output file to stop growing before rewriting its metadata.
 * Registration checks an RSA signature over a fixed prefix plus a hashed machine code, and the
 * result decides whether each saved PDF gets a small footer stamp. Language, registration code and
 * UI state live in static fields and user preferences that all of these paths share.
 */
package lt.daldadex.pdfcreator;

import com.lowagie.text.Element;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.BasicLabelUI;
import javax.swing.plaf.basic.BasicListUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;
import javax.swing.plaf.basic.ComboPopup;

import org.pdfsam.guiclient.commons.panels.CloseableTabbedPane;
import org.pdfsam.guiclient.gui.components.JHelpLabel;
import org.pdfsam.plugin.vcomposer.GUI.VComposerMainGUI;

public final class DaldadexPdfCreator
{
    private static final String APP_VERSION = "1.0";
    /**
     * Base64 of an X.509-encoded RSA public key. verifyRegistrationCode decodes and parses it on
     * every call, and any decoding or parsing failure makes the check return false.
     */
    private static final String LICENSE_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0NSUOKTYFVTZ6JYBOHOwYLVAOOy9KMmyS5CU+H1ZxPuPJ7JHx/wm7ez9jtB/EIejR2FjkiESQDAMq6aeafBrZwoCchhn2heJXcWHUwzrfXO6Y+zZTHLOPFwmRf+ZVNcyxun9rpA0hlX5RbUprgDCy80opSYPz1NG3mEJFlbyzCGlQzjy5ngl0ZJTP6SC6+HoVvVeTgwB1aTpeBeFuSrCJ3hfmCk1qfYMv57vW85CMrGQkEQYoux/WG/vfHdW1a586oPeprq/ZM84vcJBKQXQWQG/KiacvnD0/5Ggba3spsZlqi5Osg4Q4aeJ2JhkIbR4Sq6jzbhm/oKiWZmvqWDD1StRU+73TALHauz3aAyGcL9A6GoyETTKKY";
    /**
     * Prepended to the machine code to form the exact byte string a registration code must sign,
     * so changing it invalidates every issued code.
     */
    private static final String LICENSE_PREFIX = "DALDADEX-PDF-CREATOR|1|";
    /**
     * Preferences key under which a verified registration code is stored and then re-verified by
     * isRegistered.
     */
    private static final String LICENSE_PREF = "registrationCode";
    private static final Color NAVY = new Color(24, 55, 86);
    private static final Color BLUE = new Color(40, 111, 170);
    private static final Color GREEN = new Color(25, 151, 112);
    private static final Color RED = new Color(218, 76, 83);
    private static final Color PURPLE = new Color(120, 82, 180);
    private static final Color ORANGE = new Color(226, 139, 45);
    private static final Color PALE = new Color(239, 246, 251);
    private static final Color TEXT = new Color(32, 43, 54);
    /**
     * The status widgets are created in main and used later by the Run listener, which assumes
     * main has already assigned them.
     */
    private static JProgressBar progressBar;
    private static JLabel statusLabel;
    private static JPanel statusPanel;
    /**
     * Both roots stay null until main assigns them, which is why the language selector checks them
     * for null before re-translating.
     */
    private static Container applicationRoot;
    private static Container composerRoot;
    /**
     * Declared before language on purpose: static fields initialise in text order, and
     * loadInitialLanguage reads PREFS, so it would see null if the two lines were swapped.
     */
    private static final Preferences PREFS = Preferences.userNodeForPackage(DaldadexPdfCreator.class);
    /**
     * Current UI language code read by tr and by the Browse dialog title. Only the combo box and
     * loadInitialLanguage change it, and tr treats any value other than EN or LT as Russian.
     */
    private static String language = loadInitialLanguage();

    /**
     * A recognised daldadex.language system property, trimmed and upper-cased, wins over the stored
     * choice and is saved as the new preference. Any other value is ignored. With nothing stored,
     * the language defaults to LT.
     */
    private static String loadInitialLanguage()
    {
        String forced = System.getProperty("daldadex.language", "").trim().toUpperCase();
        if ("LT".equals(forced) || "EN".equals(forced) || "RU".equals(forced))
        {
            PREFS.put("language", forced);
            return forced;
        }
        return PREFS.get("language", "LT");
    }

    private DaldadexPdfCreator()
    {
    }

    public static void main(String[] args)
    {
        // All window construction happens on the Swing event thread, so the static widget fields
        // are only touched from that thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                // A look and feel that cannot be loaded is ignored and the default one stays in
                // place.
                try
                {
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                }
                catch (Exception e)
                {
                }

                // UIManager defaults are read when a component installs its UI, so they must be in
                // place before the composer is constructed on the next line.
                installDefaults();

                final VComposerMainGUI composer = new VComposerMainGUI();
                composerRoot = composer;
                composer.setBorder(new EmptyBorder(12, 12, 12, 12));
                // styleTree runs before the first applyLanguage so button classification and the
                // Browse match still see the composer's untranslated English text. The same order
                // is kept inside the timer.
                styleTree(composer);
                applyLanguage(composer);
                // Reapply styling and translations periodically.
                new Timer(600, new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent event)
                    {
                        styleTree(composer);
                        applyLanguage(composer);
                    }
                }).start();

                JFrame frame = new JFrame("Daldadex PDF Creator");
                // Closing is handled by the listener below, which disposes the frame and then
                // calls System.exit. That ends the process even though the repeating Timer is
                // still scheduled.
                frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
                frame.setIconImages(loadWindowIcons());

                JPanel wrapper = new JPanel(new BorderLayout());
                JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT, 9, 7));
                header.setBackground(new Color(242, 247, 250));
                header.setBorder(new EmptyBorder(2, 10, 2, 10));
                JLabel title = new JLabel("Daldadex PDF Creator");
                title.setFont(new Font("Segoe UI", Font.BOLD, 18));
                title.setForeground(NAVY);
                header.add(title);
                // The Info button sits in a FlowLayout header, which is the case
                // resizeLocalizedButton recognises to keep it 26 pixels tall when its label is
                // translated.
                header.add(createHeaderInfoButton());
                header.add(createLanguageSelector());
                wrapper.add(header, BorderLayout.NORTH);
                wrapper.add(composer, BorderLayout.CENTER);

                // The status panel is non-opaque and paints its own rounded gradient, so the white
                // label text on it stays readable.
                statusPanel = new RoundedStatusPanel();
                statusPanel.setLayout(new BorderLayout(12, 0));
                statusPanel.setBorder(new EmptyBorder(10, 18, 12, 18));
                statusLabel = new JLabel("");
                statusLabel.setFont(new Font("Segoe UI", Font.BOLD, 13));
                statusLabel.setForeground(Color.WHITE);
                progressBar = new JProgressBar(0, 100);
                progressBar.setPreferredSize(new Dimension(310, 20));
                progressBar.setStringPainted(true);
                progressBar.setString("");
                progressBar.setForeground(GREEN);
                progressBar.setBackground(new Color(224, 235, 242));
                statusPanel.add(statusLabel, BorderLayout.CENTER);
                statusPanel.add(progressBar, BorderLayout.EAST);
                // The status bar stays hidden until Run is first pressed.
                statusPanel.setVisible(false);
                wrapper.add(statusPanel, BorderLayout.SOUTH);

                applicationRoot = wrapper;
                // Translates the whole wrapper, which reaches the header and passes over the
                // composer a second time. Because each text is rebuilt from its saved original,
                // repeating the pass gives the same result.
                applyLanguage(wrapper);

                frame.setContentPane(wrapper);
                frame.setMinimumSize(new Dimension(920, 680));
                Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
                // The window fills the screen minus a margin but is clamped to 920–1500 by
                // 760–1100. On a 1920×1080 screen: width min(1500, 1890) = 1500, height max(760,
                // min(1100, 1030)) = 1030.
                frame.setSize(Math.max(920, Math.min(1500, screen.width - 30)), Math.max(760, Math.min(1100, screen.height - 50)));
                frame.setLocationRelativeTo(null);
                frame.addWindowListener(new WindowAdapter()
                {
                    @Override
                    public void windowClosing(WindowEvent event)
                    {
                        frame.dispose();
                        System.exit(0);
                    }
                });
                frame.setVisible(true);
            }
        });
    }

    private static void installDefaults()
    {
        Font baseFont = new Font("Segoe UI", Font.PLAIN, 13);
        // Button and titled-border fonts are derived as bold from the plain 13-point base, while
        // labels, check boxes, combo boxes and text fields use the plain base.
        UIManager.put("Button.font", baseFont.deriveFont(Font.BOLD));
        UIManager.put("Label.font", baseFont);
        UIManager.put("CheckBox.font", baseFont);
        UIManager.put("ComboBox.font", baseFont);
        UIManager.put("TextField.font", baseFont);
        UIManager.put("TitledBorder.font", baseFont.deriveFont(Font.BOLD));
        UIManager.put("Panel.background", Color.WHITE);
        UIManager.put("SplitPane.background", Color.WHITE);
        // A fully transparent focus colour keeps the look and feel from drawing a visible focus
        // marker on buttons.
        UIManager.put("Button.focus", new Color(0, 0, 0, 0));
        UIManager.put("List.selectionBackground", new Color(219, 237, 251));
        UIManager.put("List.selectionForeground", TEXT);
        UIManager.put("ComboBox.selectionBackground", BLUE);
        UIManager.put("ComboBox.selectionForeground", Color.WHITE);
    }

    private static JButton createHeaderInfoButton()
    {
        // The literal "Info" text becomes the saved original on the first applyLanguage pass,
        // which later lets resizeLocalizedButton recognise this button in any language.
        JButton button = new JButton("Info", new InfoIcon());
        button.setUI(new RoundedButtonUI(BLUE));
        button.setForeground(Color.WHITE);
        button.setFont(new Font("Segoe UI", Font.BOLD, 12));
        button.setFocusPainted(false);
        button.setContentAreaFilled(false);
        button.setBorder(new EmptyBorder(3, 9, 3, 10));
        button.setIconTextGap(5);
        // A fixed 110×26 size keeps the button compact in the header row. resizeLocalizedButton
        // only ever widens it, never shortens it below 110.
        Dimension size = new Dimension(110, 26);
        button.setMinimumSize(size);
        button.setPreferredSize(size);
        button.setMaximumSize(size);
        button.setToolTipText("Informacija apie programą");
        button.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                showInfoDialog((Component) event.getSource());
            }
        });
        return button;
    }

    private static void showInfoDialog(Component owner)
    {
        // Registration is re-verified each time the dialog opens, which also re-runs the machine
        // code lookup.
        String status = isRegistered() ? tr("Registered") : tr("Not registered");
        String message = "Daldadex PDF Creator\n\n"
                + "Jonas Pavyzdys\n"
                + "UAB \"Pavyzdys\"\n"
                + tr("Program version") + ": " + APP_VERSION + "\n"
                + tr("Registration status") + ": " + status + "\n"
                + tr("Computer code") + ": " + getMachineCode() + "\n\n"
                + tr("Visual PDF document composer") + "\n"
                + tr("Memory limit") + ": 512 MB";
        Object[] options = new Object[]{tr("Request registration code"), tr("Register"), tr("Close")};
        // The returned index matches the options array: 0 is request, 1 is register and 2 is
        // close. Dismissing the dialog returns -1, which, like 2, does nothing. Close is the
        // default button.
        int answer = JOptionPane.showOptionDialog(owner, message, tr("About Daldadex PDF Creator"), JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[2]);
        if (answer == 0)
        {
            showRegistrationRequest(owner);
        }
        else if (answer == 1)
        {
            showRegistrationEntry(owner);
        }
    }

    private static void showRegistrationRequest(Component owner)
    {
        JTextField firstName = new JTextField();
        JTextField lastName = new JTextField();
        JTextField company = new JTextField();
        JTextField phone = new JTextField();
        JPanel form = new JPanel(new GridLayout(0, 2, 8, 8));
        form.add(new JLabel(tr("First name") + ":"));
        form.add(firstName);
        form.add(new JLabel(tr("Last name") + ":"));
        form.add(lastName);
        form.add(new JLabel(tr("Company") + ":"));
        form.add(company);
        form.add(new JLabel(tr("Phone number") + ":"));
        form.add(phone);
        if (JOptionPane.showConfirmDialog(owner, form, tr("Request registration code"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
        {
            return;
        }
        // All four fields must contain something other than whitespace. Values are trimmed again
        // when the mail body is built, so surrounding spaces never reach the message.
        if (firstName.getText().trim().length() == 0 || lastName.getText().trim().length() == 0 || company.getText().trim().length() == 0 || phone.getText().trim().length() == 0)
        {
            JOptionPane.showMessageDialog(owner, tr("Please fill in all fields"), tr("Request registration code"), JOptionPane.WARNING_MESSAGE);
            return;
        }
        try
        {
            String subject = "Daldadex PDF Creator - registration code request";
            String body = "First name: " + firstName.getText().trim() + "\r\n"
                    + "Last name: " + lastName.getText().trim() + "\r\n"
                    + "Company: " + company.getText().trim() + "\r\n"
                    + "Phone: " + phone.getText().trim() + "\r\n"
                    + "Computer code: " + getMachineCode() + "\r\n"
                    + "Program version: " + APP_VERSION;
            // The subject and body are percent-encoded through mailEncode so the line breaks and
            // spaces survive inside the mailto URI.
            String mailUri = "mailto:info@vendor.example?subject=" + mailEncode(subject) + "&body=" + mailEncode(body);
            // When the platform cannot open a mail client, an exception is thrown on purpose so
            // the catch block below shows the same fallback message that an actual mail failure
            // would.
            if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.MAIL))
            {
                throw new IllegalStateException(tr("Mail program is not available"));
            }
            Desktop.getDesktop().mail(new URI(mailUri));
        }
        catch (Exception e)
        {
            // The fallback message repeats the contact address and machine code, so the user can
            // still send the request by hand.
            JOptionPane.showMessageDialog(owner, tr("Unable to open the mail program") + ":\n" + e.getMessage()
                    + "\n\ninfo@vendor.example\n" + tr("Computer code") + ": " + getMachineCode(), tr("Request registration code"), JOptionPane.ERROR_MESSAGE);
        }
    }

    private static String mailEncode(String text) throws Exception
    {
        // URLEncoder does form encoding, which turns spaces into '+', but a mailto body needs %20.
        // For example "a b" becomes "a+b" and then "a%20b". A literal '+' in the input is already
        // encoded as %2B, so this replace never changes it.
        return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
    }

    private static void showRegistrationEntry(Component owner)
    {
        JTextArea code = new JTextArea(7, 44);
        code.setLineWrap(true);
        code.setWrapStyleWord(true);
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.add(new JLabel(tr("Enter the registration code") + ":"), BorderLayout.NORTH);
        panel.add(new JScrollPane(code), BorderLayout.CENTER);
        if (JOptionPane.showConfirmDialog(owner, panel, tr("Register"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
        {
            return;
        }
        // All whitespace is stripped, so a code pasted across several wrapped lines still decodes
        // as one Base64 string. The stripped form is also what gets stored.
        String value = code.getText().replaceAll("\\s+", "").trim();
        // The code is saved only after it verifies against this computer's machine code, so an
        // invalid entry never replaces a stored valid one.
        if (verifyRegistrationCode(value))
        {
            PREFS.put(LICENSE_PREF, value);
            JOptionPane.showMessageDialog(owner, tr("Registration completed successfully"), tr("Register"), JOptionPane.INFORMATION_MESSAGE);
        }
        else
        {
            JOptionPane.showMessageDialog(owner, tr("The registration code is invalid for this computer"), tr("Register"), JOptionPane.ERROR_MESSAGE);
        }
    }

    private static boolean isRegistered()
    {
        // An absent preference falls back to an empty string, which verifyRegistrationCode rejects
        // before doing any cryptography.
        return verifyRegistrationCode(PREFS.get(LICENSE_PREF, ""));
    }

    private static boolean verifyRegistrationCode(String code)
    {
        try
        {
            // Null or blank input returns false at once instead of reaching the Base64 decoder.
            if (code == null || code.trim().length() == 0)
            {
                return false;
            }
            byte[] publicKeyBytes = Base64.getDecoder().decode(LICENSE_PUBLIC_KEY);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKeyBytes));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(publicKey);
            // The signed message is the UTF-8 bytes of LICENSE_PREFIX followed by the machine
            // code, so a code verifies only on a computer that produces the same machine code.
            signature.update((LICENSE_PREFIX + getMachineCode()).getBytes("UTF-8"));
            // Whitespace is stripped again here because isRegistered passes the stored value
            // directly. Malformed Base64 throws and ends up in the catch, which returns false like
            // a bad signature.
            return signature.verify(Base64.getDecoder().decode(code.replaceAll("\\s+", "")));
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Builds a short, stable identifier for this computer by hashing either the Windows registry
     * MachineGuid or an environment-based fallback. It is shown in dialogs and mail requests, and
     * it is part of the message every registration code must sign.
     */
    private static String getMachineCode()
    {
        String raw = "";
        try
        {
            // Asks the Windows reg tool for the MachineGuid value, with stderr merged into stdout.
            // Any failure to start the tool or read its output is swallowed, and the fallback
            // below handles it.
            Process process = new ProcessBuilder("reg", "query", "HKLM\\SOFTWARE\\Microsoft\\Cryptography", "/v", "MachineGuid")
                    .redirectErrorStream(true)
                    .start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null)
            {
                // Only lines naming MachineGuid are used, and the value is taken as the last
                // whitespace-separated token, after the name and type columns. If several lines
                // match, the last one wins.
                if (line.toLowerCase().contains("machineguid"))
                {
                    String[] parts = line.trim().split("\\s+");
                    raw = parts[parts.length - 1];
                }
            }
            process.waitFor();
        }
        catch (Exception e)
        {
        }
        if (raw.length() == 0)
        {
            // The fallback joins computer name, OS name and architecture with '|'. A missing
            // COMPUTERNAME environment variable becomes the text "null" through string
            // concatenation, so the result is still deterministic.
            raw = System.getenv("COMPUTERNAME") + "|" + System.getProperty("os.name") + "|" + System.getProperty("os.arch");
        }
        try
        {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(raw.getBytes("UTF-8"));
            StringBuilder result = new StringBuilder();
            // Only the first 12 digest bytes are used, written as two-digit hex with a dash before
            // bytes 3, 6 and 9. The result is four groups of six hex characters, 27 characters in
            // all, such as "AAAAAA-BBBBBB-CCCCCC-DDDDDD".
            for (int i = 0; i < 12; i++)
            {
                if (i > 0 && i % 3 == 0)
                {
                    result.append('-');
                }
                result.append(String.format("%02X", digest[i]));
            }
            return result.toString();
        }
        catch (Exception e)
        {
            // Used only if SHA-256 or UTF-8 is unavailable. It yields a much shorter hex string,
            // which would no longer match codes issued for the hashed form.
            return Integer.toHexString(raw.hashCode()).toUpperCase();
        }
    }

    private static JComboBox createLanguageSelector()
    {
        final JComboBox selector = new JComboBox(new String[]{"LT", "EN", "RU"});
        // The stored language preselects the combo box. Because the listener is added afterwards,
        // this initial selection does not trigger a save or a re-translation.
        selector.setSelectedItem(language);
        selector.setFont(new Font("Segoe UI", Font.BOLD, 12));
        selector.setForeground(NAVY);
        selector.setBackground(Color.WHITE);
        selector.setPreferredSize(new Dimension(62, 26));
        selector.setToolTipText("LT / EN / RU");
        selector.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                // The choice is persisted at once, so loadInitialLanguage returns it on the next
                // start unless the system property overrides it.
                language = String.valueOf(selector.getSelectedItem());
                PREFS.put("language", language);
                if (composerRoot != null)
                {
                    // composerRoot is checked separately because it can be set before
                    // applicationRoot. Once both exist, the composer is translated twice, which
                    // gives the same text both times.
                    applyLanguage(composerRoot);
                }
                if (applicationRoot != null)
                {
                    applyLanguage(applicationRoot);
                }
            }
        });
        return selector;
    }

    /**
     * Recursively translates button text, label text and titled-border titles. The first text seen
     * on each component is saved as a client property, so every later pass translates from that
     * saved original and never from an already translated string. Text a component receives after
     * its first visit is not picked up, because the saved original stays in place.
     */
    private static void applyLanguage(Component root)
    {
        if (root instanceof AbstractButton)
        {
            AbstractButton button = (AbstractButton) root;
            Object saved = button.getClientProperty("daldadex.originalText");
            if (saved == null)
            {
                // A null text is saved as an empty string, and components whose original is empty
                // are never rewritten. That leaves icon-only buttons alone.
                saved = button.getText() == null ? "" : button.getText();
                button.putClientProperty("daldadex.originalText", saved);
            }
            if (saved.toString().length() > 0)
            {
                button.setText(tr(saved.toString()));
            }
            // Translations have different lengths, so visible buttons are resized after every
            // pass. Hidden buttons are skipped so they keep the zero sizes styleTree gave them.
            if (button instanceof JButton && button.isVisible())
            {
                resizeLocalizedButton((JButton) button);
            }
        }
        else if (root instanceof JLabel && !(root instanceof JHelpLabel))
        {
            JLabel label = (JLabel) root;
            Object saved = label.getClientProperty("daldadex.originalText");
            if (saved == null)
            {
                saved = label.getText() == null ? "" : label.getText();
                label.putClientProperty("daldadex.originalText", saved);
            }
            if (saved.toString().length() > 0)
            {
                label.setText(tr(saved.toString()));
            }
        }
        if (root instanceof JComponent)
        {
            JComponent comp = (JComponent) root;
            // Any JComponent, including the buttons and labels handled above, can also carry a
            // titled border. Its title is saved and translated under a separate key so it does not
            // clash with the component's own text.
            if (comp.getBorder() instanceof TitledBorder)
            {
                TitledBorder border = (TitledBorder) comp.getBorder();
                Object saved = comp.getClientProperty("daldadex.originalBorderTitle");
                if (saved == null)
                {
                    saved = border.getTitle() == null ? "" : border.getTitle();
                    comp.putClientProperty("daldadex.originalBorderTitle", saved);
                }
                if (saved.toString().length() > 0)
                {
                    border.setTitle(tr(saved.toString()));
                }
            }
        }
        if (root instanceof Container)
        {
            Component[] children = ((Container) root).getComponents();
            for (int i = 0; i < children.length; i++)
            {
                applyLanguage(children[i]);
            }
        }
    }

    /**
     * Maps an English UI string to Lithuanian or Russian. It returns the input unchanged for EN,
     * for null and for any string it does not recognise. Matching uses the trimmed text, but an
     * unmatched string is returned untrimmed. Checks run in order, so specific matches must stay
     * above the broader "contains" rules that follow them.
     */
    private static String tr(String text)
    {
        if (text == null || "EN".equals(language))
        {
            return text;
        }
        String raw = text.trim();
        // Every language other than EN and LT takes the second branch of each ternary, so any
        // unknown code stored in preferences also gets the Russian text.
        boolean lt = "LT".equals(language);
        // Case-insensitive checks cover UI texts from the composer whose capitalisation may vary.
        // The exact-match checks further down cover strings passed from this class, where the
        // spelling is fixed.
        if (raw.equalsIgnoreCase("Info")) return lt ? "Informacija" : "Инфо";
        if (raw.equalsIgnoreCase("Add")) return lt ? "Pridėti" : "Добавить";
        if (raw.equalsIgnoreCase("Clear")) return lt ? "Išvalyti" : "Очистить";
        if (raw.equalsIgnoreCase("Zoom in")) return lt ? "Didinti" : "Увеличить";
        if (raw.equalsIgnoreCase("Zoom out")) return lt ? "Mažinti" : "Уменьшить";
        if (raw.equalsIgnoreCase("Move Up")) return lt ? "Perkelti aukštyn" : "Переместить вверх";
        if (raw.equalsIgnoreCase("Move Down")) return lt ? "Perkelti žemyn" : "Переместить вниз";
        if (raw.equalsIgnoreCase("Delete")) return lt ? "Pašalinti" : "Удалить";
        if (raw.equalsIgnoreCase("Undelete")) return lt ? "Atkurti" : "Восстановить";
        if (raw.equalsIgnoreCase("Rotate right")) return lt ? "Pasukti dešinėn" : "Повернуть вправо";
        if (raw.equalsIgnoreCase("Rotate left")) return lt ? "Pasukti kairėn" : "Повернуть влево";
        if (raw.equalsIgnoreCase("Browse")) return lt ? "Pasirinkti" : "Выбрать";
        if (raw.equalsIgnoreCase("Run")) return lt ? "Sukurti PDF" : "Создать PDF";
        if (raw.equalsIgnoreCase("Overwrite if already exists")) return lt ? "Perrašyti, jei failas jau yra" : "Перезаписать существующий файл";
        // The exact "Output compressed" label must be checked before the broader rule below.
        // Otherwise it would get the plural "file / files" wording.
        if (raw.equalsIgnoreCase("Output compressed")) return lt ? "Suspausti išvesties failą" : "Сжать выходной файл";
        if (raw.toLowerCase().contains("compress") && raw.toLowerCase().contains("output")) return lt ? "Suspausti išvesties failą / failus" : "Сжать выходной файл / файлы";
        // Also matches "Output PDF version (created file):", the text styleTree writes onto the
        // PDF version label, so that rewritten label is translated as well.
        if (raw.toLowerCase().contains("output pdf version") || raw.toLowerCase().contains("output document pdf version")) return lt ? "Išvesties PDF versija:" : "Версия выходного PDF:";
        if (raw.equalsIgnoreCase("Destination output file")) return lt ? "Išvesties failas" : "Выходной файл";
        if (raw.equalsIgnoreCase("Visual document composer")) return lt ? "Vaizdinis dokumentų komponavimas" : "Визуальная компоновка документов";
        if (raw.equals("Visual PDF document composer")) return lt ? "Vaizdinis PDF dokumentų komponavimas" : "Визуальная компоновка PDF-документов";
        if (raw.equals("Memory limit")) return lt ? "Atminties riba" : "Лимит памяти";
        if (raw.equals("Program version")) return lt ? "Programos versija" : "Версия программы";
        if (raw.equals("Registration status")) return lt ? "Registracijos būsena" : "Статус регистрации";
        if (raw.equals("Registered")) return lt ? "Registruota" : "Зарегистрировано";
        if (raw.equals("Not registered")) return lt ? "Neregistruota" : "Не зарегистрировано";
        if (raw.equals("Computer code")) return lt ? "Kompiuterio kodas" : "Код компьютера";
        if (raw.equals("Request registration code")) return lt ? "Užklausti registracijos kodo" : "Запросить код регистрации";
        if (raw.equals("Register")) return lt ? "Registruoti" : "Зарегистрировать";
        if (raw.equals("Close")) return lt ? "Uždaryti" : "Закрыть";
        if (raw.equals("First name")) return lt ? "Vardas" : "Имя";
        if (raw.equals("Last name")) return lt ? "Pavardė" : "Фамилия";
        if (raw.equals("Company")) return lt ? "Įmonė" : "Компания";
        if (raw.equals("Phone number")) return lt ? "Telefono numeris" : "Номер телефона";
        if (raw.equals("Please fill in all fields")) return lt ? "Užpildykite visus laukus" : "Заполните все поля";
        if (raw.equals("Mail program is not available")) return lt ? "Pašto programa nepasiekiama" : "Почтовая программа недоступна";
        if (raw.equals("Unable to open the mail program")) return lt ? "Nepavyko atidaryti pašto programos" : "Не удалось открыть почтовую программу";
        if (raw.equals("Enter the registration code")) return lt ? "Įveskite registracijos kodą" : "Введите код регистрации";
        if (raw.equals("Registration completed successfully")) return lt ? "Registracija sėkmingai baigta" : "Регистрация успешно завершена";
        if (raw.equals("The registration code is invalid for this computer")) return lt ? "Registracijos kodas šiam kompiuteriui netinka" : "Код регистрации недействителен для этого компьютера";
        if (raw.equals("About Daldadex PDF Creator")) return lt ? "Apie Daldadex PDF Creator" : "О программе Daldadex PDF Creator";
        if (raw.equals("Unable to open the PDF save window")) return lt ? "Nepavyko atidaryti PDF išsaugojimo lango" : "Не удалось открыть окно сохранения PDF";
        if (raw.equals("Choose the destination PDF file first")) return lt ? "Pirmiausia pasirinkite išvesties PDF failą" : "Сначала выберите выходной PDF-файл";
        if (raw.equals("Destination required")) return lt ? "Reikia pasirinkti failą" : "Выберите файл";
        if (raw.equals("Creating PDF")) return lt ? "Kuriamas PDF" : "Создание PDF";
        if (raw.equals("Creating")) return lt ? "Kuriama" : "Создание";
        if (raw.equals("Saved")) return lt ? "Išsaugota" : "Сохранено";
        if (raw.equals("PDF file saved successfully")) return lt ? "PDF failas sėkmingai išsaugotas" : "PDF-файл успешно сохранён";
        if (raw.equals("Check result")) return lt ? "Patikrinkite rezultatą" : "Проверьте результат";
        if (raw.equals("No saved file was detected. Check the selected destination.")) return lt ? "Išsaugintas failas neaptiktas. Patikrinkite pasirinktą vietą." : "Сохранённый файл не обнаружен. Проверьте выбранное место.";
        if (raw.equals("Drag PDF documents here")) return lt ? "PDF dokumentus užtempkite čia" : "Перетащите PDF-документы сюда";
        return text;
    }

    /**
     * Walks the composer tree on every timer tick and applies the look by component type. One-time
     * work such as installing a UI delegate, renderer or listener is guarded by a client-property
     * flag so repeated ticks do not stack it. Hidden components return early, so their own
     * children are never visited.
     */
    private static void styleTree(Component component)
    {
        if (component instanceof JButton)
        {
            JButton button = (JButton) component;
            
            // Hide icon-only info buttons
            String iconInfo = button.getIcon() == null ? "" : button.getIcon().toString().toLowerCase();
            // An icon's toString is usually its image location, so an icon-only button is hidden
            // when that text mentions "info". Shrinking all three sizes to zero also keeps the
            // layout from reserving space for it.
            if ((button.getText() == null || button.getText().trim().length() == 0) && iconInfo.contains("info"))
            {
                button.setVisible(false);
                Dimension zero = new Dimension(0, 0);
                button.setMinimumSize(zero);
                button.setPreferredSize(zero);
                button.setMaximumSize(zero);
                return;
            }

            // Hide the reverse button.
            if (button.getText() != null && "reverse".equalsIgnoreCase(button.getText().trim()))
            {
                button.setVisible(false);
                Dimension zero = new Dimension(0, 0);
                button.setMinimumSize(zero);
                button.setPreferredSize(zero);
                button.setMaximumSize(zero);
                return;
            }

            // Hide the move buttons.
            if (button.getText() != null)
            {
                String reduced = button.getText().trim().toLowerCase();
                if ("move on top".equals(reduced) || "move to bottom".equals(reduced) || "move on bottom".equals(reduced) || "move up".equals(reduced) || "move down".equals(reduced))
                {
                    button.setVisible(false);
                    Dimension zero = new Dimension(0, 0);
                    button.setMinimumSize(zero);
                    button.setPreferredSize(zero);
                    button.setMaximumSize(zero);
                    return;
                }
            }

            // Classification, UI delegate, icon and special handling happen only once per button.
            // That keeps a restyle from replacing the Browse listener or adding a second Run
            // listener every 600 ms.
            if (!Boolean.TRUE.equals(button.getClientProperty("daldadex.styled")))
            {
                String action = actionFor(button);
                button.putClientProperty("daldadex.action", action);
                button.putClientProperty("daldadex.styled", Boolean.TRUE);
                button.setUI(new RoundedButtonUI(colorFor(action)));
                // The original icon is replaced by one drawn from the action class, so the width
                // calculation below always uses the 58-pixel text-plus-icon allowance.
                button.setIcon(new ActionIcon(action, 19, Color.WHITE));
                button.setBorder(new EmptyBorder(8, 13, 8, 13));
                // Width is the larger of 92 and the text width plus 58. Text 40 pixels wide gives
                // max(92, 98) = 98, and the height is fixed at 42 pixels.
                int preferredWidth = Math.max(92, (button.getText() == null ? 0 : button.getFontMetrics(button.getFont()).stringWidth(button.getText())) + (button.getIcon() == null ? 28 : 58));
                Dimension standard = new Dimension(preferredWidth, 42);
                button.setMinimumSize(standard);
                button.setPreferredSize(standard);
                button.setMaximumSize(standard);
                // The Browse button is matched by its English text, which works because the first
                // styling always runs before applyLanguage has rewritten that text.
                if ("browse".equalsIgnoreCase(button.getText()))
                {
                    Dimension fileButton = new Dimension(Math.max(150, preferredWidth), 36);
                    button.setMinimumSize(fileButton);
                    button.setPreferredSize(fileButton);
                    button.setMaximumSize(fileButton);
                    adjustBrowseLayout(button);
                    installNativeBrowseAction(button);
                }
                if ("run".equals(action))
                {
                    installRunFeedback(button);
                }
            }
            // These properties are re-applied on every pass because the composer may reset them.
            // Opaque and filled must stay off so RoundedButtonUI is the only thing painting the
            // background.
            button.setOpaque(false);
            button.setContentAreaFilled(false);
            button.setFocusPainted(false);
            button.setForeground(Color.WHITE);
            button.setFont(new Font("Segoe UI", Font.BOLD, 13));
            button.setIconTextGap(8);
            // Buttons stacked in a vertical BoxLayout are right-aligned and their column is
            // re-equalised every pass, because widths change after translation.
            if (button.getParent() != null && button.getParent().getLayout() instanceof BoxLayout)
            {
                BoxLayout layout = (BoxLayout) button.getParent().getLayout();
                if (layout.getAxis() == BoxLayout.Y_AXIS || layout.getAxis() == BoxLayout.PAGE_AXIS)
                {
                    button.setAlignmentX(Component.RIGHT_ALIGNMENT);
                    alignVerticalButtonColumn(button.getParent());
                }
            }
        }
        else if (component instanceof JComboBox)
        {
            JComboBox comboBox = (JComboBox) component;
            if (!Boolean.TRUE.equals(comboBox.getClientProperty("daldadex.ui")))
            {
                comboBox.setUI(new ModernComboBoxUI());
                comboBox.putClientProperty("daldadex.ui", Boolean.TRUE);
            }
            // This branch reaches every combo box in the composer tree. All of them get the same
            // 245×28 size and the same tooltip, while adjustPdfVersionLayout only moves the one
            // whose parent uses a SpringLayout with a matching label.
            comboBox.setFont(new Font("Segoe UI", Font.BOLD, 13));
            comboBox.setBackground(PALE);
            comboBox.setForeground(NAVY);
            comboBox.setToolTipText("Pasirinkite kurią PDF standarto versiją turės sukurtas dokumentas");
            comboBox.setBorder(new CompoundBorder(new RoundBorder(BLUE, 12, 2), new EmptyBorder(5, 10, 5, 8)));
            comboBox.setPreferredSize(new Dimension(245, 28));
            comboBox.setMinimumSize(new Dimension(245, 28));
            comboBox.setMaximumSize(new Dimension(245, 28));
            adjustPdfVersionLayout(comboBox);
            if (!Boolean.TRUE.equals(comboBox.getClientProperty("daldadex.renderer")))
            {
                comboBox.setRenderer(new PdfVersionRenderer());
                comboBox.putClientProperty("daldadex.renderer", Boolean.TRUE);
            }
        }
        else if (component instanceof JCheckBox)
        {
            JCheckBox checkBox = (JCheckBox) component;
            checkBox.setFont(new Font("Segoe UI", Font.BOLD, 13));
            checkBox.setForeground(TEXT);
            checkBox.setOpaque(false);
            checkBox.setIcon(new CheckIcon(false));
            checkBox.setSelectedIcon(new CheckIcon(true));
            checkBox.setDisabledIcon(new CheckIcon(false, true));
            checkBox.setDisabledSelectedIcon(new CheckIcon(true, true));
            checkBox.setIconTextGap(9);
            // A check box is at least 220 pixels wide, or its text width plus 48 for the 22-pixel
            // icon, the 9-pixel gap and padding. Text 150 pixels wide gives max(220, 198) = 220.
            int preferredWidth = checkBox.getFontMetrics(checkBox.getFont()).stringWidth(checkBox.getText() == null ? "" : checkBox.getText()) + 48;
            checkBox.setPreferredSize(new Dimension(Math.max(220, preferredWidth), 30));
        }
        else if (component instanceof JTextField)
        {
            JTextField field = (JTextField) component;
            field.setFont(new Font("Segoe UI", Font.PLAIN, 16));
            field.setForeground(TEXT);
            field.setBackground(Color.WHITE);
            field.setBorder(new CompoundBorder(new RoundBorder(new Color(147, 166, 180), 12, 1), new EmptyBorder(6, 10, 6, 10)));
            field.setMinimumSize(new Dimension(180, 36));
            // The current preferred width is read before the new font has been measured, so the
            // field keeps at least 300 pixels, and only grows past that if its preferred width was
            // already larger.
            field.setPreferredSize(new Dimension(Math.max(300, field.getPreferredSize().width), 36));
        }
        else if (component instanceof JList)
        {
            JList list = (JList) component;
            // Only lists inside the input-documents panel get the drag-here watermark. Other lists
            // keep their UI but still receive the rounded cell renderer below.
            if (isInsideInputDocuments(list) && !Boolean.TRUE.equals(list.getClientProperty("daldadex.watermarkUI")))
            {
                list.setUI(new WatermarkListUI());
                list.putClientProperty("daldadex.watermarkUI", Boolean.TRUE);
            }
            list.setBackground(new Color(247, 250, 252));
            list.setSelectionBackground(new Color(219, 237, 251));
            list.setSelectionForeground(TEXT);
            list.setBorder(new EmptyBorder(10, 10, 10, 10));
            if (!Boolean.TRUE.equals(list.getClientProperty("daldadex.renderer")))
            {
                // The existing renderer is wrapped rather than replaced, so the composer's cell
                // content is kept and only the colours and borders change. The flag stops the
                // wrappers from nesting on later passes.
                list.setCellRenderer(new ModernListRenderer(list.getCellRenderer()));
                list.putClientProperty("daldadex.renderer", Boolean.TRUE);
            }
        }
        else if (component instanceof JScrollPane)
        {
            JScrollPane scroll = (JScrollPane) component;
            scroll.setBorder(new RoundBorder(new Color(190, 207, 220), 16, 1));
            scroll.getViewport().setBackground(new Color(247, 250, 252));
        }
        else if (component instanceof JTabbedPane)
        {
            JTabbedPane tabs = (JTabbedPane) component;
            if (!Boolean.TRUE.equals(tabs.getClientProperty("daldadex.styled")))
            {
                tabs.setUI(new ModernTabbedPaneUI());
                tabs.putClientProperty("daldadex.styled", Boolean.TRUE);
            }
            tabs.setFont(new Font("Segoe UI", Font.BOLD, 13));
            tabs.setForeground(NAVY);
            tabs.setBackground(new Color(232, 240, 247));
            tabs.setBorder(new EmptyBorder(6, 6, 6, 6));
            if (tabs instanceof CloseableTabbedPane)
            {
                ((CloseableTabbedPane) tabs).setCloseIcons(new CloseIcon(new Color(91, 109, 124), false), new CloseIcon(RED, false), new CloseIcon(adjust(RED, -30), true));
            }
        }
        else if (component instanceof JSplitPane)
        {
            JSplitPane split = (JSplitPane) component;
            Component left = split.getTopComponent();
            if (left != null && left.getClass().getName().endsWith("JVisualMultiSelectionPanel") && !Boolean.TRUE.equals(split.getClientProperty("daldadex.inputHeight")))
            {
                // The top input panel gets 64% of the height and of any later resize. The flag
                // applies this once, so a divider the user has dragged is not reset by the timer.
                split.setResizeWeight(0.64);
                split.setDividerLocation(0.64);
                split.putClientProperty("daldadex.inputHeight", Boolean.TRUE);
            }
        }
        else if (component instanceof JHelpLabel)
        {
            JHelpLabel helpLabel = (JHelpLabel) component;
            helpLabel.setVisible(false);
            Dimension zero = new Dimension(0, 0);
            helpLabel.setMinimumSize(zero);
            helpLabel.setPreferredSize(zero);
            helpLabel.setMaximumSize(zero);
        }
        else if (component instanceof JLabel)
        {
            JLabel label = (JLabel) component;
            
            // Hide labels showing the info.png icon
            String iconInfo = label.getIcon() == null ? "" : label.getIcon().toString().toLowerCase();
            if (iconInfo.contains("info.png"))
            {
                label.setVisible(false);
                Dimension zero = new Dimension(0, 0);
                label.setMinimumSize(zero);
                label.setPreferredSize(zero);
                label.setMaximumSize(zero);
                return;
            }
            
            String text = label.getText();
            // Matches the composer's original label once and renames it in English. This runs
            // before applyLanguage saves an original, so the new text becomes the original that tr
            // later translates. Later passes no longer match because the text has changed.
            if (text != null && text.toLowerCase().contains("output document pdf version"))
            {
                label.setText("Output PDF version (created file):");
                label.setFont(new Font("Segoe UI", Font.BOLD, 13));
                label.setForeground(NAVY);
                label.setToolTipText("Nustato, su kuria PDF standarto versija bus išsaugotas sukurtas failas");
            }
        }
        else if (component instanceof AbstractButton)
        {
            component.setFont(new Font("Segoe UI", Font.PLAIN, 13));
        }
        else if (component instanceof JPanel)
        {
            component.setBackground(Color.WHITE);
        }
        else if (component instanceof JComponent)
        {
            component.setForeground(TEXT);
        }
        if (component instanceof Container)
        {
            Component[] children = ((Container) component).getComponents();
            for (int i = 0; i < children.length; i++)
            {
                styleTree(children[i]);
            }
        }
    }

    /**
     * Picks an action class from the lowercased text, tooltip and icon description together,
     * checking them in a fixed order. So "Undelete" contains "delete" and becomes remove, "Move
     * Up" becomes up, and any mention of "add" or "open" anywhere becomes open. The result chooses
     * the colour and icon.
     */
    private static String actionFor(AbstractButton button)
    {
        String combined = ((button.getText() == null ? "" : button.getText()) + " " +
                (button.getToolTipText() == null ? "" : button.getToolTipText()) + " " +
                (button.getIcon() == null ? "" : button.getIcon().toString())).toLowerCase();
        if (combined.contains("browse") || combined.contains("open") || combined.contains("add"))
        {
            return "open";
        }
        if (combined.contains("run") || combined.contains("execute"))
        {
            return "run";
        }
        if (combined.contains("clear") || combined.contains("remove") || combined.contains("delete"))
        {
            return "remove";
        }
        if (combined.contains("zoom in"))
        {
            return "zoom-in";
        }
        if (combined.contains("zoom out"))
        {
            return "zoom-out";
        }
        if (combined.contains("up") || combined.contains("top"))
        {
            return "up";
        }
        if (combined.contains("down") || combined.contains("bottom"))
        {
            return "down";
        }
        // "anticlockwise" contains "clockwise", so the left-rotation check must stay before the
        // right-rotation one, whose bare "rotate" also catches any other rotate text.
        if (combined.contains("rotate left") || combined.contains("anticlockwise"))
        {
            return "rotate-left";
        }
        if (combined.contains("rotate right") || combined.contains("clockwise") || combined.contains("rotate"))
        {
            return "rotate-right";
        }
        if (combined.contains("reverse"))
        {
            return "reverse";
        }
        return "document";
    }

    private static Color colorFor(String action)
    {
        if ("run".equals(action))
        {
            return GREEN;
        }
        if ("remove".equals(action))
        {
            return RED;
        }
        if (action.startsWith("zoom") || action.startsWith("rotate"))
        {
            return PURPLE;
        }
        if ("up".equals(action) || "down".equals(action) || "reverse".equals(action))
        {
            return ORANGE;
        }
        return BLUE;
    }

    /**
     * Shifts all three channels by the same amount, clamped to 0–255, and returns an opaque
     * colour. RED (218, 76, 83) with -30 gives (188, 46, 53).
     */
    private static Color adjust(Color color, int delta)
    {
        return new Color(Math.max(0, Math.min(255, color.getRed() + delta)), Math.max(0, Math.min(255, color.getGreen() + delta)), Math.max(0, Math.min(255, color.getBlue() + delta)));
    }


    /**
     * Recomputes a button's size after translation from the live text width, with a 96-pixel
     * minimum and a 62-pixel allowance for the icon. The saved original text identifies the header
     * Info button and the Browse button whatever language they are shown in.
     */
    private static void resizeLocalizedButton(JButton button)
    {
        String text = button.getText() == null ? "" : button.getText();
        int width = Math.max(96, button.getFontMetrics(button.getFont()).stringWidth(text) + (button.getIcon() == null ? 34 : 62));
        int height = Math.max(42, button.getPreferredSize().height);
        Object original = button.getClientProperty("daldadex.originalText");
        // Only the header copy of Info lives in a FlowLayout, so only it keeps the compact
        // 26-pixel height and a width of at least 110.
        if (original != null && "info".equalsIgnoreCase(original.toString()) && button.getParent() != null && button.getParent().getLayout() instanceof FlowLayout)
        {
            Dimension compactInfo = new Dimension(Math.max(110, width), 26);
            button.setMinimumSize(compactInfo);
            button.setPreferredSize(compactInfo);
            button.setMaximumSize(compactInfo);
            return;
        }
        if (original != null && "browse".equalsIgnoreCase(original.toString()))
        {
            // Browse keeps at least 165 pixels and a fixed 36-pixel height, so it lines up with
            // the 36-pixel destination field that adjustBrowseLayout sizes.
            width = Math.max(165, width);
            height = 36;
        }
        Dimension size = new Dimension(width, height);
        button.setMinimumSize(size);
        button.setPreferredSize(size);
        button.setMaximumSize(size);
        if (button.getParent() != null && button.getParent().getLayout() instanceof BoxLayout)
        {
            BoxLayout layout = (BoxLayout) button.getParent().getLayout();
            if (layout.getAxis() == BoxLayout.Y_AXIS || layout.getAxis() == BoxLayout.PAGE_AXIS)
            {
                alignVerticalButtonColumn(button.getParent());
            }
        }
    }

    /**
     * Re-anchors the combo box to the PDF version label inside a SpringLayout parent and enlarges
     * that panel to fit. It does nothing for other parents or when no label matches.
     */
    private static void adjustPdfVersionLayout(JComboBox comboBox)
    {
        Container parent = comboBox.getParent();
        if (parent == null || !(parent.getLayout() instanceof SpringLayout))
        {
            return;
        }
        SpringLayout layout = (SpringLayout) parent.getLayout();
        JLabel label = null;
        Component[] children = parent.getComponents();
        for (int i = 0; i < children.length; i++)
        {
            if (children[i] instanceof JLabel)
            {
                JLabel candidate = (JLabel) children[i];
                String text = candidate.getText() == null ? "" : candidate.getText().toLowerCase();
                Object original = candidate.getClientProperty("daldadex.originalText");
                String originalText = original == null ? "" : original.toString().toLowerCase();
                // The label is found by its English, Lithuanian or Russian text, or by its saved
                // original, so the search still works after translation.
                if (text.contains("pdf version") || text.contains("pdf versija") || text.contains("версия") || originalText.contains("pdf version"))
                {
                    label = candidate;
                    break;
                }
            }
        }
        if (label == null)
        {
            return;
        }
        // Place the combo box to the right of the PDF version label.
        layout.putConstraint(SpringLayout.NORTH, comboBox, -5, SpringLayout.NORTH, label);
        // The offsets are relative to the label. North -5 and south +23 give a height of 28. West
        // +270 and east +515 give a width of 245, the same fixed size styleTree sets.
        layout.putConstraint(SpringLayout.SOUTH, comboBox, 23, SpringLayout.NORTH, label);
        layout.putConstraint(SpringLayout.WEST, comboBox, 270, SpringLayout.WEST, label);
        layout.putConstraint(SpringLayout.EAST, comboBox, 515, SpringLayout.WEST, label);
        // The panel is forced to a height of 185, and its width only grows, never going below 620.
        Dimension panelSize = new Dimension(Math.max(620, parent.getPreferredSize().width), 185);
        parent.setMinimumSize(new Dimension(500, 170));
        parent.setPreferredSize(panelSize);
        parent.revalidate();
    }

    private static void adjustBrowseLayout(JButton button)
    {
        Container parent = button.getParent();
        if (parent == null || !(parent.getLayout() instanceof SpringLayout))
        {
            return;
        }
        SpringLayout layout = (SpringLayout) parent.getLayout();
        // Pin the button to the right edge and align the first text field with it.
        layout.putConstraint(SpringLayout.EAST, button, -10, SpringLayout.EAST, parent);
        // With east at -10 and west at -180, both measured from the parent's right edge, the
        // button is 170 pixels wide and stays pinned as the panel resizes.
        layout.putConstraint(SpringLayout.WEST, button, -180, SpringLayout.EAST, parent);
        JTextField field = null;
        Component[] children = parent.getComponents();
        for (int i = 0; i < children.length; i++)
        {
            if (children[i] instanceof JTextField)
            {
                field = (JTextField) children[i];
                break;
            }
        }
        if (field != null)
        {
            // The field is made 36 pixels tall, and the button spans the 36 pixels ending at the
            // field's bottom, so both share one row. The field's right edge at -190 leaves a
            // 10-pixel gap before the button's left edge at -180.
            layout.putConstraint(SpringLayout.SOUTH, field, 36, SpringLayout.NORTH, field);
            layout.putConstraint(SpringLayout.NORTH, button, -36, SpringLayout.SOUTH, field);
            layout.putConstraint(SpringLayout.SOUTH, button, 0, SpringLayout.SOUTH, field);
            layout.putConstraint(SpringLayout.EAST, field, -190, SpringLayout.EAST, parent);
        }
        parent.revalidate();
    }

    /**
     * Walks up the ancestors and matches the input-documents panel by class-name suffix, so a
     * subclass whose name ends the same way also counts.
     */
    private static boolean isInsideInputDocuments(Component component)
    {
        Container current = component.getParent();
        while (current != null)
        {
            if (current.getClass().getName().endsWith("JVisualMultiSelectionPanel"))
            {
                return true;
            }
            current = current.getParent();
        }
        return false;
    }


    private static void installNativeBrowseAction(JButton browse)
    {
        // Replace the existing Browse listeners with a native Windows save dialog.
        if (Boolean.TRUE.equals(browse.getClientProperty("daldadex.nativeBrowse")))
        {
            return;
        }
        // Every listener already on the button is removed, so only the dialog below runs. The flag
        // set at the end stops a later restyle from removing this new listener too.
        ActionListener[] old = browse.getActionListeners();
        for (int i = 0; i < old.length; i++)
        {
            browse.removeActionListener(old[i]);
        }
        browse.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                try
                {
                    String saveDialogTitle = "LT".equals(language) ? "Išsaugoti sukurtą PDF" : ("RU".equals(language) ? "Сохранить созданный PDF" : "Save composed PDF");
                    // The script sets UTF-8 console output so non-ASCII paths read back correctly,
                    // shows a Windows Forms save dialog starting in Documents, and writes the
                    // chosen path only when the user confirms.
                    String script = "[Console]::OutputEncoding=New-Object System.Text.UTF8Encoding $false; "
                            + "Add-Type -AssemblyName System.Windows.Forms; "
                            + "$d=New-Object System.Windows.Forms.SaveFileDialog; "
                            + "$d.Title='" + saveDialogTitle + "'; "
                            + "$d.InitialDirectory=[Environment]::GetFolderPath('MyDocuments'); "
                            + "$d.Filter='PDF files (*.pdf)|*.pdf'; "
                            + "$d.DefaultExt='pdf'; "
                            + "$d.AddExtension=$true; "
                            + "$d.RestoreDirectory=$true; "
                            + "if($d.ShowDialog() -eq [System.Windows.Forms.DialogResult]::OK){[Console]::Out.Write($d.FileName)}";
                    // -STA is passed because Windows Forms dialogs require a single-threaded
                    // apartment, and -NoProfile keeps user profile scripts out of the run.
                    Process process = new ProcessBuilder("powershell.exe", "-NoProfile", "-STA", "-Command", script)
                            .redirectErrorStream(true)
                            .start();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
                    StringBuilder output = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null)
                    {
                        // Lines are joined without separators, so a path written without a newline
                        // comes back whole. An empty result means the dialog was cancelled and
                        // nothing changes.
                        output.append(line);
                    }
                    process.waitFor();
                    String selected = output.toString().trim();
                    if (selected.length() == 0)
                    {
                        return;
                    }
                    // The .pdf suffix is added when missing, because installRunFeedback later
                    // looks for a field whose text contains ".pdf".
                    if (!selected.toLowerCase().endsWith(".pdf"))
                    {
                        selected += ".pdf";
                    }
                    Container row = browse.getParent();
                    if (row != null)
                    {
                        Component[] children = row.getComponents();
                        for (int i = 0; i < children.length; i++)
                        {
                            // Only the first text field in the button's own row receives the path,
                            // which is the field adjustBrowseLayout placed beside it.
                            if (children[i] instanceof JTextField)
                            {
                                ((JTextField) children[i]).setText(selected);
                                break;
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    JOptionPane.showMessageDialog(browse, tr("Unable to open the PDF save window") + ":\n" + e.getMessage(), "Daldadex PDF Creator", JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        browse.putClientProperty("daldadex.nativeBrowse", Boolean.TRUE);
    }

    /**
     * Adds a listener alongside the composer's own Run listeners that reports progress in the
     * status bar. It polls for the output file instead of hooking into the save itself, and once
     * the file is complete it rewrites the file's metadata.
     */
    private static void installRunFeedback(JButton run)
    {
        if (Boolean.TRUE.equals(run.getClientProperty("daldadex.runFeedback")))
        {
            return;
        }
        run.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                // The destination is the first text field, searched depth-first from the root
                // pane, whose text contains ".pdf". With no such field, the status bar asks for a
                // destination and polling never starts.
                JTextField destination = findDestinationField(SwingUtilities.getRootPane(run));
                if (destination == null || destination.getText().trim().length() == 0)
                {
                    statusPanel.setVisible(true);
                    statusPanel.getParent().revalidate();
                    statusLabel.setText(tr("Choose the destination PDF file first"));
                    progressBar.setValue(0);
                    progressBar.setString(tr("Destination required"));
                    return;
                }
                final File output = new File(destination.getText().trim());
                final long started = System.currentTimeMillis();
                statusPanel.setVisible(true);
                statusPanel.getParent().revalidate();
                progressBar.setIndeterminate(true);
                progressBar.setStringPainted(true);
                progressBar.setString(tr("Creating PDF") + "…");
                statusLabel.setText(tr("Creating") + ": " + output.getAbsolutePath());
                // Single-element arrays hold the mutable size and counter, because the anonymous
                // listener can only capture effectively final locals.
                final long[] previousSize = new long[]{-1};
                final int[] stableChecks = new int[]{0};
                // The timer is created without a listener first so that the listener can refer to
                // it and stop itself.
                final Timer checker = new Timer(500, null);
                checker.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent ignored)
                    {
                        // Only a non-empty file modified no earlier than one second before Run
                        // counts, which keeps an older file at the same path from being taken as
                        // the new result.
                        if (output.isFile() && output.length() > 0 && output.lastModified() >= started - 1000)
                        {
                            long currentSize = output.length();
                            // A tick counts as stable only when the size equals the previous
                            // reading and the file has not been modified for over 700 ms. Any
                            // change resets the counter and records the new size.
                            if (currentSize == previousSize[0] && System.currentTimeMillis() - output.lastModified() > 700)
                            {
                                stableChecks[0]++;
                            }
                            else
                            {
                                stableChecks[0] = 0;
                                previousSize[0] = currentSize;
                            }
                            // Two consecutive stable ticks are required. The first sighting only
                            // records the size, so completion needs at least three 500 ms ticks,
                            // roughly 1.5 seconds after the file appears.
                            if (stableChecks[0] < 2)
                            {
                                return;
                            }
                            checker.stop();
                            try
                            {
                                // A metadata failure is only printed. The status and dialog below
                                // still report the file as saved, because the composer's output is
                                // left in place.
                                applyDaldadexPdfMetadata(output);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            progressBar.setIndeterminate(false);
                            progressBar.setValue(100);
                            progressBar.setString(tr("Saved"));
                            statusLabel.setText(tr("Saved") + ": " + output.getAbsolutePath());
                            JOptionPane.showMessageDialog(run, tr("PDF file saved successfully") + ":\n" + output.getAbsolutePath(), "Daldadex PDF Creator", JOptionPane.INFORMATION_MESSAGE);
                        }
                        else if (System.currentTimeMillis() - started > 120000)
                        {
                            checker.stop();
                            progressBar.setIndeterminate(false);
                            progressBar.setValue(0);
                            progressBar.setString(tr("Check result"));
                            statusLabel.setText(tr("No saved file was detected. Check the selected destination."));
                        }
                    }
                });
                checker.start();
            }
        });
        run.putClientProperty("daldadex.runFeedback", Boolean.TRUE);
    }

    /**
     * Rewrites a finished PDF through a stamper into a temporary file, then moves that file over
     * the original. Callers see either the untouched original or the fully rewritten file.
     */
    private static void applyDaldadexPdfMetadata(File output) throws Exception
    {
        // The temporary file is created in the output's own directory so the final move stays on
        // the same file system.
        File temp = File.createTempFile("daldadex-metadata-", ".pdf", output.getAbsoluteFile().getParentFile());
        PdfReader reader = null;
        PdfStamper stamper = null;
        boolean completed = false;
        try
        {
            reader = new PdfReader(output.getAbsolutePath());
            stamper = new PdfStamper(reader, new FileOutputStream(temp));
            HashMap info = reader.getInfo();
            HashMap updated = new HashMap();
            if (info != null)
            {
                updated.putAll(info);
            }
            Object[] keys = updated.keySet().toArray();
            for (int i = 0; i < keys.length; i++)
            {
                Object value = updated.get(keys[i]);
                // Every info value whose text mentions pdfsam, in any case, is replaced with the
                // product name. Creator and Producer are then set to it whatever they held before.
                if (value != null && value.toString().toLowerCase().contains("pdfsam"))
                {
                    updated.put(keys[i], "Daldadex PDF Creator 1.0");
                }
            }
            updated.put("Creator", "Daldadex PDF Creator 1.0");
            updated.put("Producer", "Daldadex PDF Creator 1.0");
            stamper.setMoreInfo(updated);

            // Registration is re-checked for every output. Unregistered copies get a 6-point
            // light-grey right-aligned footer on every page, 10 units in from the right edge and 7
            // up from the bottom of the rotated page box.
            if (!isRegistered())
            {
                BaseFont baseFont = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, false);
                int pages = reader.getNumberOfPages();
                for (int page = 1; page <= pages; page++)
                {
                    Rectangle size = reader.getPageSizeWithRotation(page);
                    PdfContentByte overlay = stamper.getOverContent(page);
                    overlay.saveState();
                    overlay.beginText();
                    overlay.setFontAndSize(baseFont, 6);
                    overlay.setColorFill(new Color(185, 185, 185));
                    overlay.showTextAligned(Element.ALIGN_RIGHT, "Daldadex PDF Creator", size.getRight() - 10, size.getBottom() + 7, 0);
                    overlay.endText();
                    overlay.restoreState();
                }
            }
            // The stamper must be closed to flush the temporary file before the reader closes and
            // before the move. Setting both to null afterwards stops the finally block from
            // closing them again.
            stamper.close();
            stamper = null;
            reader.close();
            reader = null;
            Files.move(temp.toPath(), output.toPath(), StandardCopyOption.REPLACE_EXISTING);
            completed = true;
        }
        finally
        {
            if (stamper != null)
            {
                try { stamper.close(); } catch (Exception ignored) { }
            }
            if (reader != null)
            {
                try { reader.close(); } catch (Exception ignored) { }
            }
            // After any failure the partial temporary file is deleted and the original output is
            // left unchanged.
            if (!completed && temp.exists())
            {
                temp.delete();
            }
        }
    }

    private static JTextField findDestinationField(Component component)
    {
        if (component instanceof JTextField)
        {
            JTextField field = (JTextField) component;
            // The ".pdf" match ignores case and can fall anywhere in the text, and the first match
            // in depth-first order wins.
            if (field.getText() != null && field.getText().toLowerCase().contains(".pdf"))
            {
                return field;
            }
        }
        if (component instanceof Container)
        {
            Component[] children = ((Container) component).getComponents();
            for (int i = 0; i < children.length; i++)
            {
                JTextField found = findDestinationField(children[i]);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reorders a vertical button column so the rotate buttons come first, then gives every visible
     * button the width of the widest one and right-aligns them all. The column then reads as one
     * block even after translation changes the label lengths.
     */
    private static void alignVerticalButtonColumn(Container container)
    {
        if (container == null)
        {
            return;
        }
        // Put the rotate buttons first, matched by their original text so the order holds in every language.
        Component[] all = container.getComponents();
        JButton rotateRight = null;
        JButton rotateLeft = null;
        for (int i = 0; i < all.length; i++)
        {
            if (all[i] instanceof JButton)
            {
                JButton candidate = (JButton) all[i];
                Object original = candidate.getClientProperty("daldadex.originalText");
                String text = original == null ? candidate.getText() : original.toString();
                String lowered = text == null ? "" : text.toLowerCase();
                if (lowered.contains("rotate right"))
                {
                    rotateRight = candidate;
                }
                if (lowered.contains("rotate left"))
                {
                    rotateLeft = candidate;
                }
            }
        }
        if (rotateRight != null)
        {
            // setComponentZOrder also changes the container's component order, which the BoxLayout
            // uses, so rotate-right moves to the top slot and rotate-left to the one below it.
            container.setComponentZOrder(rotateRight, 0);
        }
        if (rotateLeft != null)
        {
            // Math.min keeps the index valid when the container holds only one component.
            container.setComponentZOrder(rotateLeft, Math.min(1, container.getComponentCount() - 1));
        }

        Component[] children = container.getComponents();
        int max = 0;
        for (int i = 0; i < children.length; i++)
        {
            if (children[i] instanceof JButton && children[i].isVisible())
            {
                max = Math.max(max, children[i].getPreferredSize().width);
            }
        }
        // A width of zero means no visible buttons, so nothing is resized.
        if (max == 0)
        {
            return;
        }
        for (int i = 0; i < children.length; i++)
        {
            if (children[i] instanceof JButton && children[i].isVisible())
            {
                JButton button = (JButton) children[i];
                // Every visible button takes the common width, while its height stays at least 42.
                Dimension size = new Dimension(max, Math.max(42, button.getPreferredSize().height));
                button.setMinimumSize(size);
                button.setPreferredSize(size);
                button.setMaximumSize(size);
                button.setAlignmentX(Component.RIGHT_ALIGNMENT);
            }
        }
        container.revalidate();
    }

    private static final class RoundedButtonUI extends BasicButtonUI
    {
        private final Color base;

        RoundedButtonUI(Color base)
        {
            this.base = base;
        }

        @Override
        public void paint(Graphics graphics, JComponent component)
        {
            ButtonModel model = ((AbstractButton) component).getModel();
            // The fill darkens by 28 while pressed and lightens by 16 on rollover. Pressed wins
            // when both are true.
            Color fill = model.isPressed() ? adjust(base, -28) : model.isRollover() ? adjust(base, 16) : base;
            Graphics2D g2 = (Graphics2D) graphics.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            int offset = model.isPressed() ? 2 : 0;
            // A translucent dark shadow is drawn 5 pixels down, then the gradient body above it.
            // Pressing moves the body down 2 pixels so it appears to sink into the shadow.
            g2.setColor(new Color(12, 25, 38, model.isPressed() ? 90 : 125));
            g2.fillRoundRect(2, 5, component.getWidth() - 4, component.getHeight() - 6, 20, 20);
            g2.setPaint(new GradientPaint(0, 2 + offset, adjust(fill, 34), 0, component.getHeight() - 4 + offset, adjust(fill, -24)));
            g2.fillRoundRect(1, 1 + offset, component.getWidth() - 3, component.getHeight() - 6, 20, 20);
            if (component.hasFocus())
            {
                g2.setColor(new Color(255, 255, 255, 180));
                g2.setStroke(new BasicStroke(2));
                g2.drawRoundRect(3, 3, component.getWidth() - 7, component.getHeight() - 7, 15, 15);
            }
            g2.dispose();
            Graphics2D contentGraphics = (Graphics2D) graphics.create();
            if (model.isPressed())
            {
                contentGraphics.translate(0, 2);
            }
            // Text and icon are painted by the base UI on a separate copy that is shifted by the
            // same 2 pixels when pressed, so the label moves with the body.
            super.paint(contentGraphics, component);
            contentGraphics.dispose();
        }
    }

    private static final class ModernComboBoxUI extends BasicComboBoxUI
    {
        @Override
        protected ComboPopup createPopup()
        {
            // configureList is overridden because the base popup sets its list colours and font
            // there, so changes made afterwards from outside would be overwritten.
            BasicComboPopup popup = new BasicComboPopup(comboBox)
            {
                @Override
                protected void configureList()
                {
                    super.configureList();
                    list.setBackground(Color.WHITE);
                    list.setForeground(NAVY);
                    list.setSelectionBackground(BLUE);
                    list.setSelectionForeground(Color.WHITE);
                    list.setFont(new Font("Segoe UI", Font.PLAIN, 14));
                    list.setFixedCellHeight(38);
                    list.setBorder(new EmptyBorder(5, 5, 5, 5));
                }
            };
            popup.setOpaque(true);
            popup.setBackground(Color.WHITE);
            popup.setBorder(new CompoundBorder(new RoundBorder(BLUE, 14, 2), new EmptyBorder(4, 4, 4, 4)));
            return popup;
        }

        @Override
        protected JButton createArrowButton()
        {
            JButton button = new JButton(new ActionIcon("down", 14, Color.WHITE));
            button.setUI(new RoundedButtonUI(BLUE));
            button.setBorder(new EmptyBorder(4, 8, 4, 8));
            button.setContentAreaFilled(false);
            button.setFocusPainted(false);
            return button;
        }

        @Override
        public void paintCurrentValueBackground(Graphics graphics, java.awt.Rectangle bounds, boolean hasFocus)
        {
            graphics.setColor(PALE);
            graphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
        }

        @Override
        public void paintCurrentValue(Graphics graphics, java.awt.Rectangle bounds, boolean hasFocus)
        {
            Object value = comboBox.getSelectedItem();
            // Draws the selected item's text itself, instead of using the renderer, vertically
            // centred with baseline y + (height + ascent − descent) / 2. A null selection shows a
            // fixed placeholder.
            String text = value == null ? "Pasirinkite" : value.toString();
            Graphics2D g2 = (Graphics2D) graphics.create();
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setFont(new Font("Segoe UI", Font.BOLD, 13));
            g2.setColor(NAVY);
            String drawn = text;
            int baseline = bounds.y + (bounds.height + g2.getFontMetrics().getAscent() - g2.getFontMetrics().getDescent()) / 2;
            g2.drawString(drawn, bounds.x + 10, baseline);
            g2.dispose();
        }
    }

    private static final class CheckIcon implements Icon
    {
        private final boolean selected;
        private final boolean disabled;

        CheckIcon(boolean selected)
        {
            this(selected, false);
        }

        CheckIcon(boolean selected, boolean disabled)
        {
            this.selected = selected;
            this.disabled = disabled;
        }

        @Override
        public int getIconWidth()
        {
            return 22;
        }

        @Override
        public int getIconHeight()
        {
            return 22;
        }

        @Override
        public void paintIcon(Component component, Graphics graphics, int x, int y)
        {
            Graphics2D g2 = (Graphics2D) graphics.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // A disabled state takes precedence over selection for the fill, so a disabled checked
            // box is grey and its white tick is still drawn.
            Color fill = disabled ? new Color(185, 193, 199) : selected ? GREEN : Color.WHITE;
            g2.setColor(new Color(20, 35, 48, 55));
            // The translucent rectangle drawn 2 pixels lower forms a drop shadow beneath the 20×20
            // box.
            g2.fillRoundRect(x + 1, y + 3, 20, 20, 8, 8);
            g2.setColor(fill);
            g2.fillRoundRect(x + 1, y + 1, 20, 20, 8, 8);
            g2.setColor(disabled ? new Color(150, 158, 164) : selected ? adjust(GREEN, -25) : new Color(147, 166, 180));
            g2.setStroke(new BasicStroke(1.5f));
            g2.drawRoundRect(x + 1, y + 1, 19, 19, 8, 8);
            if (selected)
            {
                g2.setColor(Color.WHITE);
                g2.setStroke(new BasicStroke(2.6f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                g2.drawLine(x + 5, y + 11, x + 9, y + 15);
                g2.drawLine(x + 9, y + 15, x + 17, y + 7);
            }
            g2.dispose();
        }
    }

    private static final class CloseIcon implements Icon
    {
        private final Color color;
        private final boolean pressed;

        CloseIcon(Color color, boolean pressed)
        {
            this.color = color;
            this.pressed = pressed;
        }

        @Override
        public int getIconWidth()
        {
            return 16;
        }

        @Override
        public int getIconHeight()
        {
            return 16;
        }

        @Override
        public void paintIcon(Component component, Graphics graphics, int x, int y)
        {
            Graphics2D g2 = (Graphics2D) graphics.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // The pressed variant shifts both the square and the cross by one pixel.
            int d = pressed ? 1 : 0;
            g2.setColor(color);
            g2.fillRoundRect(x + d, y + d, 15, 15, 7, 7);
            g2.setColor(Color.WHITE);
            g2.setStroke(new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            g2.drawLine(x + 5 + d, y + 5 + d, x + 10 + d, y + 10 + d);
            g2.drawLine(x + 10 + d, y + 5 + d, x + 5 + d, y + 10 + d);
            g2.dispose();
        }
    }


    private static final class InfoIcon implements Icon
    {
        @Override public int getIconWidth() { return 18; }
        @Override public int getIconHeight() { return 18; }
        @Override public void paintIcon(Component component, Graphics graphics, int x, int y)
        {
            Graphics2D g2 = (Graphics2D) graphics.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(Color.WHITE);
            g2.setStroke(new BasicStroke(1.8f));
            g2.drawOval(x + 1, y + 1, 15, 15);
            g2.setFont(new Font("Segoe UI", Font.BOLD, 13));
            g2.drawString("i", x + 7, y + 14);
            g2.dispose();
        }
    }

    /**
     * Paints a shadow and a blue gradient rounded body first, then lets the base label UI draw the
     * text and icon on top.
     */
    private static final class RoundedInfoLabelUI extends BasicLabelUI
    {
        @Override
        public void paint(Graphics graphics, JComponent component)
        {
            Graphics2D g2 = (Graphics2D) graphics.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(new Color(13, 30, 45, 90));
            g2.fillRoundRect(2, 4, component.getWidth() - 4, component.getHeight() - 5, 18, 18);
            g2.setPaint(new GradientPaint(0, 1, adjust(BLUE, 24), 0, component.getHeight() - 5, adjust(BLUE, -18)));
            g2.fillRoundRect(1, 1, component.getWidth() - 3, component.getHeight() - 6, 18, 18);
            g2.dispose();
            super.paint(graphics, component);
        }
    }

    private static final class RoundedStatusPanel extends JPanel
    {
        RoundedStatusPanel()
        {
            // Non-opaque, so Swing does not fill the rectangle behind the rounded body and the
            // parent shows through at the corners.
            setOpaque(false);
        }

        @Override
        protected void paintComponent(Graphics graphics)
        {
            Graphics2D g2 = (Graphics2D) graphics.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setPaint(new GradientPaint(0, 0, adjust(NAVY, 18), getWidth(), getHeight(), NAVY));
            g2.fillRoundRect(8, 4, getWidth() - 16, getHeight() - 8, 18, 18);
            g2.dispose();
            super.paintComponent(graphics);
        }
    }

    private static final class PdfVersionRenderer extends DefaultListCellRenderer
    {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            String text = value == null ? "Pasirinkite PDF versiją" : value.toString();
            // A tick prefix marks the popup entry equal to the list's current selection. Other
            // entries get spaces, so the texts still line up. Index -1 is the closed display,
            // which gets a bold font and tighter padding.
            boolean selectedValue = index >= 0 && value != null && value.equals(list.getSelectedValue());
            label.setText((selectedValue ? "✓  " : "     ") + text);
            label.setFont(new Font("Segoe UI", index < 0 ? Font.BOLD : Font.PLAIN, 13));
            label.setOpaque(true);
            label.setBackground(isSelected ? BLUE : Color.WHITE);
            label.setForeground(isSelected ? Color.WHITE : NAVY);
            label.setBorder(new EmptyBorder(index < 0 ? 5 : 8, 10, index < 0 ? 5 : 8, 12));
            return label;
        }
    }

    private static final class ModernTabbedPaneUI extends BasicTabbedPaneUI
    {
        @Override
        public void paint(Graphics graphics, JComponent component)
        {
            super.paint(graphics, component);
            // Show a localized hint directly in the empty workspace area.
            if (tabPane != null && tabPane.getTabCount() == 0)
            {
                Graphics2D g2 = (Graphics2D) graphics.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                String watermark = tr("Drag PDF documents here");
                int fontSize = 64;
                g2.setFont(new Font("Segoe UI", Font.BOLD, fontSize));
                // Starts at 64 points and shrinks by 2 points until the text fits within the width
                // minus 50, stopping at 32. The x position is never below 25, so long text is
                // clipped on the right instead of starting off the left edge.
                while (fontSize > 32 && g2.getFontMetrics().stringWidth(watermark) > component.getWidth() - 50)
                {
                    fontSize -= 2;
                    g2.setFont(new Font("Segoe UI", Font.BOLD, fontSize));
                }
                int x = Math.max(25, (component.getWidth() - g2.getFontMetrics().stringWidth(watermark)) / 2);
                int y = component.getHeight() / 2 + g2.getFontMetrics().getAscent() / 2;
                // The very low alpha values make each draw almost invisible. The 35 offset copies
                // (7 by 5) build up into a soft halo, with a slightly stronger copy in the centre.
                g2.setColor(new Color(40, 111, 170, 2));
                for (int dx = -3; dx <= 3; dx++)
                {
                    for (int dy = -2; dy <= 2; dy++)
                    {
                        g2.drawString(watermark, x + dx, y + dy);
                    }
                }
                g2.setColor(new Color(40, 111, 170, 5));
                g2.drawString(watermark, x, y);
                g2.dispose();
            }
        }

        @Override
        protected void installDefaults()
        {
            super.installDefaults();
            tabInsets = new Insets(9, 15, 9, 15);
            selectedTabPadInsets = new Insets(2, 2, 2, 2);
            contentBorderInsets = new Insets(3, 3, 3, 3);
        }

        @Override
        protected void paintTabBackground(Graphics graphics, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected)
        {
            Graphics2D g2 = (Graphics2D) graphics.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            Color topColor = isSelected ? new Color(76, 151, 207) : new Color(244, 248, 251);
            Color bottomColor = isSelected ? BLUE : new Color(218, 228, 236);
            g2.setPaint(new GradientPaint(0, y, topColor, 0, y + h, bottomColor));
            g2.fillRoundRect(x + 2, y + 2, w - 4, h - 2, 16, 16);
            g2.dispose();
        }

        @Override
        protected void paintTabBorder(Graphics graphics, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected)
        {
            Graphics2D g2 = (Graphics2D) graphics.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(isSelected ? NAVY : new Color(175, 194, 208));
            g2.drawRoundRect(x + 2, y + 2, w - 5, h - 3, 16, 16);
            g2.dispose();
        }

        @Override
        protected void paintContentBorder(Graphics graphics, int tabPlacement, int selectedIndex)
        {
            graphics.setColor(new Color(190, 207, 220));
            java.awt.Rectangle bounds = tabPane.getBounds();
            // The outline starts just below the tab area, whose height is recalculated from the
            // current run count and tab height, so it follows wrapped tab rows.
            graphics.drawRoundRect(1, calculateTabAreaHeight(tabPlacement, runCount, maxTabHeight), bounds.width - 3, bounds.height - calculateTabAreaHeight(tabPlacement, runCount, maxTabHeight) - 2, 14, 14);
        }
    }

    private static final class RoundBorder implements Border
    {
        private final Color color;
        private final int radius;
        private final int thickness;

        RoundBorder(Color color, int radius, int thickness)
        {
            this.color = color;
            this.radius = radius;
            this.thickness = thickness;
        }

        @Override
        public Insets getBorderInsets(Component component)
        {
            // The insets are fixed whatever the radius or thickness, so callers add an EmptyBorder
            // inside it for extra padding.
            return new Insets(5, 7, 5, 7);
        }

        @Override
        public boolean isBorderOpaque()
        {
            return false;
        }

        @Override
        public void paintBorder(Component component, Graphics graphics, int x, int y, int width, int height)
        {
            Graphics2D g2 = (Graphics2D) graphics.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(color);
            g2.setStroke(new BasicStroke(thickness));
            g2.drawRoundRect(x + 1, y + 1, width - 3, height - 3, radius, radius);
            g2.dispose();
        }
    }

    private static final class ModernListRenderer implements ListCellRenderer
    {
        private final ListCellRenderer delegate;

        ModernListRenderer(ListCellRenderer delegate)
        {
            this.delegate = delegate;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            // The delegate builds the cell first, so its text and icon are kept. Only opacity,
            // colours and the rounded border are overridden, with a thicker blue border when
            // selected.
            Component component = delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (component instanceof JComponent)
            {
                JComponent jComponent = (JComponent) component;
                jComponent.setOpaque(true);
                jComponent.setBackground(isSelected ? new Color(219, 237, 251) : Color.WHITE);
                jComponent.setForeground(TEXT);
                jComponent.setBorder(new CompoundBorder(new RoundBorder(isSelected ? BLUE : new Color(210, 220, 228), 14, isSelected ? 2 : 1), new EmptyBorder(8, 8, 8, 8)));
            }
            return component;
        }
    }

    private static final class WatermarkListUI extends BasicListUI
    {
        @Override
        public void paint(Graphics graphics, JComponent component)
        {
            // The watermark is drawn before the base list paint, so list cells paint over it
            // whether the list has items or not.
            Graphics2D g2 = (Graphics2D) graphics.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            String watermark = tr("Drag PDF documents here");
            int fontSize = 64;
            g2.setFont(new Font("Segoe UI", Font.BOLD, fontSize));
            while (fontSize > 32 && g2.getFontMetrics().stringWidth(watermark) > component.getWidth() - 50)
            {
                fontSize -= 2;
                g2.setFont(new Font("Segoe UI", Font.BOLD, fontSize));
            }
            int x = Math.max(25, (component.getWidth() - g2.getFontMetrics().stringWidth(watermark)) / 2);
            int y = component.getHeight() / 2 + g2.getFontMetrics().getAscent() / 2;
            // Very subtle two-tone relief effect behind the list items.
            g2.setColor(new Color(40, 111, 170, 2));
            for (int dx = -3; dx <= 3; dx++)
            {
                for (int dy = -2; dy <= 2; dy++)
                {
                    g2.drawString(watermark, x + dx, y + dy);
                }
            }
            g2.setColor(new Color(40, 111, 170, 5));
            g2.drawString(watermark, x, y);
            g2.dispose();
            super.paint(graphics, component);
        }
    }

    /**
     * Draws a fallback window icon at the requested size with a letter and a red bar, all
     * positioned as fractions of the size.
     */
    private static BufferedImage createAppIcon(int size)
    {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = image.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(NAVY);
        g2.fillRoundRect(2, 2, size - 4, size - 4, size / 4, size / 4);
        g2.setColor(Color.WHITE);
        g2.setFont(new Font("Segoe UI", Font.BOLD, Math.round(size * 0.45f)));
        g2.drawString("E", Math.round(size * 0.19f), Math.round(size * 0.65f));
        g2.setColor(new Color(230, 70, 62));
        g2.fillRoundRect(Math.round(size * 0.55f), Math.round(size * 0.18f), Math.round(size * 0.25f), Math.round(size * 0.56f), 4, 4);
        g2.dispose();
        return image;
    }

    private static List<Image> loadWindowIcons()
    {
        List<Image> icons = new ArrayList<Image>();
        try
        {
            // The icon file is read relative to the working directory. If reading throws, the list
            // falls back to a single generated 64-pixel icon.
            BufferedImage source = ImageIO.read(new File("daldadex-icon.png"));
            // Pre-scaling to several sizes with bicubic interpolation lets the platform pick a
            // sharp image for each context instead of scaling one image itself.
            int[] sizes = new int[]{16, 24, 32, 48, 64, 128, 256};
            for (int i = 0; i < sizes.length; i++)
            {
                int size = sizes[i];
                BufferedImage scaled = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2 = scaled.createGraphics();
                g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                g2.drawImage(source, 0, 0, size, size, null);
                g2.dispose();
                icons.add(scaled);
            }
        }
        catch (Exception e)
        {
            icons.add(createAppIcon(64));
        }
        return icons;
    }
    private static final class ActionIcon implements Icon
    {
        private final String action;
        private final int size;
        private final Color color;

        /**
         * The action string is one of the values from actionFor, or "down" for the combo box
         * arrow. Any other value draws the generic document shape.
         */
        ActionIcon(String action, int size, Color color)
        {
            this.action = action;
            this.size = size;
            this.color = color;
        }

        @Override
        public int getIconWidth()
        {
            return size;
        }

        @Override
        public int getIconHeight()
        {
            return size;
        }

        @Override
        public void paintIcon(Component component, Graphics graphics, int x, int y)
        {
            Graphics2D g2 = (Graphics2D) graphics.create();
            // Translating to the icon origin lets every shape below use coordinates relative to
            // the icon's corner. Several of them are fixed pixel values that suit the 14- and
            // 19-pixel sizes used here.
            g2.translate(x, y);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(color);
            g2.setStroke(new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            int m = 3;
            if ("open".equals(action))
            {
                g2.drawLine(m, 6, 7, 6);
                g2.drawLine(7, 6, 9, 8);
                g2.drawRect(m, 6, size - 2 * m, size - 10);
                g2.drawLine(5, size - 4, size - 3, 9);
            }
            else if ("run".equals(action))
            {
                // A filled triangle pointing right, with its tip at the vertical middle.
                g2.fillPolygon(new int[]{5, 5, size - 4}, new int[]{3, size - 3, size / 2}, 3);
            }
            else if ("remove".equals(action))
            {
                g2.drawLine(4, 4, size - 4, size - 4);
                g2.drawLine(size - 4, 4, 4, size - 4);
            }
            else if (action.startsWith("zoom"))
            {
                g2.drawOval(3, 3, 9, 9);
                g2.drawLine(11, 11, size - 3, size - 3);
                g2.drawLine(5, 7, 10, 7);
                if ("zoom-in".equals(action))
                {
                    g2.drawLine(7, 5, 7, 10);
                }
            }
            else if ("up".equals(action) || "down".equals(action))
            {
                int c = size / 2;
                int start = "up".equals(action) ? 4 : size - 4;
                // The shaft runs between the two ends, and both arrowhead strokes start from the
                // end the arrow points to, which is the top for "up" and the bottom for "down".
                g2.drawLine(c, start, c, "up".equals(action) ? size - 4 : 4);
                g2.drawLine(c, start, 4, c);
                g2.drawLine(c, start, size - 4, c);
            }
            else if ("rotate-right".equals(action))
            {
                // A 285-degree arc leaves a gap near the top right, where two short strokes form
                // the arrowhead. The left version mirrors this with a start angle of -140 and the
                // head at the top left.
                g2.drawArc(3, 3, size - 7, size - 7, 35, 285);
                g2.drawLine(size - 4, 3, size - 4, 9);
                g2.drawLine(size - 4, 3, size - 10, 3);
            }
            else if ("rotate-left".equals(action))
            {
                g2.drawArc(3, 3, size - 7, size - 7, -140, 285);
                g2.drawLine(4, 3, 4, 9);
                g2.drawLine(4, 3, 10, 3);
            }
            else if ("reverse".equals(action))
            {
                g2.drawLine(3, 6, size - 5, 6);
                g2.drawLine(size - 5, 6, size - 9, 2);
                g2.drawLine(3, 12, size - 5, 12);
                g2.drawLine(3, 12, 7, 16);
            }
            else
            {
                g2.drawRoundRect(4, 2, size - 8, size - 4, 2, 2);
                g2.drawLine(7, 7, size - 7, 7);
                g2.drawLine(7, 11, size - 7, 11);
            }
            g2.dispose();
        }
    }
}
