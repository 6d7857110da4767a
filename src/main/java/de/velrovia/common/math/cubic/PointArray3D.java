/*
 * Stores a list of 3D points as three parallel ArrayD columns, point i being the i-th value of
 * each column. Constructors fill the columns from points, arrays, another list or parenthesised
 * text, and add, insert, set(int, Point3D), remove and sort apply to all three columns alike so
 * the indices stay aligned. Queries rebuild Point3D objects from the columns on demand, search by
 * exact match, nearest distance or x value, and interpolate along x. size() reports the shortest
 * column.
 */
package de.velrovia.common.math.cubic;

import de.velrovia.common.math.ArrayD;
import de.velrovia.common.math.ArrayI;
import de.velrovia.common.math.Calculate;
import de.velrovia.common.math.CalculateSelf;
import de.velrovia.common.math.Range;
import de.velrovia.common.util.FoeDouble;

public class PointArray3D
{
	public PointArray3D()
	{
		myX = new ArrayD();
		myY = new ArrayD();
		myZ = new ArrayD();
	}
	
	public PointArray3D( int capacity )
	{
		myX = new ArrayD( capacity );
		myY = new ArrayD( capacity );
		myZ = new ArrayD( capacity );
	}
	
	public PointArray3D( Point3D point )
	{
		this();
		add( point );
	}
	
	public PointArray3D( Point3D point, int additionalSpace )
	{
		this( additionalSpace, additionalSpace );
		add( point );
	}

	public PointArray3D( int size, int capacity )
	{
		myX = new ArrayD( size, capacity );
		myY = new ArrayD( size, capacity );
		myZ = new ArrayD( size, capacity );
	}
	
	public PointArray3D( Point3D... points )
	{
		if( points == null )
		{
			myX = new ArrayD();
			myY = new ArrayD();
			myZ = new ArrayD();
		}
		else
		{
			myX = new ArrayD( points.length );
			myY = new ArrayD( points.length );
			myZ = new ArrayD( points.length );
		
			for( int i=0; i<points.length; i++ )
			{
				myX.add( points[i].myX );
				myY.add( points[i].myY );
				myZ.add( points[i].myZ );
			}
		}
	}
	
	public PointArray3D( PointArray3D other )
	{
		this( other, true );
	}
	
	public PointArray3D( PointArray3D other, boolean copy )
	{
		if( other == null )
		{
			myX = new ArrayD();
			myY = new ArrayD();
			myZ = new ArrayD();
		}
		else
		{
			// The copy flag is passed unchanged to each ArrayD constructor, so all three columns
			// are built the same way.
			myX = new ArrayD( other.myX, copy );
			myY = new ArrayD( other.myY, copy );
			myZ = new ArrayD( other.myZ, copy );
		}
	}

	public PointArray3D( double[] x, double[] y, double[] z )
	{
		myX = new ArrayD( x );
		myY = new ArrayD( y );
		myZ = new ArrayD( z );
	}
	
	public PointArray3D( ArrayD x, ArrayD y, ArrayD z )
	{
		this( x, y, z, false );
	}
	
	public PointArray3D( ArrayD x, ArrayD y, ArrayD z, boolean copy )
	{
		if( x == null || y == null )
		{
			myX = new ArrayD();
			myY = new ArrayD();
			myZ = new ArrayD();
		}
		else
		{
			myX = new ArrayD( x, copy );
			myY = new ArrayD( y, copy );
			myZ = new ArrayD( z, copy );
		}
	}
	
	public PointArray3D( String text )
	{
		if( text == null )
		{
			myX = new ArrayD();
			myY = new ArrayD();
			myZ = new ArrayD();
			return;
		}
		
		// analyze string
		int start = 0;
		int pointCount = 0;
		// Each ')' closes one point, so counting them sizes the value arrays; "(1,2,3) ; (4,5,6)"
		// gives two.
		for( int i=0; i<text.length(); i++ )
		{
			if( text.charAt( i ) == ')' )
				pointCount++;
		}
		
		// read values
		double[] x = new double[pointCount];
		double[] y = new double[pointCount];
		double[] z = new double[pointCount];
		boolean xValue = true;
		int valueIndex = 0;
		for( int i=0; i<text.length(); i++ )
		{
			// Characters other than ',', '(' and ')' are skipped and only end up inside the next
			// parsed span; '(' resets the span and marks the next comma as ending x.
			switch( text.charAt( i ) )
			{
			case ',':
				if( xValue == true )
				{
					x[valueIndex] = FoeDouble.parseDouble( text, start, i );
					xValue = false;
				}
				else
				{
					// Commas after the first one in a point end the y value.
					y[valueIndex] = FoeDouble.parseDouble( text, start, i );   
				}
				start = i + 1;
				break;
			case '(':
				start = i + 1;
				xValue = true;
				break;
			case ')':
				// ')' ends the z value and advances to the next point; the following '(' resets
				// start, so separators between points are never parsed.
				z[valueIndex]	 = FoeDouble.parseDouble( text, start, i );
				valueIndex++;
			}
		}
		
		// create value arrays
		myX = new ArrayD( x );
		myY = new ArrayD( y );
		myZ = new ArrayD( z );
	}
	
