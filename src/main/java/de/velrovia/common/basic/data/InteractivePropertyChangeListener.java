package de.velrovia.common.basic.data;

import java.beans.PropertyChangeListener;

/**
 * This interface extends the <i>java.beans.PropertyChangeListener</i> interface with a method that allows
 * the user to add or remove a <i>PropertyChangeListener</i> for a specific property
 */

public interface InteractivePropertyChangeListener extends PropertyChangeListener{
	public void addPropertyChangeListener(String property, PropertyChangeListener l);
	public void removePropertyChangeListener (String property, PropertyChangeListener l);
}
