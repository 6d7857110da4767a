/*
 * A growable int list whose live elements sit in myVector from myOffset up to, not including,
 * myPos; positions given to get, set, insert and remove count from myOffset. Minimum and maximum
 * are cached and recomputed by findMinMax only when myChanged is set, so each mutation raises that
 * flag or keeps the bounds right. Non-copying constructors and get(von, bis) share the backing
 * array with their source, so writes through one are seen by the other.
 */
package de.velrovia.common.math;

/**
 * Ein Objekt, das int-Werte verwaltet. Wie
 * alle ArrayXX-Klassen basiert die Anwendung auf einem
 * Int-Array, vergrößert sich automatisch und
 * stellt bestimmten allgemeine Eigenschaften zur Verfügung
 * 
 * 
 */
public class ArrayI extends AbstractArray
{
	protected int[] myVector;
	protected int myMin = Integer.MAX_VALUE;
	/**
	 * Sentinel bounds that stay in place until findMinMax or init stores real ones.
	 */
	protected int myMax = -myMin;
	
	/**
	 * Counter that add, insert and remove adjust; several constructors seed it from size().
	 */
	private int mySize;
	
	public ArrayI()
	{
		mySize = size();
	}

	public ArrayI(int grow)
	{
		super(grow);
		mySize = size();
	}

	public ArrayI(int size, boolean ascending)
	{
		this(size, ascending, 1);
	}
	
	/**
	 * Fills size values, i*step ascending or (size-1-i)*step descending; size 3 with step 2 gives
	 * 0,2,4 or 4,2,0. The flag is set so the bounds are computed on first request.
	 */
	public ArrayI(int size, boolean ascending, int step)
	{
		this(size);
		if (ascending)
		{
			for(int i = 0; i < size; i++)
				myVector[i] = i*step;
		}
		else
		{
			for(int i = 0, v = size - 1; i < size; i++, v--)
				myVector[i] = v* step;
		}
		myPos = myOffset + size;
		myChanged = true;
	}
	
	public ArrayI(int grow, int startSize)
	{
		super(grow, startSize);
		mySize = size();
	}

	public ArrayI(int size, int grow, int wert)
	{
		this(size, grow);
		// init stores the bounds directly, so no rescan follows.
		init(size, wert);
	}

	public ArrayI(int[] werte)
	{
		this(werte, false);
	}

	/**
	 * Null gives an empty list with room for 10. Without copyArray the caller's array is adopted
	 * and stays shared; the copying path computes the bounds at once.
	 */
	public ArrayI(int[] werte, boolean copyArray)
	{
		if (werte == null)
		{
			myVector = new int[10];
		}
		else
		{
			if (copyArray)
			{
				myVector = new int[werte.length];
				System.arraycopy(werte, 0, myVector, 0, werte.length);
				myPos = werte.length;
				findMinMax();
			}
			else
			{
				myVector = werte;
				myPos = werte.length;
				myChanged = true;
			}
		}
	}

	public ArrayI(ArrayI array)
	{
		this(array, false);
	}

	/**
	 * The copy takes only size() elements from the source offset; the shared path keeps the
	 * source's offset and fill position. Cached bounds are taken over only when the source's are
	 * current.
	 */
	public ArrayI(ArrayI array, boolean copyArray)
	{
		if (array == null)
			myVector = new int[10];
		else
		{
			if (copyArray)
			{
				mySize = array.size();
				myVector = new int[mySize];
				System.arraycopy(array.myVector, array.myOffset, myVector, 0, mySize);
				myGrow = array.myGrow;
				myPos = mySize;
			}
			else
			{
				myVector = array.myVector;
				mySize = array.size();
				myOffset = array.myOffset;
				myPos = array.myPos;
				myGrow = array.myGrow;
			}
			if (array.myChanged)
				myChanged = true;
			else
			{
				myChanged = false;
				myMin = array.myMin;
				myMax = array.myMax;
			}
			mySize = array.mySize;
		}
	}

	/**
	 * Splits on commas; any entry Integer.parseInt rejects, such as " 3" with a space, is stored
	 * as 0, so "1,x,3" gives 1,0,3.
	 */
	public ArrayI(String s)
	{
		this(s.split(","));
	}
	
	public ArrayI(String[] s)
	{
		this();
		if (s != null && s.length > 0)
		{
			increaseTo(s.length + 1);
			for( int i = 0; i < s.length; i++)
				try
				{
					add(Integer.parseInt(s[i]));
				}
				catch (Exception e)
				{
					add(0);
				}
				
		}
	}
	
	/** @see de.velrovia.common.math.AbstractArray#toString(char) */
	public String toString(char separator)
	{
		StringBuilder sb = new StringBuilder();
		// Joins the live elements with the separator and adds none after the last; 1,2,3 with ';'
		// gives "1;2;3", an empty list gives "".
		if (myPos > myOffset)
		{
			for(int i = myOffset; i < myPos-1; i++)
			{
				sb.append(Integer.toString(myVector[i]));
				sb.append(separator);
			}
			sb.append(Integer.toString(myVector[myPos-1]));
		}
		return sb.toString();
	}
	
