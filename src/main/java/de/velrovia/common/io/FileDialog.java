package de.velrovia.common.io;

import de.velrovia.common.util.FoeErrorHandler;
import de.velrovia.common.util.FoeText;
import de.velrovia.common.util.Utils;
import de.velrovia.common.util.model.ListComboBoxModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

/**
 * Diese Klasse öffnet oder speichert Dateien, ohne das die Angabe von Ordnern
 * nötig ist.
 */
public class FileDialog
{
	/**
	 * Shared by every chooser this class creates. Null means the look-and-feel icons are used
	 * unchanged.
	 */
	protected static FileIconHandler myFileIconHandler;

	/**
	 * Es wird ein Datei-Dialog angezeigt, der das öffnen einer beliebigen Datei
	 * erlaubt.
	 *
	 * @return die ausgewählte Datei, die geöffnet werden soll, oder <code>null</code>.
	 * @see #load(File, File, String[], Component)
	 */
	public static File load()
	{
		return load(null, null, null, null);
	}

	/**
	 * Es wird ein Datei-Dialog angezeigt, der das öffnen einer einer beliebigen
	 * Datei erlaubt.
	 * 
	 * @param parent
	 *            parent component.
	 * @return die ausgewählte Datei, die geöffnet werden soll, oder <code>null</code>.
	 */
	public static File load( Component parent )
	{
		return load(null, null, null, parent);
	}

	/**
	 * Es wird ein Datei-Dialog angezeigt, der das Öffnen einer beliebigen
	 * Datei erlaubt.
	 * 
	 * @param pathname
	 *            ein gewählter Pfad.
	 * @param parent
	 *            parent component.
	 * @return die ausgewählte Datei, die geöffnet werden soll, oder <code>null</code>.
	 * @see #load(File, File, Component)
	 */
	public static File load( File pathname, Component parent )
	{
		// The same File serves as start and selection. getFileChooser moves to its parent when it
		// is not a directory, and preselects it only in that case.
		return load(pathname, pathname, null, parent);
	}

	/**
	 * Es wird ein Datei-Dialog angezeigt, der das öffnen einer beliebigen
	 * Datei erlaubt.
	 *
	 * @param file
	 *            ein gewählter Pfad.
	 * @param parent
	 *            parent component.
	 * @param dir
	 *            Varzeichnis
	 * @return die ausgewählte Datei, die geöffnet werden soll, oder <code>null</code>.
	 */
	public static File load( File dir, File file, Component parent )
	{
		return load(file, file, null ,parent);
	}

	/**
	 * Es wird ein Datei-Dialog angezeigt, der das öffnen einer einer bestimmten
	 * Datei-Untermenge erlaubt.
	 * <p>
	 * Anmerkung: Es wird kein Error dialog angezeigt.
	 * 
	 * @param file
	 *            ein gewählter Pfad.
	 * @param parent
	 *            parent component.
	 * @param ext
	 *            Dateinamenserweiterungen. Beispiel: String[]{"exe","bat"}
	 * @return die ausgewählte Datei, die geöffnet werden soll, oder <code>null</code>.
	 * @see #load(File, Component)
	 */
	public static File load( File pathname, File file, String[] ext, Component parent)
	{
		JFileChooser fc = getFileChooser(pathname, file, ext, false);

		File ret = null;
		int option = fc.showOpenDialog(parent);
		if (option == JFileChooser.APPROVE_OPTION)
		{
			ret = fc.getSelectedFile();
		}
		return ret;
	}

