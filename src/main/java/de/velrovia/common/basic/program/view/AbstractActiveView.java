/*
 * Base for panels that funnel their events into one action(source) method. Button actions, focus
 * loss, ChangeEvents, PropertyChangeEvents and the inner Action class all end there, while the
 * print button goes to print instead. Most of these pass through actionPerformed, so an error from
 * them is shown through the error handler rather than thrown. Subclasses build myView in initView,
 * and the static create helpers make transparent row or column panels for it. Each instance gets
 * an ID from its simple class name.
 */
package de.velrovia.common.basic.program.view;

import de.velrovia.common.gui.FoePrinter;
import de.velrovia.common.gui.layout.ColLayout;
import de.velrovia.common.gui.layout.RowLayout;
import de.velrovia.common.util.FoeErrorHandler;
import de.velrovia.common.util.FoeText;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class AbstractActiveView implements ActiveView,
		ActionListener, FocusListener, ChangeListener, PropertyChangeListener {

	/**
	 * Lets subclasses define Swing actions that reach action(source) directly, so unlike
	 * actionPerformed, an exception here is not caught.
	 */
	protected class Action extends AbstractAction {

		public Action(String name) {
			super(name);
		}

		public Action(String name, Icon icon) {
			super(name, icon);
		}

		public void actionPerformed(ActionEvent e) {
			if (e == null) {
				return;
			}
			action(e.getSource());
		}
	}

	protected JComponent myView;
	protected JButton myPrintButton;
	protected boolean myIgnoreEvent = false;

	protected boolean myActive = false;
	protected String myID;

	public AbstractActiveView() {
		try {
			// If the print text or button cannot be created, myPrintButton stays null and
			// getPrintButton returns null.
			myPrintButton = new JButton(FoeText.get("gui.Print"));
			myPrintButton.addActionListener(this);
		} catch (Exception e) {
			// ignore and continue
		}
		
		setID();
	}

	protected abstract void initView();

	public void activate(boolean active) {
		// After the call, myIgnoreEvent is always the inverse of myActive.
		myIgnoreEvent = !active;
		myActive = active;
	}

	public JComponent getView() {
		return myView;
	}

	/**
	 * Final, so every event source shares the print check and the error handling.
	 */
	public final void actionPerformed(ActionEvent e) {
		if (e == null || e.getSource() == null) {
			return;
		}
		try {
			if (e.getSource() == myPrintButton) {
				print();
			} else {
				action(e.getSource());
			}
		} catch (Exception ex) {
			FoeErrorHandler.showError(ex);
		}
	}

	protected void action(Object source) {
		// may override
	}

	protected void print() {
		FoePrinter.print(myView);
	}

	public JComponent getPrintButton() {
		return myPrintButton;
	}

	public void updateView() {
		// may override
	}

	public void focusGained(FocusEvent e) {
		// ignore
	}

	public void focusLost(FocusEvent e) {
		if (e == null) {
			return;
		}

		// The focus event's ID is kept and the command is empty; action sees only the source.
		actionPerformed(new ActionEvent(e.getSource(), e.getID(), ""));
	}

	public final void stateChanged(ChangeEvent e) {
		if (e == null) {
			return;
		}
		actionPerformed(new ActionEvent(e.getSource(), 0, null));
	}

	public void setCursor(boolean wait) {
		if(myView == null) {
			return;
		}
		int type = wait ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR;
		myView.setCursor(Cursor.getPredefinedCursor(type));
	}

	protected void setEnabled(boolean enabled) {
		setEnabled(myView, enabled);
	}

	/**
	 * Walks the whole subtree under the tree lock, so components cannot be added or removed during
	 * the walk.
	 */
	protected static void setEnabled(Component comp, boolean enabled) {
		if (comp == null) {
			return;
		}

		synchronized (comp.getTreeLock()) {
			comp.setEnabled(enabled);

			if (comp instanceof Container) {
				Container cont = (Container) comp;
				for (int i = 0; i < cont.getComponentCount(); i++) {
					setEnabled(cont.getComponent(i), enabled);
				}
			}
		}
	}

	public boolean isActive() {
		return myActive;
	}

	protected void setID() {
		// Simple class name: "de.velrovia.x.MyView" gives "MyView". A name without a package stays
		// whole, since lastIndexOf returns -1.
		myID = this.getClass().getName();
		myID = myID.substring(myID.lastIndexOf('.') + 1);
	}

	public String getID() {
		return myID;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if(evt == null) {
			return;
		}
		action(evt.getSource());
	}
	
	public boolean hasFocus() {
		// Breadth-first search over the view's component tree; a null view gives false, and null
		// entries are skipped.
		LinkedList<Component> list = new LinkedList<Component>();
		list.add(getView());
		while(!list.isEmpty()) {
			Component comp = list.removeFirst();
			if(comp == null) {
				continue;
			}
			
			if(comp.hasFocus()) {
				return true;
			}
			
			if(comp instanceof Container) {
				for (Component c : ((Container)comp).getComponents()) {
					list.add(c);
				}
			}
		}
		
		return false;
	}
	
	
	/**
	 * The null goes to the String overload, which gives an untitled row with gap 5.
	 */
	protected static JComponent createRow(JComponent... components) {
		return createRow(null, components);
	}
	
	protected static JComponent createRow(int gap,  JComponent... components) {
		return create(null, gap, true, components);
	}
	
	protected static JComponent createRow(String title, JComponent... components) {
		return create(title,  5, true, components);
	}
	
	protected static JComponent createRow(int gap, String title,  JComponent... components) {
		return create(title, gap, true, components);
	}
	
	protected static JComponent createCol(String title,  JComponent... components) {
		return create(title, 5, false, components);
	}

	protected static JComponent create(String title, int gap, boolean row,  JComponent... components) {
		// Example: createRow("Name:", field) gives a row with a "Name:" label and then the field,
		// with gap 5.
		JPanel panel = new JPanel(row ? new RowLayout(gap) : new ColLayout(gap));
		if(title != null) {
			panel.add(new JLabel(title));
		}
		
		// A null array or null entries are skipped, so callers can pass optional components.
		if(components != null) {
			for (JComponent comp : components) {
				if(comp != null) {
					panel.add(comp);
				}
			}
		}
		
		// Transparent, so the parent's background shows through.
		panel.setOpaque(false);
		
		return panel;
	}
	
	
}