	public Point3D last()
	{
		// On an empty list this asks for index -1, and get returns null.
		return get( size() - 1 );
	}
	
	public Point3D get( int index )
	{
		// Out-of-range indices give null; in range a fresh Point3D is built, so changing it does
		// not touch the list.
		if( index < 0 || index >= size() )
			return null;
		
		return new Point3D( myX.get( index ), myY.get( index ), myZ.get( index ) );
	}
	
	public void set( int index, Point3D p )
	{
		if( p == null )
			return;
		
		// Indices below zero or above size() are handed to insert; all others, size() included,
		// overwrite through each column's set.
		if( index < 0 || index > size() )
			insert( index, p );
		else
		{
			myX.set( index, p.myX );
			myY.set( index, p.myY );
			myZ.set( index, p.myZ );
		}
	}
	
	public Point3D remove( int index )
	{
		if( index < 0 || index >= size() )
			return null;
		
		return new Point3D( myX.remove( index ), myY.remove( index ), myZ.remove( index ) );
	}
	
	public Point3D first()
	{
		return get( 0 );
	}
	
	public int size()
	{
		// Taking the minimum keeps reads within every column even if the columns differ in length.
		return Math.min( Math.min( myX.size(), myY.size() ), myZ.size() );
	}
	
	public int findIndex( Point3D p )
	{
		for( int i=0; i<size(); i++ )
		{
			// Exact == comparison: the first identical point wins, and a NaN coordinate never
			// matches.
			if( myX.get( i ) == p.myX && myY.get( i ) == p.myY && myZ.get( i ) == p.myZ )
				return i;
		}
		
		return -1;
	}
	
	public int findNearestIndex( Point3D refPoint )
	{
		return findNearestIndex( refPoint, null );
	}

	public int findNearestIndex( Point3D refPoint, Point3D min )
	{
		if( refPoint == null )
			return -1;
		
		int size = size();
		int iBestPossible = -1; 
		double rx = refPoint.getX();
		double ry = refPoint.getY();
		double rz = refPoint.getZ();
		// Without min all three bounds are infinite and the search uses Euclidean distance; with
		// min each axis bound is the absolute value of that coordinate, and an infinite coordinate
		// leaves that axis unconstrained.
		double bestDistanceX = min == null ? Double.POSITIVE_INFINITY : Math.abs( min.getX() );
		double bestDistanceY = min == null ? Double.POSITIVE_INFINITY : Math.abs( min.getY() );
		double bestDistanceZ = min == null ? Double.POSITIVE_INFINITY : Math.abs( min.getZ() );
		boolean realDistance = Double.isInfinite( bestDistanceX ) && Double.isInfinite( bestDistanceY ) && Double.isInfinite( bestDistanceZ );
		double[] x = myX.getValues();
		double[] y = myY.getValues();
		double[] z = myZ.getValues();
		int iOffset = myX.getOffset();
		int jOffset = myY.getOffset();
		int kOffset = myZ.getOffset();
		// Each column's getValues() array is indexed from that column's own getOffset(), so
		// columns with different offsets still line up on logical index i.
		for( int i=0, iGlobal=iOffset, jGlobal=jOffset, kGlobal=kOffset; i<size; i++, iGlobal++, jGlobal++, kGlobal++ )
		{
			double distanceX = Math.abs( rx - x[iGlobal] );
			double distanceY = Math.abs( ry - y[jGlobal] );
			double distanceZ = Math.abs( rz - z[kGlobal] );
			if( distanceX == 0 && distanceY == 0 && distanceZ == 0 )
			{
				iBestPossible = i;
				break;
			}
			if( realDistance )
			{
				double distance = Geometry3D.distance( 0, 0, 0, distanceX, distanceY, distanceZ );
				// In this mode bestDistanceX holds the best Euclidean distance, not a distance
				// along x.
				if( distance < bestDistanceX )
				{
					bestDistanceX = distance;
					iBestPossible = i;
				}
			}
			else
			{
				// A point must be strictly closer on every axis, and the finite bounds then shrink
				// to its distances: with reference (0,0,0) and min (1,1,1), (0.5,0.2,0.9)
				// qualifies and tightens the bounds, so a later (0.4,0.3,0.1) is rejected because
				// 0.3 is not below 0.2.
				if( distanceX < bestDistanceX && distanceY < bestDistanceY && distanceZ < bestDistanceZ )
				{
					iBestPossible = i;
					if( Double.isInfinite( bestDistanceX ) == false )
						bestDistanceX = distanceX;
					if( Double.isInfinite( bestDistanceY ) == false )
						bestDistanceY = distanceY;
					if( Double.isInfinite( bestDistanceZ ) == false )
						bestDistanceZ = distanceZ;
				}
			}
		}
		
		// -1 when the list is empty or no point falls within the bounds.
		return iBestPossible;
	}
	
