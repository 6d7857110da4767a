package de.velrovia.common.math;

import de.velrovia.common.util.FoeDouble;

/**
 * In diese Klasse werden Array's von Doublewerten gespeichert.<br>
 * Ändernde Operationen werden direkt auf dem internen double[] vorgenommen.<br>
 */
public class ArrayD extends AbstractArray implements Iterable<Double>{
	protected double[] myVector ;
	protected double myMin = Double.NEGATIVE_INFINITY, myMax = Double.POSITIVE_INFINITY;

	public ArrayD(int size, int grow) {
		super(size,grow);
	}

	public ArrayD() {
	}
	/**
	 * erzeugt einen leeren Vektor mit Platz für size Elemente
	 * @param size Anzahl der Vektor-Elemente
	 */
	public ArrayD(int size){
		// One extra slot, left out at Integer.MAX_VALUE to avoid overflow. With grow 10, size 5
		// gives capacity 16.
		super(size<Integer.MAX_VALUE?size+1:size);
	}

	/**
	 * inialisiert den Vektor mit dem Wert fill in der Größe size
	 * @param size Anzahl der Vektor-Elemente
	 * @param fill Wert aller Elemente
	 */
	public ArrayD(int size, double fill){
		this(size);
		init(size,fill);
	}

	/**
	 * inialisiert den Vektor mit dem Wert fill in der Größe initSize
	 * @param initSize Anzahl der Vektor-Elemente
	 * @param grow Schrittweite beim Vergrößern
	 * @param fill Wert aller Elemente
	 */
	public ArrayD(int initSize, int grow, double fill){
		this(initSize,grow);
		init(initSize,fill);
	}

	/**
	 * Erzeugt als Kopie ein weiter Vektor<br>
	 * @param org der Vektor der kopiert werden soll
	 */
	public ArrayD(ArrayD org){
		this(org,true);
	}

	/**
	 * Kopie eines Vektors
	 * @param org der Vektor der kopiert werden soll
	 * @param copy true kopiert die Werte, false verwendet das gleiche interne Array
	 */
	public ArrayD(ArrayD org, boolean copy){
		if( org==null ){
			myVector =new double[10];
		}else{
			if(copy){

				myGrow= org.myGrow;
				myPos = org.size();
				myOffset = 0;
				// Only the used range is copied, into an array of exactly that length at offset 0,
				// so the next add grows it.
				myVector = new double[myPos];
				if(myPos>0){
					System.arraycopy(org.myVector, org.myOffset, myVector, myOffset, myPos);
				}
			}else{
				// Shares the backing array with org, so writes through either are seen by both
				// until one of them grows.
				myVector = org.myVector;
				myGrow = org.myGrow;
				myPos = org.myPos;
				myOffset = org.myOffset;
			}
			// Cached min and max are carried over only when org's cache is current. Otherwise they
			// are recomputed on first query.
			if(org.myChanged){
				myChanged = true;
			}else{
				myChanged = false;
				myMin = org.myMin;
				myMax = org.myMax;
			}
		}
	}
	/**
	 * Erzeugt einen neune Vektor
	 * @param data ein Array mit Daten
	 */
	public ArrayD(double... data){
		// Uses the caller's array directly, so later changes to that array show in this vector and
		// the other way round.
		this(data,false);
	}


	public ArrayD(double[] data,boolean copy){
		if( data == null){
			data = new double[0];
		}
		if(copy){
			myVector = new double[data.length];
			System.arraycopy(data, 0, myVector, 0, data.length); // wie Arrays.copyOf
			myPos = data.length;
			myChanged = true;
		}else{
			myVector = data;
			myPos = data.length;
			myChanged = true;
		}
	}


	/**
	 * Erzeugt einen Vektor 
	 * @param data Liste von Double-Werten, nicht lesbare Einträge werden zu NaN
	 */
	public ArrayD(String[] data){
		this();
		if( data != null && data.length>0 ){
			increaseTo(data.length+1);
			for (int i = 0; i < data.length; i++) {
				try{
					add(FoeDouble.parseDouble(data[i]));
				}catch (Exception e) {
					add(Double.NaN);
				}
			}
		}
	}