	/**
	 * After each directory change, looks for a file named after the directory, e.g. "foo" with
	 * {"xml","txt"} checks "foo/foo.xml" and "foo/foo.txt". When exactly one exists, the dialog is
	 * approved at once. ext must not be null; the exception from the loop is caught and printed.
	 */
	public static File loadInstantan( File pathname, File file, final String[] ext, Component parent )
	{
		JFileChooser fc = getFileChooser(pathname, file, ext, false);
		fc.addPropertyChangeListener(JFileChooser.DIRECTORY_CHANGED_PROPERTY,
				new PropertyChangeListener()
				{
					public void propertyChange(PropertyChangeEvent e)
					{
						try
						{
							JFileChooser psource = (JFileChooser) e.getSource();
							File dir = psource.getCurrentDirectory();

							File foundFile = null;
							int count = 0;
							for (String element : ext)
							{
								File test = new File(dir, dir.getName() + "."
										+ element);
								if (test.exists() && test.isFile())
								{
									count++;
									// A second match makes the choice ambiguous. The first match
									// stays selected, but the dialog stays open.
									if (count == 2)
									{
										foundFile = null;
										break;
									}
									foundFile = test;
									psource.setSelectedFile(test);
								}
							}
							if (foundFile != null)
							{
								psource.setSelectedFile(foundFile);
								psource.approveSelection();
							}
						} catch (Exception ex)
						{
							FoeErrorHandler.printError(ex);
						}
					}
				});

		File ret = null;
		int option = fc.showOpenDialog(parent);
		if (option == JFileChooser.APPROVE_OPTION)
		{
			ret = fc.getSelectedFile();
		}
		return ret;
	}

	/**
	 * Es wird ein Datei-Dialog angezeigt, der das öffnen einer einer bestimmten
	 * Datei-Untermenge erlaubt.
	 * <p>
	 * Anmerkung: Es wird kein Error dialog angezeigt.
	 *
	 * @param file
	 *            ein gewählter Pfad.
	 * @param parent
	 *            parent component.
	 * @param ext
	 *            Dateinamenserweiterungen. Beispiel: String[]{"exe","bat"}
	 * @return die ausgewählte Datei, die geöffnet werden soll, oder <code>null</code>.
	 * @see #load(File, Component)
	 */
	public static File[] loadFiles( File dir, File file, String ext, Component parent)
	{
		return loadFiles(dir, file, new String[] { ext }, parent);
	}

	/**
	 * Es wird ein Datei-Dialog angezeigt, der das öffnen einer einer bestimmten
	 * Datei-Untermenge erlaubt.
	 * <p>
	 * Anmerkung: Es wird kein Error dialog angezeigt.
	 * 
	 * @param file
	 *            ein gewählter Pfad.
	 * @param parent
	 *            parent component.
	 * @param ext
	 *            Dateinamenserweiterungen. Beispiel: String[]{"exe","bat"}
	 * @return die ausgewählte Datei, die geöffnet werden soll, oder <code>null</code>.
	 * @see #load(File, Component)
	 */
	public static File[] loadFiles( File dir, File file, String[] ext, Component parent)
	{
		// Must come after getFileChooser, which always turns multi-selection off.
		JFileChooser fc = getFileChooser(dir, file, ext, false);
		fc.setMultiSelectionEnabled(true);

		File[] ret = null;
		int option = fc.showOpenDialog(parent);
		if (option == JFileChooser.APPROVE_OPTION)
		{
			ret = fc.getSelectedFiles();
		}
		// Cancelling gives null, not an empty array.
		return ret;
	}

