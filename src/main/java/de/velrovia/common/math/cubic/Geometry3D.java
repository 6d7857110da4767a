/*
 * Static helpers for 3D points: each distance overload reduces to coordinate differences passed to
 * amount, which returns the Euclidean length. transform rescales a point axis by axis through the
 * shared LIN instance, pairing each coordinate with the matching axis of the source and target
 * range. getAngles derives three arcsine angles from a point, and normalizeAngles folds a point's
 * coordinates in place. Null points yield NaN from distance and null from transform and getAngles.
 */
package de.velrovia.common.math.cubic;

import de.velrovia.common.math.transform.LinearTransform;

public class Geometry3D
{
  
	public Geometry3D()
	{
	}
	
    public static double distance( Point3D one, Point3D two )
    {
    	if( one == null || two == null )
    		return Double.NaN;
    	
    	return distance( one.getX(), one.getY(), one.getZ(), two.getX(), two.getY(), two.getZ() );
    }

    public static double distance( Point3D one, double x, double y, double z )
    {
    	if( one == null )
    		return Double.NaN;
    	
    	return distance( one.getX(), one.getY(), one.getZ(), x, y, z );
    }
    public static double distance( double x1, double y1, double z1, double x2, double y2, double z2 )
    {
        double deltaX = x2 - x1;
        double deltaY = y2 - y1;
        double deltaZ = z2 - z1;
        
        return amount( deltaX, deltaY, deltaZ );
    }
    public static double amount( double x, double y, double z )
    {
    	// Square root of the sum of squares; for (3,4,0) this gives sqrt(25) = 5.
    	return Math.pow( x * x + y * y + z * z, 0.5 );
    }
    public static double amount( Point3D p )
    {
    	return amount( p.getX(), p.getY(), p.getZ() );
    }
    
    public static Point3D transform( Point3D p, Range3D from, Range3D to )
    {
    	if( p == null || from == null || to == null )
    		return null;
    	
    	return new Point3D( LIN.transform( p.getX(), from.getX(), to.getX() ), 
    						LIN.transform( p.getY(), from.getY(), to.getY() ), 
    						LIN.transform( p.getZ(), from.getZ(), to.getZ() ) );
    }
    
    // convert 3D cartesic point to angles
    public static Point3D getAngles( Point3D p )
    {
    	if( p == null )
    		return null;
    	
    	// For the zero vector r is 0, each quotient is 0/0 = NaN, and all three angles come out
    	// NaN; otherwise the results are radians from Math.asin.
    	double r = amount( p );
    	
    	double fx = -Math.asin( (p.getZ() + p.getY() ) / r );
    	double fy = Math.asin( (p.getZ() + p.getX() ) / r );
    	double fz = Math.asin( (p.getX() + p.getY() ) / r );
    	
    	return new Point3D( fx, fy, fz );
    }
    
    // bring rotation angles into the range -360...360 degrees
    public static void normalizeAngles( Point3D p )
    {
    	if( p == null )
    		return;

		// Each axis is shifted by whole turns until it lies in -360..360 inclusive, e.g. 725
		// becomes 365 and then 5, while exactly 360 stays; NaN fails every comparison and is left
		// unchanged.
		while( p.myX > 360.0 )
			p.myX -= 360.0;

		while( p.myX < -360.0 )
			p.myX += 360.0;
		
		while( p.myY > 360.0 )
			p.myY -= 360.0;

		while( p.myY < -360.0 )
			p.myY += 360.0;
		
		while( p.myZ > 360.0 )
			p.myZ -= 360.0;

		while( p.myZ < -360.0 )
			p.myZ += 360.0;
    }
    
    protected static final LinearTransform LIN = new LinearTransform();
}
