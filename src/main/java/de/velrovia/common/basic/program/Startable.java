/*
 * Start-up steps, each reporting success as a boolean: config, driver, GUI, display.
 */
package de.velrovia.common.basic.program;

import java.awt.Image;

public interface Startable {

	public boolean loadConfig();
	
	public boolean loadDriver();
	
	public boolean createGUI(String title, Image icon);
	
	public boolean show();
}
