/*
 * Parses decimal text into a double without exceptions, using a three-state scan (integer part,
 * fraction, exponent) over the characters in a given range. The precomputed table of powers of ten
 * builds fractional digits and scales by the exponent. Characters that are not digits, signs,
 * separators or 'e' are skipped, so text with no digits yields 0.0. Trace of "2.3e-4": mantissa 2,
 * then 2 + 3/10 = 2.3, exponent 4 marked negative, result 2.3 / 10^4 = 0.00023.
 */
package de.velrovia.common.util;

/**
 * Lightweight parser for double values that returns NaN instead of throwing exceptions.
 */
public class FoeDouble {

	protected static final int INT = 0;
	protected static final int DEC = 1;
	protected static final int EXP = 2;
	
	/**
	 * Holds 10^0 through 10^308, the largest power of ten a double can represent.
	 */
	protected static double[] tenPower = new double[309];
	
	static {
		for (int i = 0; i < tenPower.length; i++) {
			tenPower[i] = Math.pow(10.0, i);
		}
	}
	
	public static double parseDouble(String s) {
		if (s == null) {
			return Double.NaN;
		} else {
			return parseDouble(s, 0, s.length());
		}
	}
	
	public static double parseDouble(String s, int start, int end) {
		if (s == null || s.length() == 0) {
			return Double.NaN;
		}
		int comma = 1;
		int state = INT;
		boolean negMant = false;
		boolean negExp = false;
		boolean nrMant = false;
		boolean nrExp = false;
		double mant = 0.0;
		int expo = 0;
		for (int i = start; i < end; i++) {
			char c = s.charAt(i);
			switch (c) {
			case '0' :
			case '1' :
			case '2' :
			case '3' :
			case '4' :
			case '5' :
			case '6' :
			case '7' :
			case '8' :
			case '9' :
				switch (state) {
				case INT :
					mant *= 10.0;
					mant += c - '0';
					nrMant = true;
					break;
				case DEC :
					// The counter starts at 1, so the first fractional digit is divided by 10, the
					// second by 100, and so on.
					mant += (c - '0') / tenPower[comma++];
					nrMant = true;
					break;
				case EXP :
					expo *= 10;
					expo += c - '0';
					nrExp = true;
					break;
				}
				break;
			case '-' :
				switch (state) {
				case INT :
					// A minus after a digit or an earlier sign makes the number invalid; setting
					// the flag also rejects a second sign.
					if (nrMant) {
						return Double.NaN;
					}
					negMant = true;
					nrMant = true;
					break;
				case DEC :
					return Double.NaN;
				case EXP :
					if (nrExp) {
						return Double.NaN;
					}
					negExp = true;
					nrExp = true;
					break;
				}
				break;
			// Both comma and point act as decimal separator, and only one is accepted.
			case ',' :
			case '.' :
				if (state != INT) {
					return Double.NaN;
				}
				state = DEC;
				nrMant = true;
				break;
			case 'e' :
			case 'E' :
				state = EXP;
				break;
			case '+' :
				switch (state) {
				case INT:
				case DEC:
					if (nrMant) {
						return Double.NaN;
					}
					nrMant = true;
					break;
				case EXP:
					if (nrExp) {
						return Double.NaN;
					}
					nrExp = true;
					break;
				}
				break;
			default  :
				break;
			}
		}
		if (expo >= 0 && expo < tenPower.length) {
			if (negExp) {
				// The table only has positive powers, so a negative exponent divides rather than
				// multiplying by a fraction.
				return (negMant ? -mant : mant) / tenPower[expo];
			} else {
				return (negMant ? -mant : mant) * tenPower[expo];
			}
		} else {
			// Exponents beyond the table fall back to Math.pow.
			return (negMant ? -mant : mant) * Math.pow(10.0, negExp ? -expo : expo);
		}
	}
}
