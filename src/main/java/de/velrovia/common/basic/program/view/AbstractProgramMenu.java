package de.velrovia.common.basic.program.view;

import de.velrovia.common.basic.program.Program;
import de.velrovia.common.gui.FoePrinter;
import de.velrovia.common.gui.Snapshot;
import de.velrovia.common.util.FoeErrorHandler;
import de.velrovia.common.util.FoeText;

import java.awt.Cursor;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * 
 * Grafik-Oberfläche für das Hauptmenu des Programms.
 * 
 */
public abstract class AbstractProgramMenu extends AbstractActiveView {
	
	/**
	 * Hauptprogramm, das dieses Menu benutzt.
	 */
	protected Program myProgram;
	
	/**
	 * Menu-Eintrag File
	 */
	protected JMenu myFileMenu;
	
	/**
	 * Menu-Eintrag Help
	 */
	protected JMenu myHelpMenu;
	
	/**
	 * Menu-Item für Daten laden
	 */
	protected JComponent myLoadFile;
	
	/**
	 * Menu-Item für Daten speichern
	 */
	protected JComponent mySaveFile;
	
	/**
	 * Menu-Item für Einstellungen laden
	 */
	protected JComponent myLoadConfig;
	
	/**
	 * Menu-Item für Einstellungen speichern
	 */
	protected JComponent mySaveConfig;
	
	/**
	 * Menu-Item für Einstellungen anzeigen/bearbeiten
	 */
	protected JComponent myShowConfig;
	
	/**
	 * Menu-Item für Drucken
	 */
	protected JComponent myPrint;
	
	/**
	 * Menu-Item für Druck-Vorschau
	 */
	protected JComponent myPrintPreview;
	
	/**
	 * Menu-Item für einen Screetshot
	 */
	protected JComponent myScreenShot;
	
	/**
	 * Menu-Item für eine Vorschau des Screetshots
	 */
	protected JComponent myScreenShotPreview;

	/**
	 * Menu-Item für Exit
	 */
	protected JComponent myExit;
	
	/**
	 * Menu-Item für Hilfe
	 */
	protected JComponent myHelp;
	
	/**
	 * Menu-Item für Über
	 */
	protected JComponent myAbout;
	
	/**
	 * Separator im File-Menu
	 */
	protected JComponent myFileSeparator;
	
	/**
	 * Separator für Config-Items im File-Menu
	 */
	protected JComponent myConfigSeparator;
	
	/**
	 * Item für Speichern unter
	 */
	protected JComponent mySaveFileAs;
	
	/**
	 * Menu-Item für neue Daten
	 */
	protected JComponent myNewData;
	
	/**
	 * Erzeugt einen neuen Darsteller des Menus
	 * 
	 * @param program Hauptprogramm, das dieses Menu benutzt
	 */
	public AbstractProgramMenu(Program program) {
		// Only stores the program. A subclass has to call initView before createFileMenu or
		// createHelpMenu, because those reach the bar through getJMenuBar.
		myProgram = program;
	}
	
	/**
	 * 
	 * @return MenuBar
	 */
	public JMenuBar getJMenuBar() {
		// The cast holds only after initView has put a JMenuBar into myView. The constructor does
		// not call initView, so subclasses must call it before building any menu.
		return (JMenuBar)myView;
	}
	
	protected void initView() {
		myView = new JMenuBar(); 
	}
	
	protected void action(Object source) {
		super.action(source);
		// Shows the wait cursor for the whole handler. Any Exception from a handler is caught and
		// shown below, so the default cursor is restored afterwards.
		setCursor(true);
		try {
			// Matches by identity against the stored items. Items that were never created stay
			// null and never match a real event source.
			if (source == myLoadFile) {
				load();
			} else if (source == mySaveFile) {
				save();
			} else if (source == myLoadConfig) {
				loadConfig();
			} else if (source == mySaveConfig) {
				saveConfig();
			} else if (source == myPrintPreview) {
				printPreview();
			} else if (source == myPrint) {
				print();
			} else if (source == myExit) {
				myProgram.exit();
			} else if (source == myHelp) {
				showHelp();
			} else if (source == myAbout) {
				showAbout();
			} else if (source == myScreenShot) {
				screenShot();
			} else if (source == myScreenShotPreview) {
				screenShotPreview();
			} else if (source == myShowConfig) {
				showConfig();
			} else if (source == mySaveFileAs) {
				saveAs();
			} else if (source == myNewData) {
				newData();
			}
		} catch (Exception e) {
			FoeErrorHandler.showError(e);
		}
		setCursor(false);
	}
	
	/**
	 * Erzeugt das Menu File, mit Eintragen für Laden und Speichern von Dateien
	 * und für die Druck-Vorschau bzw. den Druck.
	 * 
	 */
	public void createFileMenu() {
		// This default leaves out the New and Save As entries.
		createFileMenu(false, false);
	}
	
