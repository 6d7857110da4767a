/*
 * Walks an ArrayD's backing values from its offset up to, not including, its fill position, boxing
 * each as a Double; remove always throws.
 */
package de.velrovia.common.math;

import java.util.Iterator;

/**
 * Einfache Iteration von Daten in
 * einem ArrayD
 * 
 */
public class ArrayDIterator implements Iterator<Double>
{
	protected ArrayD myArray;
	protected int myIndex;
	
	public ArrayDIterator(ArrayD array)
	{
		myArray = array;
		myIndex = myArray.getOffset();
	}
	
	public boolean hasNext()
	{
		return myIndex < myArray.getPos();

	}

	public Double next()
	{
		return myArray.getValues()[myIndex++];
	}

	public void remove()
	{
		throw new UnsupportedOperationException("remove is not supported");

	}
}
