package de.velrovia.common.basic.program;

import de.velrovia.common.util.FoeErrorHandler;
import de.velrovia.common.util.FoeText;
import de.velrovia.common.util.Utils;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import log.Log;

/**
 * Runs the configured exit strategy. As a Runnable it is the watchdog that forces exit if a soft
 * shutdown hangs.
 */
public class ProgramExit implements Exitable, Runnable {

	public enum Type {

		/**
		 * exit program without any question
		 */
		Simple, 
		/**
		 * ask for exit; if yes exit without save
		 */
		Ask, /**
		 * save program before exiting
		 */
		Save, 
		/**
		 * <ul>
		 * <li>ask to save program before exiting; if yes: save program and exit</li>
		 * <li>if no: exit without save</li>
		 * </ul>
		 */
		AskSave, 
		/**
		 * <ul>
		 * <li> ask for exit; if yes save and exit </li>
		 * </ul>
		 */
		
		
		AskWithSave
	}

	protected boolean myExiting = false;
	protected Program myProgram;
	protected Type myExitType;
	protected boolean mySuspend;

	public ProgramExit(Program program) {
		this(program, Type.Ask);
	}

	public ProgramExit(Program program, Type exitType) {
		myProgram = program;
		setExitType(exitType);
	}

	public void exit() {
		// A separate thread keeps the caller, such as the event thread, free while dialogs and
		// shutdown run.
		new Thread("ProgramExit.exit") {
			@Override
			public void run() {
				
				try {
					
					// Ignores requests while an exit is in progress, e.g. a second click while a
					// dialog is open. The check and the mark are one step for concurrent requests.
					synchronized (ProgramExit.this) {
						if(myExiting) {
							return;
						}

						myExiting = true;
					}
					switch (myExitType) {
					case Simple:
						simpleExit();
						break;
					case Save: 
						saveBeforeExit();
						break;
					case AskSave:
						askSaveBeforeExit();
						break;
					case AskWithSave:
						askBeforeExitWithSave();
						break;
					default:
						askBeforeExit();
					}
					// Reached when no exit happened, so a later request is accepted again.
					myExiting = false;
				} catch (Throwable t) {
					// A failed exit, such as a save that throws, accepts a later request too.
					myExiting = false;
					FoeErrorHandler.showError(t);
				}
			};
		}.start();
	}

	protected void askBeforeExitWithSave() {
		if(Utils.ask(getView(), FoeText.get("gui.ExitReally"), FoeText.get("gui.Exit"))) {
			saveBeforeExit();
		}
	}

	protected void askBeforeExit() {
		if(Utils.ask(getView(), FoeText.get("gui.ExitReally"), FoeText.get("gui.Exit"))) {
			simpleExit();
		}
	}

	protected JFrame getView() {
		return myProgram.getView();
	}

	protected void simpleExit() {

		// The watchdog is started first so a hanging shutDown still ends the process.
		Thread thread = new Thread(this);
		thread.start();

		// exit
		shutDown();

		getView().dispose();

		// The soft path finished; stop the watchdog and exit with status 0.
		thread.interrupt();
		Log.info("soft shutdown");
		Log.callSystemExit(0);

	}

	protected void shutDown() {
		myProgram.shutDown();
	}

	protected void saveBeforeExit() {
		if (myProgram != null) {
			// A failed save still exits if the user confirms.
			if (myProgram.save() || askSaveFailed()) {
				// exit
				simpleExit();
			}
		}

	}

	protected boolean askSaveFailed() {
		return JOptionPane.showConfirmDialog(
				getView(), FoeText
						.get("gui.io.configsavefailure")
						+ "\n"
						+ FoeText.get("gui.Exitreally"), FoeText
						.get("gui.exit"),
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	protected void askSaveBeforeExit() {
		switch (JOptionPane.showConfirmDialog(getView(), FoeText
				.get("gui.ExitSave"), FoeText.get("gui.Exit"),
				JOptionPane.YES_NO_CANCEL_OPTION)) {
		case JOptionPane.YES_OPTION:
			saveBeforeExit();
			break;
		case JOptionPane.NO_OPTION:
			simpleExit();
			break;
		// Cancel, or closing the dialog, keeps the program running.
		default:
			// nothing DONT exit
		}
	}

	public void run() {
		// kill
		try {
			// 20 passes of 1000 ms give about 20 s before a forced exit with status 1. While
			// suspended, i is reset each pass, so about 19 s remain after resume.
			for (int i = 0; i < 20; i++) {
				Utils.sleep(1000);

				if(mySuspend) {
					i = 0;
				}
			}
			
			Log.info("hard shutdown");
			Log.callSystemExit(1);
		} catch(Throwable t) {}
	}

	public Type getExitType() {
		return myExitType;
	}

	public void setExitType(Type exitType) {
		myExitType = exitType;
	}
	
	/**
	 * prevents shutdowns 
	 * @param suspend
	 */
	public void suspend(boolean suspend) {
		mySuspend = suspend;
	}
}
