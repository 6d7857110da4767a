/*
 * Text field that reports its text as a property change under its component name, when Enter fires
 * an action or when focus is lost. It shows incoming values as their toString text. register links
 * it both ways with an InteractivePropertyChangeListener. setDataValue fires nothing, so values
 * that come in are not sent back.
 */
package de.velrovia.common.basic.data.view;

import de.velrovia.common.basic.data.InteractivePropertyChangeListener;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class DataTextField extends JTextField implements DataValueView {

	public DataTextField() {
		this(null, null, 0);
	}

	public DataTextField(int columns) {
		this(null, null, columns);
	}
	
	public DataTextField(String text) {
		this(null, text, 0);
	}
	
	public DataTextField(String text, int columns) {
		this(null, text, columns);
	}

	public DataTextField(Document doc, String text, int columns) {
		super(doc, text, columns);
		
		// Focus loss commits the text even when the user never presses Enter.
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent arg0) {
				firePropertyChange();
			}
		});
		
	}
	
	
	public void setDataValue(Object dataValue) {
		if(dataValue != null) {
			setText(dataValue.toString());
		}else {
			// JTextField shows null text as an empty field.
			setText(null);
		}
	}
	
	public Object getDataValue() {
		return getText();
	}
	
	
	@Override
	protected void fireActionPerformed() {
		// Regular action listeners run first, then the property change fires.
		super.fireActionPerformed();
		
		firePropertyChange();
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
		// A null name becomes "", so the change still fires under a key.
		firePropertyChange(getName() == null ? "" : getName(), null, getDataValue());
	}

	public void unregister() {
		String name = getName();
		
		PropertyChangeListener[] changeListeners =  getPropertyChangeListeners(name);
		for (PropertyChangeListener propertyChangeListener : changeListeners) {
			if(propertyChangeListener instanceof InteractivePropertyChangeListener) {
				((InteractivePropertyChangeListener)propertyChangeListener).removePropertyChangeListener(name, this);
			}
			removePropertyChangeListener(name, propertyChangeListener);
		}
	}

	public boolean update(Object value) {
		Object dataValue = getDataValue();
		// The comparison is against the text, so with "5" shown, update(5) returns true and
		// rewrites "5", since "5" does not equal Integer 5.
		if(dataValue != null && dataValue.equals(value)) {
			return false;
		}
		setDataValue(value);
		return true;
	}
}
