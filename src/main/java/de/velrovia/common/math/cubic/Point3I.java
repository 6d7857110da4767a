/*
 * Mutable triple of int coordinates mirroring the integer side of Point3D: in-place add and
 * setters, copies via clone, getTranslated and getReverted, and exact widening to Point3D.
 */
package de.velrovia.common.math.cubic;

public class Point3I
{
	public Point3I()
	{
	}

    public Point3I(int x, int y, int z)
    {
        myX = x;
        myY = y;
        myZ = z;
    }
    
    public int getX()
    {
        return myX;
    }

    public void setX(int x)
    {
        myX = x;
    }

    public int getY()
    {
        return myY;
    }

    public void setY(int y)
    {
        myY = y;
    }

    public int getZ()
    {
        return myZ;
    }

    public void setZ(int z)
    {
        myZ = z;
    }

    public void add( Point3I other )
    {
    	// Adding null is a no-op rather than an error.
    	if( other == null )
    		return;
    	
    	myX += other.myX;
    	myY += other.myY;
    	myZ += other.myZ;
    }
    
    public Point3I clone()
    {
    	return new Point3I( myX, myY, myZ );
    }
    
    public boolean equals( Object obj )
    {
    	if( !( obj instanceof Point3I ) )
    		return false;
    	
    	Point3I other = (Point3I)obj;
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
    	// The int sum is formed first and wraps on overflow; rint then leaves that whole number
    	// unchanged, so the hash is simply the coordinate sum.
    	return (int)Math.rint( myX + myY + myZ );
    }
    
    public String toString()
    {
    	return "(" + myX + "," + myY + "," + myZ + ")";
    }
    
    public Point3I getTranslated( Point3I p )
    {
    	// A null offset yields an unchanged copy.
    	if( p == null )
    		return clone();
    	
    	return getTranslated( p.getX(), p.getY(), p.getZ() );
    }
    
    public Point3I getTranslated( int x, int y, int z )
    {
    	return new Point3I( myX + x, myY + y, myZ + z );
    }
    
    public Point3I getReverted()
    {
    	return new Point3I( -myX, -myY, -myZ );
    }
    
    public Point3D toPoint3D()
    {
    	// Every int fits exactly in a double, so the conversion loses nothing.
    	return new Point3D( myX, myY, myZ);
    }
    
    protected int myX;
    protected int myY;
    protected int myZ;
}
