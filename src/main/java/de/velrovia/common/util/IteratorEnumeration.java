package de.velrovia.common.util;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Wrapper class giving an Enumeration interface for Iterator.
 */
public class IteratorEnumeration<E> implements Enumeration<E> {

	protected Iterator<E> myIterator;
	
	/**
	 * A null iterator acts as an empty enumeration.
	 */
	public IteratorEnumeration(Iterator<E> iterator) {
		myIterator = iterator;
	}
	
	/**
	 * Tests if this enumeration contains more elements.
	 *
	 * @return  <code>true</code> if this enumeration contains more elements;
	 *          <code>false</code> otherwise.
	 */
	@Override
	public boolean hasMoreElements() {
		return myIterator != null && myIterator.hasNext();
	}

	/**
	 * Returns the next element of this enumeration if this enumeration
	 * object has at least one more element to provide.
	 *
	 * @return     the next element of this enumeration.
	 * @exception  NoSuchElementException  if no more elements exist.
	 */
	@Override
	public E nextElement() {
		// With a null iterator this returns null; otherwise exhausting the iterator throws
		// NoSuchElementException.
		return myIterator == null ? null : myIterator.next();
	}
}