	public String toString()
	{
		StringBuilder s = new StringBuilder();
		int size = size();
		for( int i=0; i<size; i++ )
		{
			if( i > 0 )
				s.append( " ; " );
			s.append( '('   );
			s.append( myX.get( i ) );
			s.append( " , " );
			s.append( myY.get( i ) );
			s.append( " , " );
			s.append( myZ.get( i ) );
			s.append( ')'   );
		}
		
		return s.toString();
	}
	
	public void add( Point3D point )
	{
		if( point == null )
			return;
		
		myX.add( point.myX );
		myY.add( point.myY );
		myZ.add( point.myZ );
	}
	
	public void add( ArrayD x, ArrayD y,ArrayD z )
	{
		myX.add( x );
		myY.add( y );
		myZ.add( z );
	}
	
	public void add( double x, double y, double z )
	{
		myX.add( x );
		myY.add( y );
		myZ.add( z );
	}
	
	public void add( PointArray3D other )
	{
		if( other == null )
			return;
		
		myX.add( other.myX );
		myY.add( other.myY );
		myZ.add( other.myZ );
	}
	
	public void insert( int i, Point3D point )
	{
		if( point == null )
			return;
		
		myX.insert( i, point.myX );
		myY.insert( i, point.myY );
		myZ.insert( i, point.myZ );
	}
	
	public void clear()
	{
		myX.clear();
		myY.clear();
		myZ.clear();
	}
	
	public ArrayD getXValues()
	{
		return myX;
	}
	
	public ArrayD copyXValues()
	{
		// Unlike getXValues, which returns the live column, this builds a new ArrayD from it.
		return new ArrayD( myX );
	}
	
	public ArrayD getYValues()
	{
		return myY;
	}
	
	public ArrayD copyYValues()
	{
		return new ArrayD( myY );
	}
	
	public ArrayD getZValues()
	{
		return myZ;
	}
	
	public ArrayD copyZValues()
	{
		return new ArrayD( myZ );
	}
	
	public PointArray3D get( int start, int end )
	{
		return get( start, end, false );
	}
	
	public PointArray3D get( int start, int end, boolean copy )
	{
		return new PointArray3D( myX.get( start, end, copy ), 
								 myY.get( start, end, copy ),
								 myZ.get( start, end, copy ), copy );
	}
	
	public double getX( int i )
	{
		return myX.get( i );
	}
	
	public double getY( int i )
	{
		return myY.get( i );
	}
	
	public double getZ( int i )
	{
		return myZ.get( i );
	}
	
	public void sort( ArrayI order )
	{
		// The same order is applied to every column, so each point keeps its coordinates together.
		myX.sort( order );
		myY.sort( order );
		myZ.sort( order );
	}
	
	public int end()
	{
		return size() - 1;
	}
	
	public boolean equals( Object obj )
	{
		if( obj == this )
			return true;
		if( obj instanceof PointArray3D == false )
			return false;
			
		PointArray3D other = (PointArray3D)obj; 
		return myX.equals( other.getXValues() ) && myY.equals( other.getYValues() ) && myZ.equals( other.getZValues() );
	}

	public double distance( Point3D other )
	{
		// Smallest Euclidean distance from other to any point; an empty list gives positive
		// infinity, and so does a null other, because each distance is then NaN and never below
		// min.
		double min = Double.POSITIVE_INFINITY;
		double distance = 0.0;
		for( int i=0, size = size(); i<size; i++ )
		{
			distance = Geometry3D.distance( other, myX.get( i ), myY.get( i ), myZ.get( i ) );
			if( distance < min )
				min = distance;
		}
		
		return min;
	}

