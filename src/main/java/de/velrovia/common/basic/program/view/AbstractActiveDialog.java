/*
 * Runs an OK/Cancel dialog for an active view on its own thread. Subclasses fill the view in
 * update and write the edits back in setValues, and they may hook in before the dialog, after it,
 * or on a failed update. ChangeListeners learn when a run ends, and isSuccess tells whether it
 * ended with OK.
 */
package de.velrovia.common.basic.program.view;

import de.velrovia.common.util.FoeErrorHandler;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class AbstractActiveDialog extends AbstractActiveView {

	protected boolean mySuccess;
	protected List<ChangeListener> myListeners = new ArrayList<ChangeListener>();
	

	public AbstractActiveDialog() {
	}
	
	public void show(Component comp) {
		// The thread is named after the concrete class, for example "MyDialog.show", and show
		// returns at once.
		new Thread(new Show(comp), getClass().getSimpleName() + ".show").start();
	}
	
	protected abstract boolean update(Component comp);
	
	protected abstract void setValues();
	
	protected void preProcess() {
		// may override
	}
	
	protected void postProcess() {
		// may override
	}
	
	protected void updateFailed() {
		// may override
	}
	
	protected abstract String getTitle();
	
	public boolean isSuccess() {
		return mySuccess;
	}
	
	public void addListener(ChangeListener listener) {
		if(myListeners.contains(listener)) {
			return;
		}
		myListeners.add(listener);
	}
	
	public void removeListener(ChangeListener listener) {
		myListeners.remove(listener);
	}
	
	protected void fireStateChanged() {
		ChangeEvent changeEvent = new ChangeEvent(this);
		// Iterates over a copy, so a listener can remove itself while it is being notified.
		for (ChangeListener changeListener : new ArrayList<ChangeListener>(myListeners)) {
			changeListener.stateChanged(changeEvent);
		}
	}
	
	protected class Show implements Runnable {

		protected Component myParent;

		protected Show(Component parent) {
			myParent = parent;
		}

		public void run() {
			try {
				// Reset first, so listeners of this run never see the previous run's result.
				mySuccess = false;
				
				setCursor(true);

				preProcess();

				if (update(myParent)) {
					setCursor(false);
					
					if (JOptionPane.showConfirmDialog(SwingUtilities
							.getRoot(myParent), getView(), getTitle(),
							JOptionPane.OK_CANCEL_OPTION,
							JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {

						setCursor(true);
						
						setValues();
						
						mySuccess = true;
					}

					// postProcess runs after the dialog on both OK and Cancel.
					postProcess();
				} else {
					updateFailed();
				}
				
				// Listeners hear the end of both outcomes, but not after an exception, which goes
				// to the error handler instead.
				fireStateChanged();
			} catch (Throwable e) {
				FoeErrorHandler.showError(e);
			}
			// Placed outside the try, so the wait cursor is cleared on every path.
			setCursor(false);
		}
	};

	
}
