/*
 * Supplies a concrete program menu whose load, save, configuration and help entries do nothing
 * when chosen.
 */
package de.velrovia.common.basic.program.view;

import de.velrovia.common.basic.program.Program;

public class DefaultProgramMenu extends AbstractProgramMenu {

	public DefaultProgramMenu(Program program) {
		super(program);
		// Creates the empty JMenuBar, which createFileMenu and createHelpMenu add to, so it must
		// run before either of them.
		initView();
	}
	
	protected void load() {
		
	}

	protected void save() {
		
	}

	protected void loadConfig() {
		
	}

	protected void saveConfig() {
		
	}

	protected void showHelp() {
		
	}

	protected void showConfig() {
		
	}
}