	/**
	 * Erzeugt den JFileChooser.
	 * @param dir
	 * @param file
	 * @param ext
	 * @param forWrite
	 * @return JFileChooser.
	 */
	protected static JFileChooser getFileChooser(File dir, File file,
			String[] ext, boolean forWrite)
	{
		// The subclass routes icons through myFileIconHandler.
		JFileChooser fc = new FileChooser();

		if (dir != null)
		{
			if (!dir.isDirectory())
			{
				// A file path starts the dialog in its folder. A null parent makes JFileChooser
				// fall back to its default directory.
				dir = dir.getParentFile();
			}
			fc.setCurrentDirectory(dir);
		}
		// This compares references. If the same directory object is passed twice, nothing is
		// preselected; a file argument is preselected because dir was replaced above.
		if (file != null && file != dir)
		{
			fc.setSelectedFile(file);
		}

		if (ext != null)
		{
			// For saving, each extension gets its own filter and the first is the default, so the
			// user picks one type. For opening, one filter accepts all of them.
			if (forWrite)
			{
				fc.resetChoosableFileFilters();
				FileFilter defaultFilter = null;
				for ( String element : ext )
				{
					ExtFileFilter tmp = new ExtFileFilter(new String[] { element }, forWrite);
					fc.addChoosableFileFilter(tmp);
					if (defaultFilter == null)
					{
						defaultFilter = tmp;
					}
				}
				fc.setFileFilter(defaultFilter);
			} else
			{
				fc.setFileFilter(new ExtFileFilter(ext, forWrite));
			}
		}
		// Callers that need multi-selection must enable it after this call.
		fc.setMultiSelectionEnabled(false);
		if (forWrite)
		{
			// Every JList found in the chooser shows read-only files in gray and refuses to select
			// them.
			for (JList jlist : getList(fc))
			{
				jlist.setCellRenderer(new ReadOnlyRenderer (fc));
				jlist.addListSelectionListener(new ReadOnlyListSelectionListener());
			}
		} else
		{
			// After a directory change, an entry that is the only one passing the current filter
			// is preselected. Subdirectories count, because ExtFileFilter accepts them. Failures
			// are ignored and leave the selection as it was.
			fc.addPropertyChangeListener(JFileChooser.DIRECTORY_CHANGED_PROPERTY,
					new PropertyChangeListener()
					{
						public void propertyChange(PropertyChangeEvent e)
						{
							try
							{
								JFileChooser psource = (JFileChooser) e.getSource();
								File dir = psource.getCurrentDirectory();
								FileFilter filter = psource.getFileFilter();
								File[] list = dir.listFiles(new IoFileFilter(filter));
								if (list != null && list.length == 1)
								{
									psource.setSelectedFile(list[0]);
								}
							} catch (Exception ex)
							{
							}
						}
					});
		}
		// The instance attaches itself as a listener on the chooser, which keeps it alive.
		new AutoComplete(fc);
		return fc;
	}

	public static File save()
	{
		return save(null, null, null, null);
	}

	/**
	 * Es wird ein Datei-Dialog angezeigt, der das Speichern einer
	 * beliebigen Datei erlaubt.
	 *
	 * @param pathname
	 *            ein gewählter Pfad.
	 * @param parent
	 *            parent component.
	 * @return die ausgewählte Datei, die geöffnet werden soll, oder <code>null</code>.
	 */
	public static File save( File pathname, Component parent)
	{
		return save(pathname, pathname, null, parent);
	}

	/**
	 * @param dir
	 * @param file
	 * @param filter
	 * @param parent
	 * @return	 Es wird ein Datei-Dialog angezeigt, der das Speichern einer
	 *            beliebigen Datei erlaubt.
	 * @see #save(File, File, String[], Component)
	 */
	public static File save(File dir, File filter, Component parent)
	{
		return save(dir, filter, null, parent);
	}

	/**
	 * Es wird ein Datei-Dialog angezeigt, der das Speichern einer
	 * Datei erlaubt, die einer bestimmten Erweiterung entschricht.
	 *
	 * @param pathname
	 *            ein gewählter Pfad.
	 * @param parent
	 *            parent component.
	 * @return die ausgewählte Datei, die geöffnet werden soll, oder <code>null</code>.
	 */
	public static File save( File pathname, String[] ext, Component parent)
	{
		// Starts in pathname's parent folder and preselects pathname itself.
		File file = null;
		if (pathname != null)
		{
			file = pathname.getParentFile();
		}
		return save(file, pathname, ext, parent);
	}