	/**
	 * Erzeugt einen Vektor 
	 * @param dataraw Koma getrennte Liste, nicht lesbare Einträge werden zu NaN
	 */
	public ArrayD(String dataraw){
		this();
		// String.split drops trailing empty entries, so "1,2," gives two elements. Entries whose
		// parse throws become NaN.
		String[] data = dataraw.split(",");
		if( data != null && data.length>0 ){
			increaseTo(data.length+1);
			for (int i = 0; i < data.length; i++) {
				try{
					add(FoeDouble.parseDouble(data[i]));
				}catch (Exception e) {
					add(Double.NaN);
				}
			}
		}
	}

	

	/**
	 * Erzeugt einen Vektor mit gleichmäßig verteilten Werten
	 * @param range Bereich der Werte, z.B. von Axis
	 * @param points Anzahl der Werte
	 */
	public ArrayD(Range range,int points){
		this(points);
		if( range != null ){
			// Evenly spaced values including both ends. For min 0, width 10 and 5 points this
			// gives 0, 2.5, 5, 7.5, 10.
			double diff = range.getWidth()/(points-1);
			double start = range.getMin();
			for( int i=0, p=myOffset ; i<points ; i++,p++ ){
				myVector[p] = start+(i*diff);
			}
			// Min and max come from the range, so no scan is needed.
			myMin = range.getMin();
			myMax = range.getMax();
			myPos = points;
			myChanged = false;
		}
	}

	/**
	 * Erzeugt einen Vektor mit fortlaufenden Werten
	 * @param start erster Wert
	 * @param addto Schrittweite
	 * @param points Anzahl der Werte
	 */
	public ArrayD(double start, double addto, int points){
		this(points);
		for( int i=0 ; i<points ; i++){
			myVector[i] = start+(i*addto);
		}
		myPos = points;
		// The sequence is monotonic, so min and max sit at the ends. For start 1, addto -0.5 and 3
		// points this gives 1, 0.5, 0, so min is 0 and max is 1. Without points there are no ends.
		if(points<1){
			myChanged = true;
		}else if(addto>0){
			myMax = myVector[points-1];
			myMin = myVector[0];
		}else{
			myMin = myVector[points-1];
			myMax = myVector[0];
		}
	}
	
	/**
	 * erzeugt einen Vektor mit fortlaufenden Indexzählern, z.B. liste aus [0, 1, 2, 3, ..., n ] oder  [n, n-1, n-2, n-3,..., 0] (Rueckwarts <=> aufsteigen = false)
	 * @param size Größe des Vetkors/Anzal der Indexelemente
	 * @param aufsteigen false, wenn der vektor in anstiegender (rückwärts) größe gespeichert werden soll.
	 */
	public ArrayD(int size, boolean aufsteigen){
		this(size,aufsteigen,1.d);
	}



	/**
	 * erzeugt einen Vektor mit fortlaufenden Indexzählern, z.B. liste aus [0, 1, 2, 3, ..., n ] oder  [n, n-1, n-2, n-3,..., 0] (Rueckwarts <=> aufsteigen = false)
	 * @param size Größe des Vetkors/Anzal der Indexelemente
	 * @param aufsteigen false, wenn der vektor in anstiegender (rückwärts) größe gespeichert werden soll.
	 */
	public ArrayD(int size, boolean aufsteigen, double add){
		this( size );
		// For size 4 and add 1: ascending 0,1,2,3, descending 3,2,1,0. Writing from index 0 relies
		// on the offset of a new vector being 0.
		if(aufsteigen){
			for(int i=0; i<size; i++){
				myVector[i] = i*add;
			}
		}else{
			for(int i=0,p=size-1; i<size; i++,p--){
				myVector[i] = p*add;
			}
		}
		myPos = size+myOffset;
		myChanged = true;
	}


	@Override
	public String toString(char seperator){		
		StringBuilder s = new StringBuilder(size());
		if(myPos>myOffset){
			s.append(myVector[myOffset]);
			for (int i = myOffset+1; i < myPos; i++) {
				s.append(seperator).append(myVector[i]);
			}
		}
		return s.toString();
	}


	public String toString(String seperator){
		StringBuilder s = new StringBuilder(size());
		if(myPos>myOffset){
			s.append(myVector[myOffset]);
			for (int i = myOffset+1; i < myPos; i++) {
				s.append(seperator).append(myVector[i]);
			}
		}
		return s.toString();
	}

	/**
	 * Hängt einen Wert an die Liste an
	 * @param add Den Wert, der angehängt werden soll; null wird ignoriert
	 */
	@Override
	public ArrayD add(Number add){
		if(add==null){
			return this;
		}
		return add(add.doubleValue());
	}

