package de.velrovia.common.util;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Wrapper class giving an Iterator interface for Enumeration, the reverse of IteratorEnumeration.
 */
public class EnumerationIterator<E> implements Iterator<E>, Iterable<E> {

	protected Enumeration<? extends E> myEnumeration;

	public EnumerationIterator(Enumeration<? extends E> enumeration) {
		myEnumeration = enumeration;
	}

	@Override
	public Iterator<E> iterator() {
		return this;
	}

	@Override
	public boolean hasNext() {
		return myEnumeration.hasMoreElements();
	}

	@Override
	public E next() {
		return myEnumeration.nextElement();
	}
}
