/*
 * Writes log records to rotating XML files in a "log" directory under the working directory, and
 * converts them to HTML on exit. A static initializer creates the file handler and prunes old
 * files. The log method and its shortcuts write and flush each record at once. callSystemExit runs
 * convert, which calls stopLog to close the handler before transforming, then ends the JVM.
 */
package log;

import de.velrovia.common.io.RegExFilenameFilter;
import de.velrovia.common.util.FoeErrorHandler;
import de.velrovia.common.util.FoeText;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class Log {

    private static class ErrorLevel extends Level {
        private static final long serialVersionUID = 1L;

        public ErrorLevel() {
            // The value WARNING+1 (901) ranks it just above WARNING and below SEVERE (1000).
            super("ERROR", WARNING.intValue() + 1);
        }
    }

    public static final Level ERROR = new ErrorLevel();

    private static final Logger LOG = Logger.getAnonymousLogger();

    public static final Level DEBUG = Level.FINEST;

    private static File logDir;

    static FileHandler logFileHandler;

    static {
        createLogFile();
    }

    protected static void createLogFile() {
        try {
            // Only ERROR and SEVERE records pass until setLevel lowers the threshold, so info,
            // warning and debug messages are dropped by default.
            LOG.setLevel(ERROR);
            logDir = new File(".", "log");
            if (!logDir.exists() && !logDir.mkdirs())
                throw new IOException("could not create log directory");
            if (!logDir.isDirectory())
                throw new IOException("could not create log directory");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            // The timestamp keeps names sortable by time, and %g is the FileHandler generation
            // number, giving files such as log-T.0.xml and log-T.1.xml.
            String file = new File(logDir, "log-" + sdf.format(new Date()) + ".%g.xml").getAbsolutePath();
            // Rotates through 2 files of at most 1 MiB each, starting fresh rather than appending;
            // FileHandler's default XMLFormatter writes the records as XML.
            logFileHandler = new FileHandler(file, 1024 * 1024, 2, false);
            LOG.setUseParentHandlers(false);
            LOG.addHandler(logFileHandler);
            clearLogDir();
        }
        catch (Exception ex) {
            FoeErrorHandler.showError(ex);
        }
    }

    protected static void convert() {
        // The stylesheet and DTD are loaded as resources beside this class. The transformer is
        // built before logging stops, so a failure there leaves the log open.
        try (InputStream log = Log.class.getResourceAsStream("log.xsl")) {
            String doctype = "logger.dtd";
            StreamSource src = new StreamSource(log);

            URL url = Log.class.getResource(doctype);
            FreeDTDHandler freeHandler = new FreeDTDHandler(url.toExternalForm());

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setValidating(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Any DTD the XML refers to is read from the bundled logger.dtd via FreeDTDHandler; as
            // error handler, its DefaultHandler behaviour ignores warnings and recoverable errors.
            builder.setErrorHandler(freeHandler);
            builder.setEntityResolver(freeHandler);

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer(src);
            // Nothing is converted when no handler is attached, for example after an earlier stop.
            if (!stopLog())
                return;
            File[] xmlfiles = logDir.listFiles(new RegExFilenameFilter(".*xml$"));
            for (int i = 0; i < xmlfiles.length; i++) {
                try {
                    String basename = xmlfiles[i].getName();
                    // Removes the lock file named after the XML file, e.g. log-T.0.xml.lck.
                    new File(logDir, basename + ".lck").delete();
                    if (xmlfiles[i].length() > 0) {
                        DOMSource domsrc = new DOMSource(builder.parse(xmlfiles[i]));
                        // log-T.0.xml becomes log-T.0.html; only the last extension is replaced.
                        basename = basename.substring(0, basename.lastIndexOf('.')) + ".html";
                        transformer.transform(domsrc, new StreamResult(new File(logDir, basename)));
                    }
                    // Empty files are deleted without output. If parsing or transforming throws,
                    // this line is skipped and the XML file stays; the error is printed and the
                    // next file is processed.
                    xmlfiles[i].delete();
                }
                catch (Throwable ex) {
                    System.err.println(xmlfiles[i]);
                    System.err.println(ex.getMessage());
                }
            }
        }
        catch (Throwable ex) {
            System.err.println(ex);
        }
    }

    protected static boolean stopLog() {
        try {
            Handler[] h = LOG.getHandlers();
            if (h == null || h.length == 0)
                return false;
            LOG.removeHandler(logFileHandler);
            logFileHandler.flush();
            logFileHandler.close();
            FoeErrorHandler.resetErrorLog();
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns at once. A new thread logs the status, shows a centred message while convert runs,
     * then calls System.exit; if any step throws, the error goes to showError and System.exit is
     * not reached.
     */
    public static void callSystemExit(final int status) {
        Thread wrapperThread = new Thread() {
            public void run() {
                try {
                    Log.info("exiting program with status " + status);
                    JDialog dialog = new JDialog((JFrame) null);
                    JLabel label = new JLabel(FoeText.get("foe.ConvertingLogFile"));
                    label.setBorder(new EmptyBorder(20, 20, 20, 20));
                    dialog.getContentPane().add(label);
                    dialog.pack();
                    Log.centerWindow(dialog);
                    dialog.setVisible(true);
                    convert();
                    dialog.setVisible(false);
                    dialog.dispose();
                    System.exit(status);
                }
                catch (Throwable ex) {
                    FoeErrorHandler.showError(ex);
                }
            }
        };
        wrapperThread.start();
    }

    public static void info(String s) {
        log(Level.INFO, s);
    }

    public static void warning(String s) {
        log(Level.WARNING, s);
    }

    public static void error(String s) {
        log(ERROR, s);
    }

    public static void log(Level l, String s) {
        // Null class and method names record the message without caller details. Flushing after
        // each record keeps the file current if the program stops abruptly.
        LOG.logp(l, null, null, s);
        if (logFileHandler != null)
            logFileHandler.flush();
    }

    public static void setLevel(Level level) {
        LOG.setLevel(level);
    }

    /**
     * deletes all log files except the ten last ones in name order.
     */
    public static void clearLogDir() {
        try {
            File[] files = logDir.listFiles(new RegExFilenameFilter(".*\\.(html|lck|xml|log|txt)"));
            Arrays.sort(files);
            // After sorting by name the oldest files come first; with 13 matching files, indices 0
            // to 2 are deleted, and with 10 or fewer nothing is.
            for (int i = 0; i < files.length - 10; i++)
                files[i].delete();
        }
        catch (Exception ex) {
            FoeErrorHandler.showError(ex);
        }
    }

    /**
     * sets <code>component</code> to the center of the screen.
     *
     * @param component
     */
    public static void centerWindow(Component component) {
        Dimension sz = component.getToolkit().getScreenSize();
        Dimension fsz = component.getSize();
        // The size is clamped to the screen so the position is never negative; a 400x200 window on
        // a 1920x1080 screen goes to (760, 440).
        if (fsz.height > sz.height) {
            fsz.height = sz.height;
        }
        if (fsz.width > sz.width) {
            fsz.width = sz.width;
        }
        component.setLocation((sz.width - fsz.width) / 2, (sz.height - fsz.height) / 2);
    }

    public static void debug(String string) {
        Log.log(DEBUG, string);
    }
}