	/**
	 * 
	 * @param withNewData
	 * @param withSaveAs
	 */
	public void createFileMenu(boolean withNewData, boolean withSaveAs) {
		myFileMenu = createMenu(FoeText.get("gui.File"));
		if (withNewData) {
			myNewData = createItem(FoeText.get("gui.new"), myFileMenu, getAccel(Key.CTRL, Key.VK_N));
		}
		myLoadFile = createItem(FoeText.get("gui.io.Load"), myFileMenu, getAccel(Key.CTRL, Key.VK_O));
		mySaveFile = createItem(FoeText.get("gui.io.Save"), myFileMenu, getAccel(Key.CTRL, Key.VK_S));
		if (withSaveAs) {
			// The modifier masks are distinct bits, so CTRL + SHIFT equals CTRL | SHIFT.
			mySaveFileAs = createItem(FoeText.get("gui.io.saveAs"), myFileMenu, getAccel(Key.CTRL + Key.SHIFT, Key.VK_S));
		}
		// A null name creates a separator. It is kept in a field so the four-argument
		// createFileMenu can hide it.
		myFileSeparator = createItem(null, myFileMenu, null);
		myLoadConfig = createItem(FoeText.get("gui.io.configLoad"), myFileMenu, null);
		mySaveConfig = createItem(FoeText.get("gui.io.configSave"), myFileMenu, null);
		myShowConfig = createItem(FoeText.get("gui.io.configShow"), myFileMenu, null);
		myConfigSeparator = createItem(null, myFileMenu, null);
		myPrint = createItem(FoeText.get("gui.Print"), myFileMenu, getAccel(Key.CTRL, Key.VK_P));
		myPrintPreview = createItem(FoeText.get("gui.PrintPreview"), myFileMenu, getAccel(Key.CTRL + Key.SHIFT, Key.VK_P));
		// These unnamed separators are not stored, so they always stay visible.
		createItem(null, myFileMenu, null);
		myScreenShot = createItem(FoeText.get("gui.SnapShot"), myFileMenu, null);
		myScreenShotPreview = createItem(FoeText.get("gui.SnapShotPreview"), myFileMenu, null);
		createItem(null, myFileMenu, null);
		myExit = createItem(FoeText.get("gui.Exit"), myFileMenu, getAccel(Key.ALT ,Key.VK_F4));
	}
	
	/**
	 * Erzeugt das Menu "Hilfe"
	 */
	public void createHelpMenu() {
		myHelpMenu = createMenu(FoeText.get("gui.help"));
		myHelp = createItem(FoeText.get("gui.help"), myHelpMenu, getAccel(Key.NONE, Key.VK_F1));
		createItem(null, myHelpMenu, null);
		myAbout = createItem(FoeText.get("gui.about"), myHelpMenu, null);		
	}
	
	/**
	 * Erzeugt einen neuen Menu-Eintrag
	 * 
	 * @param mainMenu Name des Menus, zu dem der Eintrag gehört.
	 * 
	 * @return {@link JMenu}
	 */
	protected JMenu createMenu(String mainMenu) {
        JMenu menu = new JMenu(mainMenu);
        // The mnemonic is the first character of the localized text. Empty text throws
        // StringIndexOutOfBoundsException.
        menu.setMnemonic(mainMenu.charAt(0));
        getJMenuBar().add(menu);
        return menu;
    }
	
	/**
	 * Erzeugt einen neuen Itemeintrag bzw. einen Separator bei einem <code>null</code>-Parameter.
	 * 
	 * @param itemName Löst beim Klick ein ActionPerformed-Event aus.
	 * @param menuName Name des Menus, das ggf. schon erzeugt wurde.
	 * @param accel Mögliche Beschleunigungstaste.
	 */
	protected JComponent createItem(String itemName, JMenu menuName, KeyStroke accel) {
        // A null name always yields a separator. In that case menuName must not be null.
        if (itemName == null) {
        	JComponent item = new JPopupMenu.Separator();
        	menuName.add(item);        	
        	return item;
        }
		JMenuItem item = new JMenuItem(itemName);
        if (accel !=null) {
        	item.setAccelerator(accel);
        }
        // Items whose text starts with the same letter share a mnemonic.
        item.setMnemonic(itemName.charAt(0));
        // With no menu, the item goes straight onto the menu bar.
        if (menuName == null) {
        	getJMenuBar().add(item);
        } else {
        	menuName.add(item);
        }
        // Clicks are routed back to this object, which ends up in action(Object).
        item.addActionListener(this);
        return item;
    }
	
	/**
	 * Dieser abstracte Methode wird erst vom Darsteller des MenuBars
	 * implementiert, da erst von ihm die zum Laden notwendige
	 * Funktionalität garantiert werden kann.
	 */
	protected abstract void load();
	
	/**
	 * Dieser abstracte Methode wird erst vom Darsteller des MenuBars
	 * implementiert, da erst von ihm die zum Speichern notwendige
	 * Funktionalität garantiert werden kann.
	 */
	protected abstract void save();
	
	/**
	 * Dieser abstracte Methode wird erst vom Darsteller des MenuBars
	 * implementiert, da erst von ihm die zum Laden der Einstellungen notwendige
	 * Funktionalität garantiert werden kann.
	 */
	protected abstract void loadConfig();
	