	/**
	 * Es wird ein Datei-Dialog angezeigt, der das öffnen einer einer bestimmten
	 * Datei-Untermenge erlaubt.
	 * <p>
	 * Anmerkung: Es wird kein Error dialog angezeigt.
	 * 
	 * @param file
	 *            ein gewählter Pfad.
	 * @param parent
	 *            parent component.
	 * @param ext
	 *            Dateinamenserweiterungen. Beispiel: String[]{"exe","bat"}
	 * @return die ausgewählte Datei, die geöffnet werden soll, oder <code>null</code>.
	 * @see #save()
	 */
	public static File save( File dir, File file, String[] ext, Component parent )
	{
		JFileChooser fc = getFileChooser(dir, file, ext, true);

		File ret = null;
		boolean repeat = true;

		// The dialog reopens until the user cancels, which returns null, or until acceptFile
		// approves a name.
		while (repeat && fc.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION)
		{
			repeat = false;
			File tmp = fc.getSelectedFile();
			// The check uses all extensions, whichever filter is active, and matches by suffix
			// without a dot. A name with none of them gets ext[0] appended, e.g. "report" with
			// {"csv","txt"} becomes "report.csv".
			if (!new ExtFileFilter(ext).accept(tmp))
			{
				// Wenn die Auswahl nicht durch ein Dateifilter gefiltert wurde,
				// jetzt erst die default Dateinamenserweiterung setzen.
				if (ext != null && ext.length > 0)
				{
					tmp = new File(tmp.getParentFile(), tmp.getName() + "."
							+ ext[0]);
				}
			}
			if (acceptFile(tmp, ext, parent))
			{
				ret = tmp;
			} else
			{
				repeat = true;
			}
		}
		return ret;
	}

	/**
	 * Bevor der Dateiname vom User akzeptiert wird, wird er geprüft und ggf.
	 * eine Warnung angezeigt.
	 * 
	 * @param tmp
	 *            Datei, die gespeichert werden soll.
	 * @param ext
	 *            Dateinamenserweiterungen. Beispiel: String[]{"exe","bat"}
	 * @param parent
	 *            parent component.
	 * @return <code>true</code> wenn die Speicherung der Datei erlaubt wird.
	 */
	protected static boolean acceptFile( File tmp, String[] ext, Component parent)
	{
		// A new file is accepted without asking. An existing directory or an unwritable file is
		// refused silently, so the dialog reopens. Otherwise the user must confirm the overwrite.
		if (tmp == null)
		{
			return true;
		}
		if (!tmp.exists())
		{
			return true;
		}
		if (tmp.isDirectory())
		{
			return false;
		}
		if (!tmp.canWrite())
		{
			return false;
		}
		return Utils.ask(parent, "<html>" + FoeText.get("gui.io.FileExists")
				+ "<br>" + FoeText.get("gui.io.Overwrite") + "?<html>", FoeText.get("gui.io.Overwrite"));
	}

	/**
	 * Es wird ein Dialog angezeigt, wo der User ein Verzeichniss auswählen kann.
	 * 
	 * @param startingPoint
	 *            wenn ein File Objekt übergeben wird, welches keine Directory
	 *            repräsentiert, wird das übergebene Verzeichniss benutzt.
	 * @return ein Directory File Objekt, oder <code>null</code>, wenn der User
	 *         den Dialog abgebrochen hat.
	 */
	public static File getDir(File startingPoint, Component c)
	{
		return getDir(startingPoint, c, null, null);
	}

	/**
	 * Es wird ein Dialog angezeigt, wo der User ein Verzeichniss auswählen kann.
	 * 
	 * @param startingPoint
	 *            wenn ein File Objekt übergeben wird, welches keine Directory
	 *            repräsentiert, wird das übergebene Verzeichniss benutzt.
	 * @param title
	 * @param c
	 * @param actionText
	 * 
	 * @return ein Directory File Objekt, oder <code>null</code>, wenn der User
	 *         den Dialog abgebrochen hat.
	 */
	public static File getDir(File startingPoint, Component c, String title,
			String actionText)
	{
		// A plain JFileChooser: no icon handler, no filters and no autocomplete.
		JFileChooser fc = new JFileChooser(startingPoint);
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setMultiSelectionEnabled(false);
		File ret = null;

		if (title != null)
		{
			fc.setDialogTitle(title);
		}
		if (actionText == null)
		{
			actionText = FoeText.get("gui.io.Accept");
		}

		if (fc.showDialog(c, actionText) == JFileChooser.APPROVE_OPTION)
		{
			ret = fc.getSelectedFile();
			// If a file path is returned anyway, its folder is used.
			if (ret != null && ret.isFile())
			{
				// wenn User directory nicht selektert hat,
				// verwendet die parent directory von file.
				ret = ret.getParentFile();
			}
		}
		return ret;
	}