	/**
	 * Hängt einen Wert an die Liste an
	 * @param add Den Wert, der angehängt werden soll
	 */
	public ArrayD add(double add){
		// Grows by the grow step only when the backing array is full.
		if(myPos >= vectorLength()){
			increase();
		}
		myVector[myPos++] = add;
		myChanged = true;
		return (this);
	}

	
	/**
	 * Hängt alle Werte eines anderen Vektors an
	 * @param add
	 */
	public ArrayD add(ArrayD add){
		if(add != null && add.size()>0){
			int newpos = myPos+add.size();
			// Grows to length newpos+1, keeping capacity above the new position.
			if(vectorLength()<=newpos){
				increase(newpos-vectorLength()+1);
			}
			System.arraycopy(add.myVector, add.myOffset, myVector, myPos, add.size());
			// Min and max are merged without a scan only when both caches are current. A stale
			// cache stays stale and is rescanned on the next query.
			if(add.myChanged){
				myChanged = true;
			}else if(!myChanged){
				if( myMax<add.myMax){
					myMax = add.myMax;
				}
				if( myMin>add.myMin){
					myMin = add.myMin;
				}
			}
			myPos = newpos;
		}
		return (this);
	}

	/**
	 * Zugriff auf ein Element.
	 * Bei Fehler wird vermutlich eine Exception geworfen.
	 * @param index Index des Einzelwertes der Liste
	 * @return <code>double</code>
	 */
	public double get(int index){
		return (myVector[myOffset+index]);
	}

	/**
	 * Setzt ein element der liste xi = set<br>
	 * &Auml;ndert das element des Arrays oder f&uuml;gt eintrag hinzu, wenn index gleich size() ist. sonst geschieht nichts
	 * @param index
	 * @param set
	 */
	public void set(int index, double set){
		// An index equal to size() appends. Any other index outside the range leaves the values
		// unchanged.
		if(index>=0&&index<size()){
			myVector[index+myOffset] = set;
		}else if(index==size()){
			add(set);
		}
		myChanged = true;
	}

	/**
	 * Ermittelt das größte Element
	 * @return der größte Elementwert, wird als double zurückgegeben
	 */
	public double getMax(){
		if(myChanged){
			findMinMax();
		}
		return (myMax);
	}

	/**
	 * Ermittelt das kleinste Element
	 * @return der kleinste Elementwert, wird als double zurückgegeben
	 */
	public double getMin(){
		if(myChanged){
			findMinMax();
		}
		return (myMin);
	}

	public double[] copyValues(){
		int size = size();
		double[] backup = new double[size]; 
		if(myVector!=null&&size>0){
			System.arraycopy(myVector, myOffset, backup, 0, size);
		}
		return backup;
	}

	/**
	 * @return das interne Array, ohne Berücksichtigung von offset und Position
	 */
	public double[] getValues(){
		return (myVector);
	}

	/**
	 * f&uuml;gt value an Stelle index dem Array hinzu. existierende Elemente werden parallel verschoben
	 * @param index
	 * @param value
	 */
	public void insert(int index, double value){
		// A negative index inserts at the front, and an index at or past the end appends.
		index = (index<0?0:index)+myOffset;
		if(index>=myPos){
			add(value);
		}else{
			if(myPos==vectorLength()){
				increase();
			}
			// Shifts the entries from index up to myPos one slot right to make room.
			System.arraycopy(myVector, index, myVector, index+1, myPos-index);
			myVector[index] = value;
			myPos = myPos+1;
			myChanged = true;
		}
	}

	/**
	 * @param index
	 * @return double, NaN wenn index ungültig ist
	 */
	public double remove(int index) {
		if(index<0){
			return Double.NaN;
		}
		int ind=index+myOffset;
		// Out-of-range indices give NaN, which cannot be told apart from a stored NaN.
		if(ind>=myPos){
			return Double.NaN;
		}

		double d = myVector[ind];
		if(ind<myPos-1){
			System.arraycopy(myVector, ind+1, myVector, ind, myPos-(ind+1));
		}
		myPos--;
		myChanged = true;
		return d;

	}

	public void clear() {
		// Capacity and offset are kept. Min and max are set to the values findMinMax gives for an
		// empty range.
		myPos = myOffset;
		myMax = Double.NEGATIVE_INFINITY;
		myMin = Double.POSITIVE_INFINITY;
	}

