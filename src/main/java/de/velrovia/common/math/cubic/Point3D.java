/*
 * Mutable triple of double coordinates with exact-value equality and a hash built from the rounded
 * coordinate sum. getTranslated, getReverted, getMultiplied and clone return new points, while
 * add, set, the setters and replaceNaN change this point in place.
 */
package de.velrovia.common.math.cubic;

public class Point3D
{
	public Point3D()
	{
	}
	
    public Point3D(double x, double y, double z)
    {
        myX = x;
        myY = y;
        myZ = z;
    }
    
    public Point3D( Point3D other )
    {
    	// A null source leaves all coordinates at 0.0.
    	if( other != null )
    	{
    		myX = other.myX;
    		myY = other.myY;
    		myZ = other.myZ;
    	}
    }
    
    public double getX()
    {
        return myX;
    }

    public void setX(double x)
    {
        myX = x;
    }

    public double getY()
    {
        return myY;
    }

    public void setY(double y)
    {
        myY = y;
    }

    public double getZ()
    {
        return myZ;
    }

    public void setZ(double z)
    {
        myZ = z;
    }

    public void add( Point3D other )
    {
    	if( other == null )
    		return;
    	
    	myX += other.myX;
    	myY += other.myY;
    	myZ += other.myZ;
    }
    
    public void add(double x, double y, double z)
    {
        myX += x;
        myY += y;
        myZ += z;
    }
    
    public Point3D clone()
    {
    	return new Point3D( myX, myY, myZ );
    }
    
    public boolean equals( Object obj )
    {
    	if( !( obj instanceof Point3D ) )
    		return false;
    	
    	Point3D other = (Point3D)obj;
    	// Coordinates compare with ==, so 0.0 equals -0.0, and a point holding NaN is not equal
    	// even to itself.
    	if( myX != other.myX )
    		return false;
    	if( myY != other.myY )
    		return false;
    	if( myZ != other.myZ )
    		return false;

    	return true;
    }
    
    public int hashCode()
    {
    	// Math.rint rounds the sum, e.g. (0.4, 0.4, 0.4) sums to 1.2 and hashes to 1; equal points
    	// have equal sums and so equal hashes.
    	return (int)Math.rint( myX + myY + myZ );
    }
    
    public String toString()
    {
    	return "(" + myX + "," + myY + "," + myZ + ")";
    }
    
    public Point3D getTranslated( Point3D p )
    {
    	// Translating by null gives an unchanged copy rather than null.
    	if( p == null )
    		return clone();
    	
    	return getTranslated( p.getX(), p.getY(), p.getZ() );
    }
    
    public Point3D getTranslated( double x, double y, double z )
    {
    	return new Point3D( myX + x, myY + y, myZ + z );
    }
    
    public Point3D getReverted()
    {
    	return new Point3D( -myX, -myY, -myZ );
    }
    
    public Point3I toPoint3I()
    {
    	// Math.rint rounds halves to even, so 2.5 gives 2 and 3.5 gives 4.
    	return new Point3I( (int)Math.rint( getX() ), (int)Math.rint( getY() ), (int)Math.rint( getZ() ) );
    }
    
    public boolean isPoint3D()
    {
    	// NaN is the only double not equal to itself, so this is true exactly when no coordinate
    	// is NaN.
    	return myX == myX && myY == myY && myZ == myZ;
    }
    
    public Point3D getMultiplied( double f )
    {
    	return getMultiplied( f, f, f );
    }
    
    public Point3D getMultiplied( double x, double y, double z )
    {
    	return new Point3D( myX * x, myY * y, myZ * z );
    }
    
    public void set( double x, double y, double z )
    {
    	myX = x;
    	myY = y;
    	myZ = z;
    }
    public void replaceNaN( double with )
    {
    	if( myX != myX )
    		myX = with;
    	if( myY != myY )
    		myY = with;
    	if( myZ != myZ )
    		myZ = with;
    }
    
    protected double myX;
    protected double myY;
    protected double myZ;
}