	public static File select()
	{
		return select(null, null, null, null);
	}

	public static File select( Component parent )
	{
		return select(null, null, null, parent);
	}

	/**
	 * @param pathname
	 *            ein gewählter Pfad.
	 * @param parent
	 *            parent component.
	 */
	public static File select( File pathname, Component parent )
	{
		return select(pathname, pathname, null, parent);
	}

	public static File select( File dir, File file, Component parent )
	{
		return select(file, file, null, parent);
	}

	public static File select( File dir, File file, String[] ext, Component parent )
	{
		return select(dir, file, ext, parent, false);
	}

	/**
	 * @param dir
	 * @param file
	 * @param ext
	 * @param parent
	 * @param dirOnly
	 *            zum auswählen nur  Verzeichnisse zugelassen.
	 * @return Datei/Verzeichnis.
	 */
	public static File select( File dir, File file, String[] ext, Component parent, boolean dirOnly)
	{
		JFileChooser fc = getFileChooser(dir, file, ext, false);

		fc.setFileSelectionMode(dirOnly ? JFileChooser.DIRECTORIES_ONLY
				: JFileChooser.FILES_AND_DIRECTORIES);

		File ret = null;

		int option = fc.showDialog(parent, FoeText.get("gui.select"));
		if (option == JFileChooser.APPROVE_OPTION)
		{
			ret = fc.getSelectedFile();
		}
		return ret;
	}

	/**
	 * Collects depth-first every JList in the tree below c, including c itself.
	 */
	protected static ArrayList<JList> getList( Component c )
	{
		ArrayList<JList> ret = new ArrayList<JList>();
		if (c instanceof JList)
		{
			ret.add((JList) c);
		} else if (c instanceof Container)
		{
			Container ct = (Container) c;
			for (int i = 0; i < ct.getComponentCount(); i++)
			{
				ret.addAll(getList(ct.getComponent(i)));
			}
		}
		return ret;
	}
	
	public static void setFileIconHandler (FileIconHandler fileIconHandler)
	{
		myFileIconHandler = fileIconHandler;
	}

	/**
	 * Receives the default icon and returns the icon to show. It is not asked for drives.
	 */
	public static interface FileIconHandler
	{
		Icon getIcon (File f, Icon defaultIcon);
	}
	
	/**
	 * Dateifilter auf der Basis der Datei-Erweiterung.
	 */
	protected static class ExtFileFilter extends FileFilter
	{

		protected String[] myExtensions;

		protected boolean myForWrite;

		/**
		 * Dateifilter auf der Basis der Datei-Erweiterung.
		 * @param ext Datei-Erweiterungen
		 */
		public ExtFileFilter( String[] ext )
		{
			this(ext, false);
		}
		/**
		 * Dateifilter auf der Basis der Datei-Erweiterung.
		 * @param ext Datei-Erweiterungen
		 * @param forWrite
		 */
		public ExtFileFilter(  String[] ext, boolean forWrite)
		{
			myForWrite = forWrite;
			myExtensions = ext;
		}

		@Override
		public boolean accept(File f)
		{
			// Directories always pass, so the user can still navigate. A null extension array
			// accepts every file.
			if (f == null) { return false; }
			if (f.isDirectory()) { return true; }
			if (myExtensions == null) { return true; }

			String name = f.getName().toLowerCase();
			for (int i = 0; i < myExtensions.length; i++)
			{
				// Case-insensitive suffix match without a dot, so "datacsv" passes for "csv".
				if (name.endsWith(myExtensions[i].toLowerCase()))
				{
					return true;
				}
			}
			return false;
		}