	public double getLast() {
		return (myVector[myPos-1]);
	}
	
	public double getFirst() {
		return (myVector[myOffset]);
	}

	public double removeLast() {
		myPos--;
		if(myPos<myOffset){
			myPos = myOffset;
		}
		myChanged = true;
		return (myVector[myPos]);
	}
	

	@Override
	protected void increase(int add) {
		int len = vectorLength();
		// Caps the length at Integer.MAX_VALUE so the int sum cannot overflow.
		if(len<Integer.MAX_VALUE-add){
			len+=add;
		}else{
			len=Integer.MAX_VALUE;
		}
		
		double[] newVector = new double[len];
		if(myVector != null){
			// Copies only the used range, to the same indices, so the offset stays valid. After
			// this, the array is no longer shared with copies made by ArrayD(org,false) or
			// get(s,e).
			System.arraycopy(myVector, myOffset, newVector, myOffset, size());
		}
		myVector = newVector;

	}

	/**
	 * setzt die Größe auf initSize und füllt alle Elemente mit fill
	 * @param initSize
	 * @param fill
	 */
	protected void init(int initSize,double fill){
		this.resize(initSize);
		for (int i = myOffset; i < myPos; i++) {
			myVector[i]=fill;
		}
		// All entries equal fill, so the cache is set directly without a scan.
		myMin = fill;
		myMax = fill;
		myChanged = false;
	}

	@Override
	protected void findMinMax(){
		myMin = Double.POSITIVE_INFINITY;
		myMax = Double.NEGATIVE_INFINITY;
		double b;
		for (int i=myOffset; i<myPos; i++) {
			// NaN never compares true, so NaN entries are skipped. An empty or all-NaN vector
			// leaves min at +infinity and max at -infinity.
			if((b=myVector[i])<myMin){
				myMin=b;
			}
			if((b=myVector[i])>myMax){
				myMax=b;
			}
		}
		myChanged = false;
		
	}

	/**
	 * Erzeugt einen neuen Vektor aus den eintr&auml;gen die in {@link ArrayI}.
	 * Die ersetzung erfolgt positionen-synconisiernd
	 * @param select {@link ArrayI} mit indizes von 0..n, an denen entsprechende Werte &uuml;bergeben werden sollen
	 * @return neuer Vektor
	 */
	public ArrayD get(ArrayI select){
		if(select == null){
			return null;
		}
		return get(select.getValues(),select.getOffset(),select.getPos());
	}
	
	/**
	 * Erzeugt einen neuen Vektor aus den eintr&auml;gen die in {@code int[]}.
	 * Die ersetzung erfolgt positionen-synconisiernd
	 * @param select {@code int[]} mit indizes von 0..n, an denen entsprechende Werte &uuml;bergeben werden sollen
	 * @return neuer Vektor
	 */
	public ArrayD get(int[] select){
		return get(select,0,select.length);
	}
	
	/**
	 * Erzeugt einen neuen Vektor aus den eintr&auml;gen die in {@code int[]}.
	 * Die ersetzung erfolgt positionen-synconisiernd
	 * @param select {@code int[]} mit indizes von 0..n, an denen entsprechende Werte &uuml;bergeben werden sollen
	 * @return neuer Vektor
	 */
	public ArrayD get(int[] select, int offset, int pos){
		if(select == null){
			return null;
		}
		ArrayD n = new ArrayD(select.length + 1);
		for (int i = offset; i < pos; i++) {
			// Indices are relative to this vector's offset. Indices out of range are skipped
			// silently, so the result can be shorter than the selection.
			int p = select[i]+myOffset;
			if(p >= 0 && p < myPos){
				n.add(myVector[p]);
			}
		}
		return n;
	}

	
	/**
	 * @param ref
	 * @return the index or -1, if there is no match
	 */
	public int findNearest(double ref) {
		return findNearest(ref,Double.POSITIVE_INFINITY,0, size());
	}

	/**
	 * Searching from offset until end
	 * @param ref
	 * @param offset
	 * @return the index or -1, if there is no match
	 */
	public int findNearest(double ref, int offset) {
		return findNearest(ref,Double.POSITIVE_INFINITY,offset, size());
	}

