/*
 * Starts a program in one of two ways. The static run method prepares error logging, log level and
 * default locale from the arguments, then builds the given Program subclass through reflection.
 * The constructors chain down to the seven-argument form, which fills in default images,
 * optionally refuses to start while the mutex lock is held, and then drives a Startable through
 * loadConfig, loadDriver, createGUI and show, with a splash screen showing the current step.
 */
package de.velrovia.common.logic;

import de.velrovia.common.basic.program.Program;
import de.velrovia.common.basic.program.Startable;
import de.velrovia.common.gui.SplashScreen;
import de.velrovia.common.util.FoeErrorHandler;
import de.velrovia.common.util.FoeText;
import de.velrovia.common.util.Lock;
import de.velrovia.common.util.StringArrayChecker;
import de.velrovia.common.util.Utils;

import java.awt.Image;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Locale;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import log.Log;

/**
 * Startet ein Programm, optional mit Prüfung auf laufende Instanzen und Splash-Screen.
 */
public class Start {
	public static void run(String[] args, Class<? extends Program> clazz){
		try {
			Log.info("setting error log");
			FoeErrorHandler.setErrorLog();
			setLaF();
			setLogLevel(args);
			setLocale(args);
			Log.info("start main program");

			if(clazz == null){
				throw new Exception("no program selected");
			}

			boolean instantiated = false;

			Constructor<?>[] constr = clazz.getConstructors();

			// A constructor taking exactly one String[] is preferred, so the program receives the
			// command line; a no-argument constructor is only tried when none exists.
			for (int i = 0; i < constr.length; i++) {
				Class<?>[] params = constr[i].getParameterTypes();
				if(params != null && params.length == 1 && params[0].equals(args.getClass())){
					instantiated = true;
					constr[i].newInstance(new Object[]{args});
					break;
				}

			}
			if(!instantiated){
				for (int i = 0; i < constr.length; i++) {
					Class<?>[] params = constr[i].getParameterTypes();
					if(params == null || params.length == 0){
						instantiated = true;
						constr[i].newInstance();
					}

				}
			}
			if(!instantiated){
				throw new Exception("program could not be started");
			}

		} catch (Throwable e) {
			// Reflection wraps exceptions thrown by the program's constructor, so the cause is
			// unwrapped to show the real error.
			if (e instanceof InvocationTargetException) {
				e = ((InvocationTargetException) e).getCause();
			}
			FoeErrorHandler.showError(e);
			Log.callSystemExit(1);
		}
}

	public Start(Startable start, String title, String icon, String splash) throws Exception {
		this(start, title, icon, splash,true);
	}

	public Start(Startable start, String title, String icon, String splash, boolean checkRunning) throws Exception {
		this(start, title, icon, splash,checkRunning,true);
	}


	public Start(Startable start, String title, String icon, String splash, boolean checkRunning, boolean waitFormInit) throws Exception {
		// Without an explicit mutex, the window title serves as the lock name, so programs sharing
		// a title block each other.
		this(start, title, icon, splash, checkRunning, waitFormInit, title);
	}

	public Start(Startable start, String title, String icon, String splash, boolean checkRunning, boolean waitFormInit, String mutex) throws Exception {
		if(icon == null){
			icon = "/images/foe_logo_icon.png";
		}
		if(splash == null){
			splash = "/images/foe_startup.png";
		}

		if(checkRunning){
			Log.info("check if already running");
			if(check(mutex)){
				Log.callSystemExit(1);
				// The endless sleep keeps this constructor from going on to load configs even if
				// callSystemExit returns.
				while(true){
					Utils.sleep(1000);
				}
			}
		}

		Log.info("init splash screen");
		// Without waitFormInit the splash screen is null, so each later use checks waitFormInit
		// first.
		SplashScreen splashscreen = waitFormInit?new SplashScreen(splash, title, FoeText.get("gui.LoadConfig")):null;
		Log.info("load configs");
		if(!start.loadConfig()){
			if(waitFormInit){
				splashscreen.dispose();
			}
			Log.error("configs loading failed");

			Log.callSystemExit(1);
			while(true){
				Utils.sleep(1000);
			}
		}
		Log.info("load drivers");
		if(waitFormInit){
			splashscreen.setBottomText(FoeText.get("gui.LoadDriver"));
		}
		start.loadDriver();
		Log.info("create user interface");
		if(waitFormInit){
			splashscreen.setBottomText(FoeText.get("gui.CreateGUI"));
		}
		
		
		// The icon may be null when the resource is missing or unreadable, as loadIcon then
		// returns null.
		start.createGUI(title, loadIcon(icon));
		
		Log.info("show GUI");
		start.show();

		Log.info("dispose splash screen");
		if(waitFormInit){
			splashscreen.dispose();
		}

		Log.info("startup finished");
	}

	protected Image loadIcon(String icon){
		URL u = getClass().getResource(icon);
		if(u == null){
			return null;
		}
		
		try{
			return ImageIO.read(u);
		}catch (Exception e) {
			return null;
		}
	}

	protected static void setLaF(){
	}

	protected boolean check(String name){
		// Returns true when the lock cannot be taken, meaning another instance holds it; the
		// caller then exits.
		if(!Lock.lock(name)){
			JOptionPane.showMessageDialog(null, "Programm läuft");
			return true;
		}
		return false;
	}
	
	/**
	 * Only raises the log level to INFO; without a matching argument the current level stays.
	 */
	public static void setLogLevel(String[] args) {
		// verbose
		if(StringArrayChecker.contains(args, new String[]{"verbose","info"},true)){
			Log.setLevel(Level.INFO);
		}
		
	}

	public static void setLocale(String[] args) {
		Log.info("check for locale");
		if(args != null && args.length > 0){
			Locale[] locals = Locale.getAvailableLocales();
			for (int i = 0; i < args.length; i++) {
				for (int j = 0; j < locals.length; j++) {
					// Only language-only locales match, so an argument "de" picks the locale for
					// language de. The break leaves just the inner loop, so a later matching
					// argument overrides an earlier one.
					if(locals[j].getCountry().isEmpty() && locals[j].getLanguage().equalsIgnoreCase(args[i])){
						Log.info("locale set to "+locals[j]);
						Locale.setDefault(locals[j]);
						break;
					}
				}
			}
		}
		
	}
	
}