		@Override
		public String getDescription()
		{
			// {"exe","bat"} gives "*.exe, *.bat"; null gives "*.*".
			StringBuilder sb = new StringBuilder();
			sb.append('*').append('.');
			if (myExtensions == null)
			{
				sb.append('*');
			} else
			{
				for (int i = 0; i < myExtensions.length; i++)
				{
					if (i > 0)
					{
						sb.append(',').append(' ');
						sb.append('*').append('.');
					}
					sb.append(myExtensions[i]);
				}
			}
			return sb.toString();
		}
	}

	/**
	 * Lässt nur die Auswahl von Dateien zu, die geschrieben werden können.
	 */
	protected static class ReadOnlyListSelectionListener implements
			ListSelectionListener
	{

		/**
		 * One listener per list: the last file or directory that was allowed.
		 */
		protected Object myLastValue;

		public void valueChanged(ListSelectionEvent e)
		{
			Object s = e.getSource();
			if (!(s instanceof JList)) { return; }

			JList list = (JList) s;
			Object value = list.getSelectedValue();
			if (!(value instanceof File)) { return; }

			File file = (File) value;
			// A read-only file reverts the selection to the last allowed value, or to row 0 if
			// there is none yet.
			if (file.isFile() && !file.canWrite())
			{
				if (myLastValue == null)
				{
					list.setSelectedIndex(0);
				} else
				{
					list.setSelectedValue(myLastValue, true);
				}
			} else
			{
				myLastValue = file;
			}
		}
	}

	protected static class ReadOnlyRenderer extends DefaultListCellRenderer
	{

		private static final long serialVersionUID = 1L;
		JFileChooser myFileChooser;

		public ReadOnlyRenderer( JFileChooser fc)
		{
			myFileChooser = fc;
		}

		public Component getListCellRendererComponent( JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus)
		{
			// Set up icon and text
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (value instanceof File)
			{
				File file = (File) value;
				// Name and icon come from the chooser, so myFileIconHandler applies here too.
				setText(myFileChooser.getName(file));
				setIcon(myFileChooser.getIcon(file));
				if (!file.canWrite() && file.isFile())
				{
					setForeground(Color.GRAY);
				}
			}
			return this;
		}
	}

	public static class IoFileFilter implements java.io.FileFilter
	{

		protected FileFilter myFileFilter;

		public IoFileFilter(  FileFilter filter)
		{
			myFileFilter = filter;
		}

		/**
		 * Adapts a Swing filter for File.listFiles. The wrapped filter must not be null.
		 */
		public boolean accept(File pathname)
		{
			return myFileFilter.accept(pathname);
		}
	}

	/**
	 * Suggestion popup for the chooser's file name field, filled from the directory being typed.
	 */
	protected static class AutoComplete implements KeyListener, ListSelectionListener, ComponentListener, FocusListener, PropertyChangeListener
	{
		protected JWindow myPopup;
		
		protected JList myList;
		
		protected JTextField myTextField;
		
		protected Window myParent;
		
		protected final JFileChooser myChooser;

		public AutoComplete( JFileChooser fc )
		{
			myChooser = fc;
			// Requires the chooser to contain a JTextField; the first one found depth-first is
			// used.
			myTextField = getTextField(fc);
			myList = new JList ();
			myList.setVisibleRowCount(5);
			myList.addListSelectionListener(this);
			myList.setAutoscrolls(true);
			myTextField.addKeyListener(this);
			myTextField.addComponentListener(this);
			myTextField.addFocusListener(this);
			myChooser.addPropertyChangeListener(JFileChooser.DIRECTORY_CHANGED_PROPERTY, this);
			// The root is null while the chooser is not yet in a window. The popup is then created
			// later, in componentShown or updatePopup.
			myParent = (Window) SwingUtilities.getRoot(fc);
			if (myParent != null)
			{
				initPopup();
			}
		}

