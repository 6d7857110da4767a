package de.velrovia.common.basic.program;

import de.velrovia.common.basic.program.view.ActiveView;

import javax.swing.JFrame;

public interface Program extends Startable, Exitable {

	/**
	 * returns main view of the program
	 */
	public JFrame getView();

	/**
	 * called before the program exits
	 */
	public void shutDown();
	
	/**
	 * save program
	 */
	public boolean save();
	
	public ActiveView getActiveView();
	
	public Object getBuildNumber();
	
}