	public void translate( Point3D translation )
	{
		if( translation == null )
			return;
		
		// CalculateSelf.add is applied to each column with the matching coordinate, changing this
		// list in place.
		CalculateSelf.add( myX, translation.myX );
		CalculateSelf.add( myY, translation.myY );
		CalculateSelf.add( myZ, translation.myZ );
	}
	
	public Point3D getCenter()
	{
		// Centre of the bounding box, which differs from getGravityCenter, the mean of each
		// column.
		return getRange().getCenterPoint();
	}

	public Point3D getGravityCenter()
	{
		return new Point3D( Calculate.average( myX ), Calculate.average( myY ), Calculate.average( myZ ) );
	}
	
	public Range3D getRange()
	{
		return new Range3D( myX.getRange(), myY.getRange(), myZ.getRange() );
	}
	
	public Point3D interpolate( double x )
	{
		int len = size();
		boolean found = true;
		int b = 0;
		// Scans for the first x not below the target, so it relies on x ascending; on an empty
		// list found stays true and get(0) returns null.
		while( b < len )
		{
			double previousX = myX.get( b );
			found = previousX == x;
			if( found || previousX > x )
				break;
			
			b++;
		}
		
		if( found )
			return get( b );
		
		// b is the index of the first higher x value, the lower one is at b - 1
		if( b > 0 && b < len )
		{
			Point3D a = get( b - 1 );
			Point3D c = get( b );
			// Linear interpolation of y and z between the neighbours; e.g. (0,0,0) and (2,4,6) at
			// x = 1 give fraction 0.5 and the point (1,2,3).
			return new Point3D( x, a.myY + ( c.myY - a.myY ) * ( ( x - a.myX ) / ( c.myX - a.myX ) ), 
								   a.myZ + ( c.myZ - a.myZ ) * ( ( x - a.myX ) / ( c.myX - a.myX ) ) );
		}
		
		// Targets below the first x or above the last x give null.
		return null;
	}	

	public Point3D nearest( double x )
	{
		int len = size();
		int b = 0;
		double distance = Double.POSITIVE_INFINITY;
		int nearestIndex = -1;
		while( b < len )
		{
			double d = Math.abs( myX.get( b ) - x );
			if( d == 0 )
			{
				nearestIndex = b;
				break;
			}
			// Strict > keeps the earliest point among equal distances; an empty list leaves
			// nearestIndex at -1, and get returns null.
			if( distance > d )
			{
				distance = d;
				nearestIndex = b;
			}
			
			b++;
		}

		return get( nearestIndex );
	}	
	
	public Point3D nearest( Point3D refPoint, Point3D distance )
	{
		return get( findNearestIndex( refPoint, distance ) );
	}	
	
	public PointArray3D get( int[] fromList )
	{
		return new PointArray3D( myX.get( fromList ), myY.get( fromList ), myZ.get( fromList ) );
	}
	
	public PointArray3D get( ArrayI fromList )
	{
		return new PointArray3D( myX.get( fromList ), myY.get( fromList ), myZ.get( fromList ) );
	}
	
	public PointArray3D get( Range r )
	{
		return get( r, false );
	}

	public PointArray3D get( Range r, boolean addBehind )
	{
		if( r == null )
			return null;

		int startIndex = myX.findGreater( r.getMin(), true );
		if( startIndex < 0 )
			return null;

		// addBehind widens the slice by one index at each end.
		if( addBehind )
			startIndex--;

		int endIndex = myX.findGreater( startIndex, r.getMax(), true );
		// A negative result from findGreater makes the slice run to size().
		if( endIndex < 0 )
			endIndex = size();
		if( addBehind )
			endIndex++;

		return get( startIndex, endIndex );
	}

	public boolean isContinuous()
	{
		return myX.isContinuous();
	}
	
	public void setX( int i, double x )
	{
		myX.set( i, x );
	}

	public void setY( int i, double y )
	{
		myY.set( i, y );
	}

	public void setZ( int i, double z )
	{
		myZ.set( i, z );
	}
	
	/**
	 * Parallel columns forming the list's own storage, handed out directly by getXValues and its
	 * siblings.
	 */
	protected ArrayD myX;
	protected ArrayD myY;
	protected ArrayD myZ;
}
