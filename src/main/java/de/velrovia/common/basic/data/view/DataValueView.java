/*
 * Contract for an editable view bound to one named attribute. It holds a value, links itself both
 * ways to a property-change listener, and reports through update whether the value changed.
 */
package de.velrovia.common.basic.data.view;

import de.velrovia.common.basic.data.InteractivePropertyChangeListener;

public interface DataValueView extends InteractivePropertyChangeListener {
	
	
	public void setDataValue(Object dataValue);
	
	public void setName(String name);
	
	public String getName();
	
	public Object getDataValue();
	
	public void register(String attName, InteractivePropertyChangeListener propertyChangeListener);
		
	public void unregister();
	
	public void setEditable(boolean editable);
	
	public boolean isEditable();

	public boolean update(Object value);
}