		protected void updatePopup()
		{
			String key = myTextField.getText();
			List<String> entries = new ArrayList<String>();
			try
			{
				// Falls back step by step until an existing path is found, ending with the
				// chooser's current directory.
				File f = new File (key);
				String curDir = myChooser.getCurrentDirectory ().getPath();
				if (!f.exists())
				{
					int i = Math.max(key.lastIndexOf('/'), key.lastIndexOf('\\'));
					if (i > 0)
					{
						f = new File (key.substring(0, i));
						if (!f.exists())
						{
							f = new File (curDir, f.getName ());
						}
					}
				}
				if (!f.exists())
				{
					f = new File (curDir + File.separator + key);
				}
				if (!f.exists())
				{
					f = new File (curDir);
				}
				if (f.exists() && f.isDirectory ())
				{
					// Lowercased, with both slash kinds turned into the platform separator, so
					// prefix matching ignores case and separator style.
					String key2 = key.toLowerCase().replace('/', File.separatorChar).replace('\\', File.separatorChar);

					// Only entries the chooser accepts are offered, under its current filter and
					// hidden-file setting. An unreadable directory makes listFiles null; the catch
					// then leaves the list empty.
					for ( File file : f.listFiles())
					{
						if (!myChooser.accept(file))
						{
							continue;
						}
						String path = file.getPath();
						String name = file.getName();
						String relativeName = f.getName() + File.separator + file.getName();
						int i = key2.lastIndexOf(File.separatorChar);
						if (i > 0)
						{
							relativeName = key.substring(0, i) + File.separator + name;
						}
						// The relative form is offered only if it resolves under the current
						// directory.
						if (!new File (curDir + File.separator + relativeName).exists())
						{
							relativeName = "";
						}
						// Priority: bare name, then relative path (only when the key holds a
						// separator), then full path. Directories get a trailing separator so the
						// user can keep typing into them.
						if (name.toLowerCase().startsWith(key2))
						{
							if (file.isDirectory())
							{
								entries.add(name + File.separator);
							} else
							{
								entries.add(name);
							}
						} else if (relativeName.toLowerCase().startsWith(key2) && key2.indexOf(File.separator) > -1)
						{
							if (file.isDirectory())
							{
								entries.add(relativeName + File.separator);
							} else
							{
								entries.add(relativeName);
							}
						} else if (path.toLowerCase().startsWith(key2)) 
						{
							if (file.isDirectory())
							{
								entries.add(path + File.separator);
							} else
							{
								entries.add(path);
							}
						}
					}
				}
			} catch (Exception e)
			{
			}
			// Locale-aware ordering.
			Collections.sort(entries, Collator.getInstance());
			
			myList.setModel(new ListComboBoxModel (entries));
			// No match hides the popup. Matches show it only while the field has focus, creating
			// it on first use.
			if (entries.isEmpty())
			{
				if (myPopup != null)
				{
					myPopup.setVisible(false);
				}
			} else if (myTextField.hasFocus())
			{
				if (myPopup == null)
				{
					initPopup();
					updatePos();
				}
				myPopup.setVisible(true);
			}
		}

		protected void updatePos()
		{
			// Placed directly under the field and just as wide. The field must be showing, or
			// getLocationOnScreen throws.
			if (myPopup == null) { return; }
			Point p = myTextField.getLocationOnScreen();
			Dimension d = myTextField.getSize();
			p.y += d.height;
			d.height = myPopup.getPreferredSize().height;
			myPopup.setBounds(p.x, p.y, d.width, d.height);
		}

