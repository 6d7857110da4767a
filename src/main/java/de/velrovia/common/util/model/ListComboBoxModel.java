package de.velrovia.common.util.model;

import java.util.List;

import javax.swing.ComboBoxModel;

/**
 * A LinkedListModel over the elements of a list that also keeps a selected item.
 */
public class ListComboBoxModel<E> extends LinkedListModel<E> implements ComboBoxModel {

	protected Object mySelected;

	public ListComboBoxModel(List<? extends E> list) {
		super(list);
	}

	@Override
	public void setSelectedItem(Object item) {
		mySelected = item;
		fireContentsChanged(this, -1, -1);
	}

	@Override
	public Object getSelectedItem() {
		return mySelected;
	}
}