	/** @see de.velrovia.common.math.AbstractArray#add(java.lang.Number) */
	public ArrayI add(Number o)
	{
		// Null is ignored; other numbers are cut down by intValue.
		if (o == null)
			return this;
		
		return add(o.intValue());
	}
	
	public ArrayI add(int i)
	{
		// Grows until the slot at myPos exists; the loop also covers a missing array.
		while (myVector == null || myPos >= myVector.length)
			increase();
		myVector[myPos++] = i;
		mySize++;
		myChanged = true;
		return this;
	}
	
	public ArrayI add(int... i)
	{
		if (i == null)
			return this;
		
		int npos = myPos + i.length;
		// Grows until every value fits before any is written.
		while (myVector == null || npos >= myVector.length)
			increase();
		for( int j: i)
		{
			myVector[myPos++] = j;
		}
		mySize++;
		myChanged = true;
		return this;
	}
	
	public ArrayI add(double d)
	{
		// The cast truncates toward zero: 2.9 gives 2, -2.9 gives -2.
		return add((int) d);
	}
	
	public ArrayI add(ArrayI array)
	{
		if (array != null)
		{
			int npos = myPos + array.size();
			// Grows just enough that npos is a valid index, then copies the other list's live
			// range in one step.
			if (myVector.length <= npos)
				increase(npos - myVector.length + 1);
			System.arraycopy(array.myVector, array.myOffset, myVector, myPos, array.size());
			// If both sides have current bounds they are merged without a rescan; a stale other
			// list makes this one stale.
			if (array.myChanged)
				myChanged = true;
			else if (!myChanged)
			{
				if (myMax < array.myMax)
					myMax = array.myMax;
				if (myMin > array.myMin)
					myMin = array.myMin;
			}
			myPos = npos;
			mySize = size();
		}
		return this;
	}
	
	public int get(int i)
	{
		// No check against myPos; i counts from the offset.
		return myVector[myOffset+i];
	}
	
	public ArrayI get(int von, int bis)
	{
		return get(von, bis, false);
	}
	
	public ArrayI get(int von, int bis, boolean kopie)
	{
		// Bounds are clamped to the live range and an empty or inverted range yields a new empty
		// list. With offset 2 and elements at 2..6, get(1, 3) covers backing indices 3 and 4.
		int minIndex = myOffset + von;
		int maxIndex = myOffset + bis;
		if (minIndex < myOffset)
			minIndex = myOffset;
		if (maxIndex > myPos)
			maxIndex = myPos;
		if (maxIndex <= minIndex)
			return new ArrayI();
		if (kopie)
		{
			int[] w = new int[maxIndex - minIndex];
			System.arraycopy(myVector, minIndex, w, 0, w.length);
			return new ArrayI(w, false);
		}
		// The view shares myVector; its flag is set so its bounds are found over the slice only.
		ArrayI result = new ArrayI(this, false);
		result.myOffset = minIndex;
		result.myPos = maxIndex;
		result.myChanged = true;
		return result;
	}
	
	/**
	 * Each entry of indexArray is a position in this list; the result has the same length, and
	 * null gives null.
	 */
	public ArrayI get(ArrayI indexArray)
	{
		if (indexArray == null)
			return null;
		int l = indexArray.size();
		ArrayI result = new ArrayI(l);
		for (int i = 0; i < l; i++)
			result.add(get(indexArray.get(i)));
		return result;
	}

	public void set(int pos, int wert)
	{
		// A position equal to size() appends; any other out-of-range position writes nothing.
		if (pos >= 0 && pos < size())
		{
			myVector[pos + myOffset] = wert;
		}
		else if (pos == size())
			add(wert);
		myChanged = true;
	}
	
	public final int getMax()
	{
		if (myChanged)
			findMinMax();
		return myMax;
	}

	public final int getMin()
	{
		if (myChanged)
			findMinMax();
		return myMin;
	}
	
	public int[] copyValues()
	{
		int l = size();
		int[] result = new int[l];
		System.arraycopy(myVector, myOffset, result, 0, l);
		return result;
	}
	
	public final int[] getValues()
	{
		// Returns the backing array itself, including slots before the offset and past the fill
		// position.
		return myVector;
	}
	
	/** @see de.velrovia.common.math.AbstractArray#getRange() */
	public Range getRange()
	{
		if (myChanged)
			findMinMax();
		return new Range(myMin, myMax);
	}
	
	public void insert(int pos, int value)
	{
		// A negative position counts as 0 and one at or past the end appends; otherwise the tail
		// moves right by one after growing when full.
		int pos0 = myOffset + (pos < 0 ? 0 : pos);
		if (pos0 >= myPos)
			add(value);
		else
		{
			if (myPos == myVector.length)
				increase();
			System.arraycopy(myVector, pos0, myVector, pos0+1, myPos - pos0);
			myVector[pos0] = value;
			myPos++;
			mySize++;
			myChanged = true;
		}
	}