		public void keyPressed( KeyEvent e )
		{
			switch (e.getKeyCode()) 
			{
				// The key is consumed so the chooser does not also react to it, e.g. by closing.
				case KeyEvent.VK_ESCAPE:
					close();
					e.consume();
					break;
				case KeyEvent.VK_DOWN:
					{
						int i = myList.getSelectedIndex();
						i++;
						// The key is consumed only when the selection moves, so at either end of
						// the list it reaches the field.
						if (i < myList.getModel ().getSize ())
						{
							myList.setSelectedIndex(i);
							myList.ensureIndexIsVisible(i);
							setSelection ();
							e.consume();
						}
						break;
					}
				case KeyEvent.VK_UP:
					{
						int i = myList.getSelectedIndex();
						i--;
						if (i > -1)
						{
							myList.setSelectedIndex(i);
							myList.ensureIndexIsVisible(i);
							setSelection ();
							e.consume();
						}
						break;
					}
				default:
					Runnable r = new Runnable ()
					{
						public void run()
						{
							updatePopup();
						}
					};
					// Deferred so the field already holds the character of this key press when the
					// suggestions are computed.
					SwingUtilities.invokeLater(r);
					break;
			}
		}
		public void keyTyped( KeyEvent e )
		{
		}
		public void keyReleased( KeyEvent e )
		{
			switch (e.getKeyCode()) 
			{
				case KeyEvent.VK_ENTER:
					setSelection ();
					break;
			}
		}

		public void valueChanged( ListSelectionEvent e )
		{
			// Ignores intermediate events while a mouse drag is still adjusting.
			if (e.getValueIsAdjusting()) { return; }
			if (e.getFirstIndex () > -1)
			{
				setSelection ();
			}
		}
		
		protected void setSelection()
		{
			String s = (String) myList.getSelectedValue();
			// An empty or missing selection leaves the typed text unchanged.
			if (s != null && s.length() > 0)
			{
				myTextField.setText(s);
			}
		}
		
		public void componentHidden( ComponentEvent e )
		{
			close();
		}

		protected void close()
		{
			if (myPopup != null)
			{
				myPopup.dispose();
			}
		}

		public void componentMoved( ComponentEvent e )
		{
			updatePos();
		}
		public void componentResized( ComponentEvent e )
		{
			updatePos();
		}
		public void componentShown( ComponentEvent e )
		{
			if (myPopup == null)
			{
				initPopup();
			}
			updatePos();
		}

		protected void initPopup()
		{
			// Reads the root again, because the chooser is usually in its dialog by now. Listening
			// on that window keeps the popup under the field when the dialog moves.
			myParent = (Window) SwingUtilities.getRoot(myTextField);
			myPopup = new JWindow (myParent);
			myParent.addComponentListener(this);
			myPopup.setContentPane(new JScrollPane (myList));
		}

		public void focusGained( FocusEvent e )
		{
		}

		public void focusLost( FocusEvent e )
		{
			// A click into the suggestion list hands focus back so typing continues. Any other
			// focus loss closes the popup.
			if (e.getOppositeComponent() == myList)
			{
				myTextField.grabFocus();
			} else
			{
				close();
			}
		}

		public void propertyChange( PropertyChangeEvent evt )
		{
			if (evt.getSource() == myChooser && JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(evt.getPropertyName()))
			{
				updatePopup();
			}
		}

		protected JTextField getTextField( Component c )
		{
			if (c instanceof JTextField)
			{
				return (JTextField) c;
			}
			if (c instanceof Container)
			{
				Container ct = (Container) c;
				for (int i = 0; i < ct.getComponentCount(); i++)
				{
					JTextField text = getTextField(ct.getComponent(i));
					if (text != null) { return text; }
				}
			}

			return null;
		}
	}
		
	protected static class FileChooser extends JFileChooser
	{
		private static final long serialVersionUID = 1L;

		@Override
		public Icon getIcon ( File file )
		{
			Icon ret =  super.getIcon (file);
			// Drives keep the system icon. The handler sees every other file together with its
			// default icon.
			if (getFileSystemView ().isDrive (file))
			{
				return ret;
			}
			if (myFileIconHandler == null)
			{
				return ret;
			}
			return myFileIconHandler.getIcon (file, ret);
		}
		
	}
}