	/**
	 * Searching from offset until pos
	 * @param ref
	 * @param offset
	 * @param pos
	 * @return the index or -1, if there is no match
	 */
	public int findNearest(double ref, int offset, int pos) {
		return findNearest(ref, Double.POSITIVE_INFINITY, offset, pos);
	}
	
	/**
	 * Searching from start until end
	 * @param ref
	 * @param maxdiff
	 * @return the index or -1, if there is no match
	 */
	public int findNearest(double ref, double maxdiff) {
		return findNearest(ref, maxdiff, 0, size());
	}

	/**
	 * ATTENTION: hits do not have same positions in a vector to a second vector, because they can be hidden by myOffset
	 * @param ref
	 * @param maxdiff
	 * @param offset
	 * @return the index or -1, if there is no match
	 */
	public int findNearest(double ref, double maxdiff, int offset) {
		return findNearest(ref, maxdiff, offset, size());
	}

	/**
	 * ATTENTION: hits do not have same positions in a vector to a second vector, because they can be hidden by myOffset
	 * @param ref
	 * @param maxdiff
	 * @param offset
	 * @param pos to search until
	 * @return -1 or Position
	 */
	public int findNearest(double ref, double maxdiff, int offset, int pos) {
		int nearest = -1;
		offset+=myOffset;
		pos+=myOffset;
		if(offset<myOffset){
			offset=myOffset;
		}
		// If pos is not after offset, exactly one element is searched.
		if(pos<offset){
			pos=offset+1;
		}
		if(pos>myPos){
			pos = myPos;
		}
		double diff = maxdiff;
		for (int i = offset; i < pos; i++) {
			double d = Math.abs(ref-myVector[i]);
			// Strictly less, so a hit must be closer than maxdiff, and the first of several
			// equally near entries wins.
			if(d<diff){
				nearest = i-myOffset;
				diff = d;
			}
		}
		return nearest;
	}



	public int findGreater(double ref, boolean reincl) {
		return findGreater(0, ref, reincl);
	}
	
	public int findGreater(int startAt, double ref, boolean reincl) {
		startAt=(startAt<0?0:startAt)+myOffset;
		for (int i = startAt; i < myPos; i++) {
			if(myVector[i]>ref||(reincl && myVector[i]==ref)){
				return (i-myOffset);
			}
		}
		return -1;
	}
	
	public int findLesser(double ref, boolean reincl) {
		return findLesser(0, ref, reincl);
	}

	public int findLesser(int startAt, double ref, boolean reincl) {
		startAt=(startAt<0?0:startAt)+myOffset;
		for (int i = startAt; i < myPos; i++) {
			if(myVector[i]<ref||(reincl && myVector[i]==ref)){
				return i-myOffset;
			}
		}
		return -1;
	}
	
	public int findEqual(double equal) {
		return findEqual(0, equal);
	}

	public int findEqual(int startAt, double equal) {
		startAt=(startAt<0?0:startAt)+myOffset;
		for (int i = startAt; i < myPos; i++) {
			if(equal==myVector[i]){
				return (i-myOffset);
			}
		}
		return -1;
	}

	public int findCrossing(double equal) {
		return findCrossing(0, equal);
	}

	/**
	 * Findet einen Crossingpoint in der mittleren Position
	 * @param startAt at or at startAt-1 to startet from
	 * @param equal
	 * @return position of crossing point
	 */
	public int findCrossing(int startAt, double equal) {
		startAt=(startAt<0?0:startAt)+myOffset;
		for (int i = startAt+1; i < myPos; i++) {
			double v0 = myVector[i-1];
			double v1 = myVector[i];
			// Returns the second index of the first pair that brackets equal. In [1,3,5] with
			// equal 4 it returns 2. An entry equal to equal at index i is reported as i.
			if(v0<=equal && v1>=equal){
				return (i-myOffset);
			}else if(v0>=equal && v1<=equal){
				return (i-myOffset);
			}
		}
		return -1;
	}
	
	@Override
	public Range getRange() {
		if(myChanged){
			findMinMax();
		}
		return new Range(myMin, myMax);
	}

	
	
	
	
	public ArrayD get(int s, int e) {
		return get(s,e,false);
	}

