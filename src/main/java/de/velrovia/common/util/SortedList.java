package de.velrovia.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A copy of a collection in natural order; elements that compare equal all stay.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class SortedList<E> extends ArrayList<E> {

	private static final long serialVersionUID = 1L;

	public SortedList(Collection<? extends E> c) {
		super(c);
		Collections.sort((List) this);
	}
}
