package de.velrovia.common.physics;

/**
 * An SI prefix: a power of ten, its factor and a one-character sign. The constructor is private,
 * so the constants below are the only instances and == comparisons against them hold.
 */
public class Prefix {

	/**
	 *	The power of 10 this prefix represents 
	 */
	private int	myPotenz;
	
	/**
	 * 10^potenz
	 */
	private double myFactor;
	
	/**
	 * The sign of this Prefix. e.g. 'k' for the prefix kilo
	 */
	private char mySign;
	
	
	public final static Prefix ATTO = new Prefix(-18,'a');
	public final static Prefix FEMTO = new Prefix(-15,'f');
	public final static Prefix PICO = new Prefix(-12,'p');
	public final static Prefix NANO = new Prefix(-9,'n');
	public final static Prefix MICRO = new Prefix(-6,'\u00b5');
	public final static Prefix MILLI = new Prefix(-3,'m');
	public final static Prefix CENTI = new Prefix(-2,'c');
	public final static Prefix DECI = new Prefix(-1,'d');
	/**
	 * NONE's sign is a space; Unit leaves the sign out for NONE.
	 */
	public final static Prefix NONE = new Prefix(0,' ');
	public final static Prefix DEKA = new Prefix(1,'D');
	public final static Prefix HECTO = new Prefix(2,'h');
	public final static Prefix KILO = new Prefix(3,'k');
	public final static Prefix MEGA = new Prefix(6,'M');
	public final static Prefix GIGA = new Prefix(9,'G');
	public final static Prefix TERA = new Prefix(12,'T');
	public final static Prefix PETA = new Prefix(15,'P');
	public final static Prefix EXA = new Prefix(18,'E');
	
	/**
	 * List of the prefixes, from the largest to the smallest.
	 */
	public final static Prefix[] ISO_PREFIXES = new Prefix[]
	  {EXA,PETA,TERA,GIGA,MEGA,KILO,HECTO,DEKA,NONE,DECI,CENTI,MILLI,MICRO,NANO,PICO,FEMTO,ATTO};
	
	
	/**
	 * Constructor of a Prefix with a power of ten and assigned sign
	 * 
	 * @param potenz 
	 * @param sign
	 */
	private Prefix(int potenz,char sign) {
		myPotenz = potenz;
		myFactor = Math.pow(10, myPotenz);
		mySign = sign;
	}
	

	/**
	 * returns the factor of this prefix
	 * @return myFactor
	 */
	public double getFactor() {
		return myFactor;
	}
	
	/**
	 * Returns the sign of this prefix
	 * @return mySign
	 */
	public char getSign() {
		return mySign;
	}
	
	@Override
	public String toString() {
		return String.valueOf(mySign);
	}
	
	/**
	 * Returns the exponent to base 10 of this prefix
	 * 
	 * @return myPotenz
	 */
	public int getPotenz() {
		return myPotenz;
	}
	
	/**
	 * Calculates the Prefix for a multiplication
	 * @param p1 1. Factor
	 * @param p2 2. Factor
	 * @return result prefix
	 */
	public static Prefix mul(Prefix p1,Prefix p2) {
		// Exponents add, and a sum outside -18..20 gives null. Example: KILO times MILLI gives
		// NONE, and EXA times EXA gives null.
		if (p1!=null && p2!=null)
			return getPrefix(p1.getPotenz()+p2.getPotenz());
		else return null;
	}
	
	/**
	 * Calculates the Prefix for a division
	 *  
	 * @param p1 Prefix of dividend
	 * @param p2 Prefix of divisor
	 * @return result Prefix
	 */
	public static Prefix div(Prefix p1,Prefix p2) {
		// Example: KILO divided by MILLI is 3 - (-3) = 6, giving MEGA.
		if (p1!=null && p2!=null)
			return getPrefix(p1.getPotenz()-p2.getPotenz());
		else return null;
	}
	
	/**
	 * Returns the prefix for a power of ten
	 * @param potenz power of ten
	 * @return matching Prefix, or null if out of range
	 */
	public static Prefix getPrefix(int potenz) {
		// Defaults to iso false, unlike floor and ceil, which default to true.
		return getPrefix(potenz,false);
	}
	
	/**
	 * Returns the prefix for a power of ten
	 * @param potenz power of ten
	 * @param iso true = hecto, deka, deci and centi are not used
	 * @return matching Prefix, or null if out of range
	 */
	public static Prefix getPrefix(int potenz,boolean iso) {
		
		// Exponents round down to a listed prefix: 4 and 5 give KILO, -4 and -5 give MICRO, and 19
		// and 20 give EXA. Cases 2 to -2 fall through on purpose: with iso, 2 and 1 reach NONE,
		// while -1 and -2 reach MILLI.
		switch(potenz) {
		case 18:
		case 19:
		case 20:return EXA;

		case 15:
		case 16:
		case 17:return PETA;
		case 12:
		case 13:
		case 14:return TERA;
		case 9:
		case 10:
		case 11:return GIGA;
		case 6:
		case 7:
		case 8:return MEGA;
		case 3:
		case 4:
		case 5:return KILO;
		case 2:if (!iso) return HECTO;
		case 1:if (!iso) return DEKA;
		case 0:return NONE;
		case -1:if (!iso) return DECI;
		case -2:if (!iso) return CENTI;
		case -3:return MILLI;
		case -6:
		case -5:
		case -4:return MICRO;
		case -9:
		case -8:
		case -7:return NANO;
		case -12:
		case -11:
		case -10:return PICO;
		case -15:
		case -14:
		case -13:return FEMTO;
		case -18:
		case -17:
		case -16:return ATTO;
		}
		return null;
		
	}
	
