package de.velrovia.common.math;

/**
 * Basisklasse für dynamisch wachsende Arrays mit Offset und Position.
 */
public abstract class AbstractArray {	
	/**
	 * the end position of the used entries; additional positions are hold as memory available
	 */
	protected int  myPos    = 0;
	protected int  myOffset = 0;
	protected int  myGrow   = 10;
	protected boolean myChanged = true;

	public AbstractArray() {
	}

	
	public AbstractArray(int size) {
		this(size,10);
	}

	public AbstractArray(int initSize, int grow) {
		setGrow(grow);
		// Initial capacity is initSize plus the grow step, for example 5 + 10 = 15.
		increase(initSize+myGrow);
	}

	public int size() {
		// Used entries are myOffset up to but excluding myPos.
		return myPos-myOffset;
	}

	public void resize(int newSize) {
		if(newSize < 0){
			return;
		}else if(newSize < available()){
			myPos = myOffset+newSize;
		}else{
			// Grows so that capacity exceeds newSize. With available 10 and newSize 12, 3 are
			// added, giving 13.
			increase((newSize-available())+1);
			myPos = myOffset+newSize;
		}
	}

	public void setGrow(int grow) {
		// Clamped to at least 1, so increase() always adds room.
		this.myGrow = grow<1?1:grow;
	}

	protected void increase() {
		increase(myGrow);
	}

	abstract protected void increase(int add);

	abstract protected void findMinMax();

	abstract public Range getRange();

	public abstract void clear();

	public String toString(){
		return toString(false);
	}

	/**
	 * erzeugt eine Ausgabe in Linien
	 * @param linie <code>true</code> oder <code>false</code> für Linienumbruch
	 * @return der String Inhalt des Vektors
	 */
	public String toString(boolean linie){
		return (toString(linie?'\n':','));
	}

	public abstract String toString(char seperator);


	public abstract AbstractArray add(Number add);

	public int getOffset(){
		return myOffset;
	}

	public int getPos() {
		return myPos;
	}

	/**
	 * available capacity of the internal vector, counted from the offset
	 */
	abstract protected int available();

	public void increaseTo(int newSize) {
		if(newSize > available()){
			increase(newSize-available()+1);
		}
	}
	
	public String[] toList() {
		String[] s = new String[size()];
		for (int i = 0; i < s.length; i++) {
			s[i]=toString(i);
		}
		return s;
	}


	public abstract String toString(int i);
	
	public int end(){
		// Gives -1 for an empty array.
		return size()-1;
	}
}
