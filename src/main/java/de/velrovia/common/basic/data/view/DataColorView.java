/*
 * Shows a color as a filled label and lets the user pick a new one by left-clicking, which opens a
 * color chooser in an OK/Cancel dialog. The color is kept as the label's foreground and
 * background, and it changes only through setDataValue, because the public color setters do
 * nothing. register links the view both ways to an InteractivePropertyChangeListener under one
 * attribute name. Each accepted color change fires a property change to that listener, and the
 * listener's changes come back through propertyChange. A confirmed pick also notifies the
 * ActionListeners, after the property change has fired.
 */
package de.velrovia.common.basic.data.view;

import de.velrovia.common.basic.data.InteractivePropertyChangeListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;

import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class DataColorView extends JLabel implements DataValueView, MouseListener{

	protected JColorChooser myColorChooser;
	protected boolean myEditable;
	/**
	 * A set, so adding the same listener twice registers it once, and the order of notification is
	 * not defined.
	 */
	protected HashSet<ActionListener> myActionListener = new HashSet<ActionListener>();
	
	
	public DataColorView() {
		super(" ");
		
		setMinimumSize(new Dimension(20,20));
		setPreferredSize(new Dimension(100,20));
		myEditable = true;
		
		myColorChooser = new JColorChooser();
		addMouseListener(this);
		
		// Without opacity the label would not paint its background, so the color would not show as
		// a fill.
		setOpaque(true);
	}

	public Color getDataValue() {
		return getForeground();
	}
	
	public boolean isEditable() {
		return myEditable;
	}

	public void setDataValue(Object value) {
		Color color = getForeground();
		// An equal color returns early, so when a listener passes the fired value back through
		// propertyChange, nothing is set or fired again.
		if(color != null && color.equals(value)) {
			return;
		}
		// A value that is not a Color, including null, leaves the view unchanged and fires
		// nothing.
		if(value instanceof Color) {
			color = (Color)value;
			// Calls super because this class's own setBackground and setForeground ignore their
			// argument.
			super.setBackground(color);
			super.setForeground(color);
			myColorChooser.setColor(color);
			firePropertyChange();
		}
	}

	public void setEditable(boolean editable) {
		myEditable = editable;
	}

	public void register(String attName,
			InteractivePropertyChangeListener propertyChangeListener) {
		setName(attName);
		propertyChangeListener.addPropertyChangeListener(attName, this);
		addPropertyChangeListener(attName, propertyChangeListener);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if(evt == null) {
			return;
		}
		setDataValue(evt.getNewValue());
	}
	
	protected void firePropertyChange() {
		// Passing null as the old value makes the event fire for any new color, under the
		// component's name.
		firePropertyChange(getName(), null, getDataValue());
	}

	public void unregister() {
		String name = getName();
		
		// Only listeners registered under this view's name are removed; for
		// InteractivePropertyChangeListener ones, the reverse link that register set up is removed
		// too.
		PropertyChangeListener[] changeListeners =  getPropertyChangeListeners(name);
		for (PropertyChangeListener propertyChangeListener : changeListeners) {
			if(propertyChangeListener instanceof InteractivePropertyChangeListener) {
				((InteractivePropertyChangeListener)propertyChangeListener).removePropertyChangeListener(name, this);
			}
			removePropertyChangeListener(name, propertyChangeListener);
		}
	}

	/**
	 * Example: with red shown, update(red) returns false and changes nothing, while update(blue)
	 * sets blue, fires and returns true.
	 */
	public boolean update(Object value) {
		Color color = getDataValue();
		if(color != null && color.equals(value)) {
			return false;
		}
		setDataValue(value);
		return true;
	}

	public void mouseClicked(MouseEvent e) {
		if(!isEditable()) {
			return;
		}
		
		if(e == null || e.getSource() != this) {
			return;
		}
		
		if(SwingUtilities.isLeftMouseButton(e)) {
			// Seeds the chooser with the current color; on OK, setDataValue fires a property
			// change only if the picked color differs, while the action event fires either way.
			myColorChooser.setColor(getForeground());
			if(JOptionPane.showConfirmDialog(this, myColorChooser,  null, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
				setDataValue(myColorChooser.getColor());
				fireActionEvent();
			}
		}
		
	}

	public void mouseEntered(MouseEvent e) {
		// nothing
	}

	public void mouseExited(MouseEvent e) {
		// nothing
	}

	public void mousePressed(MouseEvent e) {
		// nothing
	}

	public void mouseReleased(MouseEvent e) {
		// nothing
	}
	
	/**
	 * Callers cannot recolor the label directly, so the shown color always follows the data value.
	 */
	@Override
	public void setForeground(Color fg) {
		// nothing
	}
	
	@Override
	public void setBackground(Color bg) {
		// nothing
	}
	
	public void addActionListener(ActionListener actionListener) {
		myActionListener.add(actionListener);
	}
	
	public void removeActionListener(ActionListener actionListener) {
		myActionListener.remove(actionListener);
	}
	
	protected void fireActionEvent() {
		// ID 0 and a null command; listeners read the new color from the source through getColor.
		ActionEvent actionEvent = new ActionEvent(this, 0,  null);
		for (ActionListener actionListener : myActionListener) {
			actionListener.actionPerformed(actionEvent);
		}
	}

	public Color getColor() {
		return getForeground();
	}
	
	public void setColor(Color color) {
		setDataValue(color);
	}
}