	public ArrayD get(int s, int e, boolean copy) {
		s+=myOffset;
		e+=myOffset;
		if(s<myOffset){
			s=myOffset;
		}
		if(e>myPos){
			e=myPos;
		}
		if(e<=s){
			return new ArrayD();
		}
		// true copies the range. false returns a view on the shared array, with s inclusive and e
		// exclusive. While capacity remains, appending to the view writes into this vector's
		// element at e.
		if(copy){
			int size = e-s;
			double[] newData = new double[size];
			System.arraycopy(myVector, s, newData, 0, size);
			ArrayD ret = new ArrayD(newData,false);
			ret.setGrow(myGrow);
			return ret; 
		}else{
			ArrayD ret = new ArrayD(this,false);
			ret.myOffset = s;
			ret.myPos = e;
			ret.myChanged = true;
			return ret;
		}
	}

	@Override
	protected int available() {
		return myVector==null?0:vectorLength()-myOffset;
	}

	public boolean equals(Object obj){;
		if(obj == this){
			return true;
		}else if(!(obj instanceof ArrayD)){
			return false;
		}
		ArrayD v = ((ArrayD)obj);
		if(size()!=v.size()){
			return false;
		}
		
		// Compares with !=, so NaN entries never match and 0.0 equals -0.0.
		for (int i = myOffset, p=v.myOffset; i < myPos && p < v.myPos; i++,p++) {
			if(myVector[i]!=v.myVector[p]){
				return false;
			}
		}
		return true;
	}

	public String toString(int i) {
		return Double.toString(get(i));
	}

	public boolean contains(double d) {
		if(myVector == null){
			return false;
		}
		for (int i = myOffset; i < myPos; i++) {
			if(myVector[i]==d){
				return true;
			}
		}
		return false;
	}

	public void sort(ArrayI sorting) {
		if(myVector == null){
			return;
		}
		int[] pos = sorting.getValues();
		
		// The copy is taken first, so writes do not disturb later reads. The indices in sorting
		// are relative to this vector's offset. A permutation keeps min and max, so the cache
		// stays valid.
		double[] bckp = copyValues();
		for (int i = sorting.getOffset(), p = myOffset; i < sorting.getPos(); i++,p++) {
			myVector[p]=bckp[pos[i]];
		}
	}

	public void replaceAll(double old, double newValue) {
		if(myVector == null){
			return;
		}
		// NaN never equals itself, so the == test cannot find NaN, and NaN needs its own branch.
		if(old == old){// old ist nicht NaN
			for(int i = myOffset; i < myPos; i++){
				if(myVector[i]==old){
					myVector[i]=newValue;
				}
			}
		}else{
			for(int i = myOffset; i < myPos; i++){
				if(myVector[i]!=myVector[i]){// Wert ist NaN
					myVector[i]=newValue;
				}
			}
		}
		myChanged = true;
	}

	public ArrayD get(Range range) {
		if(range == null){
			return null;
		}
		// Assumes ascending values. For [1,2,3,4] with min 2 and max 3 this gives a=1 and b=3, so
		// the result is [2,3]. Without a value above max, the range runs to the end.
		int a = findGreater(range.getMin(), true);
		int b = findGreater(a, range.getMax(), false);
		if(b < a){
			b = size();
		}
		return get(a,b);
	}

	/**
	 * Effektive Länge des Vectors
	 */
	protected int vectorLength(){
		// Full length of the backing array, including any slots before the offset.
		return myVector==null?0:myVector.length;
	}
	
	/**
	 * Iterates Offset-Pos
	 */
	public ArrayDIterator iterator() {
	
		return new ArrayDIterator(this);
	}

	public boolean isContinuous() {
		// True when the values are non-decreasing. An empty or single-element vector counts as
		// continuous.
		for (int i = myOffset+1; i < myPos; i++) {
			if(myVector[i-1]>myVector[i]){
				return false;
			}
		}
		return true;
	}

	/**
	 * @return true, wenn der Vektor nicht leer ist und alle Werte NaN sind
	 */
	public boolean isNaN() {
		if(myVector == null || myVector.length==0 || myPos == myOffset){
			return false;
		}
		for (int i = myOffset; i < myPos; i++) {
			if(myVector[i]==myVector[i]){
				return false;
			}
		}
		return true;
	}

	/**
	 * A single double argument binds to add(double), not to this varargs form. Room for all values
	 * plus one slot is reserved before copying.
	 */
	public void add(double... val) {
		if(val == null){
			return;
		}
		int len = val.length;
		increaseTo(size()+len+1);
		System.arraycopy(val, 0, myVector, myPos, len);
		myPos = myPos+len;
		myChanged = true;
	}
}