	public int remove(int pos)
	{
		// Out-of-range positions return 0, the same as a stored 0.
		if (pos < 0)
			return 0;
		
		int pos0 = pos + myOffset;
		if (pos0 >= myPos)
			return 0;

		int value = myVector[pos0];
		// Shifts the tail left by one over the removed slot.
		System.arraycopy(myVector, pos0+1, myVector, pos0, myPos - pos0-1);
		myPos--;
		mySize--;
		myChanged = true;
		return value;
	}
	
	public void clear()
	{
		myVector = new int[myGrow];
		myPos = 0;
		myOffset = 0;
		mySize = 0;
		myMax = -Integer.MAX_VALUE;
		myMin = Integer.MAX_VALUE;
	}

	public int getLast()
	{
		return myVector[myPos-1];
	}

	public int removeLast()
	{
		// Drops the last element by moving myPos back, never below the offset, and returns the
		// value still in that slot.
		myPos--;
		if (myPos < myOffset)
			myPos = myOffset;
		myChanged = true;
		return myVector[myPos];
	}
	
	protected void increase(int grow)
	{
		// The new array is the old length plus grow; the whole old array, slots before the offset
		// included, is copied.
		int[] w = new int[(myVector == null ? 0 : myVector.length) + grow];
		if (myVector != null)
			System.arraycopy(myVector, 0, w, 0, myVector.length);
		myVector = w;
	}
	
	/** Fills the array by repeatedly doubling the already filled block. */
	protected void init(int size, int wert)
	{
		resize(size);
		int restzahl = size();
		int dest = myOffset;
		int quell = 1;
		myVector[dest++] = wert;
		restzahl--;
		// For size 7: one value written, 6 left; copies of 1, 2 fill 4 slots and leave 3; as 3 is
		// not above 4, the last copy of 3 fills slot 7.
		while (restzahl > quell)
		{
			System.arraycopy(myVector, myOffset, myVector, dest, quell);
			restzahl -= quell;
			dest += quell;
			quell = quell << 1;
		}
		System.arraycopy(myVector, myOffset, myVector, dest, restzahl);
		myMin = wert;
		myMax = wert;
		myChanged = false;
	}
	
	protected void findMinMax()
	{
		myMin = Integer.MAX_VALUE;
		myMax = -myMin;
		// An empty live range leaves the sentinel values in place.
		for(int i = myOffset; i < myPos; i++)
		{
			int w = myVector[i];
			if (w < myMin)
				myMin = w;
			if (w > myMax)
				myMax = w;
		}
		myChanged = false;
	}
	
	public int findEqual(int value)
	{
		// Returns the first match's position from the offset, or -1.
		for( int i = myOffset; i < myPos; i++)
			if (myVector[i] == value)
				return i - myOffset;
		return -1;
	}
	
	/**
	 * @see de.velrovia.common.math.AbstractArray#available()
	 */
	protected int available()
	{
		// Capacity from the offset to the end of the backing array.
		return myVector == null ? 0 : myVector.length - myOffset;
	}
	
	/** @see de.velrovia.common.math.AbstractArray#toString(int) */
	public String toString(int index)
	{
		return Integer.toString(get(index));
	}
	
	/**
	 * findGreater.
	 *
	 * @param nb int
	 * @return int
	 */
	public int findGreater(int nb)
	{
		// First element strictly greater than nb, as a position from the offset; -1 if none.
		for( int i = myOffset; i < myPos; i++)
			if (myVector[i] > nb)
				return i - myOffset;
		return -1;
	}
	
	/**
	 * findLesser.
	 *
	 * @param nb int
	 * @return int
	 */
	public int findLesser(int nb)
	{
		// First element strictly less than nb, as a position from the offset; -1 if none.
		for( int i = myOffset; i < myPos; i++)
			if (myVector[i] < nb)
				return i - myOffset;
		return -1;
	}
	
	/**
	 * contains.
	 *
	 * @param nb int
	 * @return boolean
	 */
	public boolean contains(int nb)
	{
		return findEqual(nb) > -1;
	}
	/** @see java.lang.Object#equals(java.lang.Object) */
	public boolean equals(Object o)
	{
		if (!(o instanceof ArrayI))
			return false;
		
		ArrayI a = (ArrayI) o;
		if (size() != a.size())
			return false;
		// Compares element by element from each list's own offset, so two views of different
		// backing arrays can be equal.
		for(int i = this.myOffset, j = a.myOffset; i < myPos; i++, j++)
		{
			if (myVector[i] != a.myVector[j])
				return false;
		}
		return true;
	}

	public int getFirst() {
		return myVector[myOffset];
	}
}
