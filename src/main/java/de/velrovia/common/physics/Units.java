package de.velrovia.common.physics;

/**
 * Class holding a large amount of units divided in three categories:
 * 1. base units: fundamental units (e.g. g) described as constants in this class
 * 2. derived units: units that can be constructed from base units (e.g. N)
 * 3. prefixes: allow generation of multiples or fractions of a unit
 */
public class Units {
	
	/******************** derived units ********************/
	public static final Unit N = new Unit("N");
	public static final Unit J = new Unit("J");
	public static final Unit W = new Unit("W");
	public static final Unit Pa = new Unit("Pa");
	public static final Unit mps = new Unit("m/s");
	public static final Unit mps2 = new Unit("m/s\u00B2");
	/** unit degree: needs to be base for accurate calculation */
	public static final Unit DEGREE = new Unit("\u00B0", false);
	public static final Unit MINUTE = new Unit(1.0 / 60, "'", DEGREE);
	public static final Unit SECOND = new Unit(1.0 / 3600, "\"", DEGREE);
	public static final Unit Hz = new Unit("Hz");
	public static final Unit s_1 = new Unit("1/s", false);
	public static final Unit m2 = new Unit("m\u00B2", false);
	public static final Unit mm2 = new Unit(1e-6, "mm\u00B2", m2);
	public static final Unit V = new Unit("V");
	public static final Unit C = new Unit("\u00B0C");
	public static final Unit Pa_s = new Unit("Pa/s");
	public static final Unit NONE = new Unit("", false);
	public static final Unit ppm = new Unit(1e-6, "ppm", Units.NONE);
	public static final Unit PERMILLE = new Unit(0.001, "\u2030", Units.NONE);
	public static final Unit PERCENT = new Unit(0.01, "%", NONE);
	
	/******************** base units ********************/
	public static final Unit g = new Unit("g");
	public static final Unit m = new Unit("m");
	public static final Unit s = new Unit("s");
	public static final Unit A = new Unit("A");
	public static final Unit K = new Unit("K");
	public static final Unit mol = new Unit("mol");
	public static final Unit cd = new Unit("cd");
	public static final Unit rad = new Unit("rad");
	
	/**
	 * getBaseUnit finds only the units listed here, so a unit missing from this array cannot be
	 * parsed by name. Static fields initialize in textual order, so every unit listed must be
	 * declared above this line or its slot holds null.
	 */
	protected static final Unit[] UNITS = { Units.rad, Units.PERCENT, Units.s, Units.m, Units.K, Units.A, 
			Units.g, Units.mol, Units.cd, Units.N, Units.C, Units.Hz, Units.J, Units.m2, Units.mm2, Units.mps, 
			Units.mps2, Units.Pa, Units.Pa_s, Units.s_1, Units.V, Units.ppm, Units.PERMILLE, Units.W };

	/******************** multiples and fractions ********************/
	// most common used values are prevised here. If you need e.g. mg, kg, 
	// you can use objects from Prefix class:
	// Unit kg = new Unit(Units.g, Prefix.KILO);
	/** micrometer */
	public static final Unit µm = new Unit(m, Prefix.MICRO);
	/** millimeter */
	public static final Unit mm = new Unit(m, Prefix.MILLI);
	/** milli second */
	public static final Unit ms = new Unit(s, Prefix.MILLI);
	/** mega pascal */
	public static final Unit MPa = new Unit(Pa, Prefix.MEGA);
	/** kilo hertz */
	public static final Unit kHz = new Unit(Hz, Prefix.KILO);
	/** mega hertz */
	public static final Unit MHz = new Unit(Hz, Prefix.MEGA);
	/** giga hertz */
	public static final Unit GHz = new Unit(Hz, Prefix.GIGA);

	/**
	 * Resolves a unit symbol in three steps: exact name, then one-character prefix plus name, then
	 * a new unit carrying the text as its name. An exact match wins first, so "Pa" stays pascal
	 * and is not read as a prefix plus "a". Null or blank input returns NONE, never null.
	 */
	public static Unit getUnit(String unit) {
		Unit result = null;
		if (unit != null) {
			String s = unit.trim();
			if (s.length() != 0) {
				// first try: base unit itself
				result = getBaseUnit(s);
				// second try: prefix and base unit
				if (result == null && s.length() > 1) {
					Prefix prefix = getPrefix(s.charAt(0));
					result = getBaseUnit(s.substring(1));
					if (prefix != null && result != null) {
						// For example "mm" has no exact match, so 'm' (MILLI) is applied to m.
						result = new Unit(result, prefix);
					}
				}
				// last try: create dummy unit
				if (result == null) {
					// Each unknown symbol gets a fresh Unit instance on every call.
					result = new Unit(s);
				}
			}
		}
		// return at least empty unit
		return result == null ? NONE : result;
	}
	

	/**
	 * Exact, case-sensitive name match; the first matching entry is returned, null if none
	 * matches.
	 */
	protected static Unit getBaseUnit(String unit) {
		for (int i = 0; i < UNITS.length; i++) {
			if (UNITS[i].getName().equals(unit)) {
				return UNITS[i];
			}
		}
		return null;
	}
	
	/**
	 * Prefix letters are case-sensitive: 'm' is milli and 'M' is mega. Only the micro sign U+00B5
	 * maps to micro, not the Greek letter mu.
	 */
	protected static Prefix getPrefix(char c) {
		switch (c) {
		case 'a' : return Prefix.ATTO;
		case 'f' : return Prefix.FEMTO;
		case 'p' : return Prefix.PICO;
		case 'n' : return Prefix.NANO;
		case '\u00B5' : return Prefix.MICRO;
		case 'm' : return Prefix.MILLI;
		case 'c' : return Prefix.CENTI;
		case 'd' : return Prefix.DECI;
		case 'D' : return Prefix.DEKA;
		case 'h' : return Prefix.HECTO;
		case 'k' : return Prefix.KILO;
		case 'M' : return Prefix.MEGA;
		case 'G' : return Prefix.GIGA;
		case 'T' : return Prefix.TERA;
		case 'P' : return Prefix.PETA;
		case 'E' : return Prefix.EXA;
		default  : return null;
		}
	}
}