	/**
	 * Returns the greatest prefix that is not greater than this factor. So a number can always be displayed
	 * with at least one digit before the comma ( e.g.: ...45,43 M=45 mega"foobar"). 
	 * if the factor is smaller than atto or bigger than exa it will return the
	 * smallest/largest existing prefix. For NaN and positive or 
	 * negative Double.Infinity it will return the NONE prefix.
	 * @param factor value to floor 
	 * @return greatest prefix that is not greater than this number
	 */
	public static Prefix floor(double factor) {
		return floor(factor,true);
	}
	
	/**
	 * Returns the greatest prefix that is not greater than this factor. So a number can always be displayed
	 * with at least one digit before the comma ( e.g.: ...45,43 M=45 mega"foobar"). 
	 * if the factor is smaller than atto or bigger than exa it will return the
	 * smallest/largest existing prefix. For NaN and positive or 
	 * negative Double.Infinity it will return the NONE prefix.
	 * @param factor value to floor 
	 * @param iso true = hecto, deka, deci and centi are not used
	 * @return greatest prefix that is not greater than this number
	 */
	public static Prefix floor(double factor,boolean iso) {
		// Only the magnitude counts, so -45e6 is treated like 45e6.
		if (factor<0) factor=-factor;
		if (Double.isInfinite(factor)) return NONE;
		if (Double.isNaN(factor)) return NONE;
		
		// Checked from the largest prefix down, and the first match wins. Example: 45e6 gives
		// MEGA. 0.5 gives MILLI with iso and DECI without. 0 and anything below FEMTO give ATTO.
		if (factor>= EXA.getFactor()) return EXA;
		else if (factor>=PETA.getFactor()) return PETA;
		else if (factor>=TERA.getFactor()) return TERA;
		else if (factor>=GIGA.getFactor()) return GIGA;
		else if (factor>=MEGA.getFactor()) return MEGA;
		else if (factor>=KILO.getFactor()) return KILO;
		
		else if (!iso && factor>=HECTO.getFactor()) return HECTO;
		else if (!iso && factor>=DEKA.getFactor()) return DEKA;
		else if (factor>=NONE.getFactor()) return NONE;
		else if (!iso && factor>=DECI.getFactor()) return DECI;
		else if (!iso && factor>=CENTI.getFactor()) return CENTI;
		
		else if (factor>=MILLI.getFactor())  return MILLI;
		else if (factor>=MICRO.getFactor()) return MICRO;
		else if (factor>=NANO.getFactor()) return NANO;
		else if (factor>=PICO.getFactor()) return PICO;
		else if (factor>=FEMTO.getFactor()) return FEMTO;
		
		return ATTO;
	}

	/**
	 * Returns the smallest prefix that is not less than this factor. 
	 * if the factor is smaller than atto or bigger than exa it will return the
	 * smallest/largest existing prefix. For NaN or positive or 
	 * negative Double.Infinity it will return the NONE prefix.
	 * @param factor value to ceil 
	 * @return smallest prefix that is not less than this number
	 */
	public static Prefix ceil(double factor) {
		return ceil(factor,true);
	}
	
	/**
	 * Returns the smallest prefix that is not less than this factor. 
	 * if the factor is smaller than atto or bigger than exa it will return the
	 * smallest/largest existing prefix. For NaN or positive or 
	 * negative Double.Infinity it will return the NONE prefix.
	 * @param factor value to ceil 
	 * @param iso true = hecto, deka, deci and centi are not used
	 * @return smallest prefix that is not less than this number
	 */
	public static Prefix ceil(double factor,boolean iso) {
		if (factor<0) factor=-factor;
		if (Double.isInfinite(factor)) return NONE;
		if (Double.isNaN(factor)) return NONE;
		
		// Checked from the smallest prefix up with <=, so an exact factor matches itself: 1000
		// gives KILO, 1001 gives MEGA and 0 gives ATTO.
		if (factor<=ATTO.getFactor()) return ATTO;
		else if (factor<=FEMTO.getFactor()) return FEMTO;
		else if (factor<=PICO.getFactor()) return PICO;
		else if (factor<=NANO.getFactor()) return NANO;
		else if (factor<=MICRO.getFactor()) return MICRO;
		else if (factor<=MILLI.getFactor()) return MILLI;
		
		else if (!iso && factor<=CENTI.getFactor()) return CENTI;
		else if (!iso && factor<=DECI.getFactor()) return DECI;
		else if (factor<=NONE.getFactor()) return NONE;
		else if (!iso && factor<=DEKA.getFactor()) return DEKA;
		else if (!iso && factor<=HECTO.getFactor()) return HECTO;
		
		else if (factor<=KILO.getFactor()) return KILO;
		else if (factor<=MEGA.getFactor()) return MEGA;
		else if (factor<=GIGA.getFactor()) return GIGA;
		else if (factor<=TERA.getFactor()) return TERA;
		else if (factor<=PETA.getFactor()) return PETA;
		
		return EXA;
	}
}