	/**
	 * Dieser abstracte Methode wird erst vom Darsteller des MenuBars
	 * implementiert, da erst von ihm die zum Speichern der Einstellungen notwendige
	 * Funktionalität garantiert werden kann.
	 */
	protected abstract void saveConfig();
	
	protected abstract void showConfig();
	
	/**
	 * Dieser abstracte Methode wird erst vom Darsteller des MenuBars
	 * implementiert, da erst von ihm für den Aufruf das Hilfe-Fenster
	 * die notwendige Funktionalität garantiert werden kann.
	 */
	protected abstract void showHelp();
	
	/**
	 * Zeigt ein Bild, dass beim Ausdrucken auf dem Papier abgebildet wird.
	 */
	protected void printPreview() {
		// Prints only the component of the active view, while the screenshot methods capture the
		// whole frame.
		FoePrinter.preview(myProgram.getActiveView().getView());
	}
	
	/**
	 * Druckt ein Bild aus
	 *
	 */
	protected void print() {
		FoePrinter.print(myProgram.getActiveView().getView());
	}
	
	/**
	 * Zeigt das Urheberrecht, Copyright und die akutelle Versionsnummer.
	 */
	protected void showAbout() {
		StringBuilder text = new StringBuilder("<html>");
		text.append(myProgram.getView().getTitle());
		text.append("<br>");
		text.append("<br>");
		// JOptionPane renders the message as HTML because it starts with <html>.
		text.append("&copy;&nbsp; 2006 Example Company");
		text.append("<br>");
		text.append("<br>");
		text.append("build nr. ");
		text.append(myProgram.getBuildNumber());
		text.append("</html>");
		JOptionPane.showMessageDialog(myProgram.getView(), text, FoeText.get("gui.About"), JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Speichert ein Bild des Hauptfensters
	 */
	protected void screenShot() {
		Snapshot.save(myProgram.getView(), null);
	}
	
	/**
	 * Zeigt ein Bild vom Hauptfenster
	 */
	protected void screenShotPreview() {
		Snapshot.preview(myProgram.getView(), null);
	}

	/**
	 * Setzt den Cursor in der Form, wenn aktiv, so das der Benutzer weis,
	 * dass das Programm gerade beschäftigt ist (WAIT_CURSOR).
	 * 
	 * @param active <code>true</code> schaltet den WAIT_CURSOR ein
	 */
	public void setCursor(boolean active) {
		int cursor = active ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR;
		myProgram.getView().setCursor(Cursor.getPredefinedCursor(cursor));
	}
	
	/**
	 * Hilfe-Methode für Tastaturkombinationen
	 * 
	 * @param meta zB. SHIFT, CTRL
	 * @param stroke Tastendruck
	 * @return {@link KeyStroke}
	 */
	protected KeyStroke getAccel(int meta, int stroke) {
		// KeyStroke.getKeyStroke takes the key code first and the modifiers second, which is the
		// reverse of this method's parameter order.
		return KeyStroke.getKeyStroke(stroke, meta);
	}
	
	/**
	 * Builds the default menu, without New and Save As, and then hides entries. The config display
	 * and its separator stay visible if either config entry is shown. The file separator hides
	 * when both Load and Save are hidden.
	 */
	public void createFileMenu(boolean alwaysLoad, boolean alwaysSave, boolean withLoadConfig, boolean withSaveConfig) {
		createFileMenu();
		myLoadFile.setVisible(alwaysLoad);
		mySaveFile.setVisible(alwaysSave);
		myFileSeparator.setVisible(alwaysLoad || alwaysSave);
		myLoadConfig.setVisible(withLoadConfig);
		mySaveConfig.setVisible(withSaveConfig);
		myShowConfig.setVisible(withLoadConfig || withSaveConfig);
		myConfigSeparator.setVisible(withLoadConfig || withSaveConfig);
	}

	public void add(JComponent view) {
		myView.add(view);
	}

	public void add(ActiveView activeView) {
		if (activeView == null) {
			return;
		}
		add(activeView.getView());
	}
	
	public JMenu getHelpMenu() {
		return myHelpMenu;
	}
	
	/**
	 * Does nothing here. Subclasses that pass withSaveAs = true override it.
	 */
	public void saveAs() {
		
	}
	
	/**
	 * Does nothing here. Subclasses that pass withNewData = true override it.
	 */
	public void newData() {
		
	}

	/**
	 * Extends KeyEvent only to reach the inherited modifier masks under short names. The private
	 * constructor prevents instances.
	 */
	public static class Key extends KeyEvent {
	    private Key() {
            super(null, 0, 0, 0, 0, '0');
        }

        protected static final int CTRL = CTRL_MASK;
        protected static final int SHIFT = SHIFT_MASK;
        protected static final int ALT = ALT_MASK;
        protected static final int META = META_MASK;
        protected static final int ALT_GR = ALT_GRAPH_MASK;
        /**
         * No modifier, for example a plain F1 for help.
         */
        protected static final int NONE = 0;
    }
}
