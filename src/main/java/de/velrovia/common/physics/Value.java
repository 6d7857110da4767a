package de.velrovia.common.physics;

import de.velrovia.common.util.FoeDouble;

import java.text.DecimalFormat;

/**
 * A physical value consists of some value and the corresponding unit. 
 */
public class Value implements Comparable<Value> {

	/**
	 * Held in the scale of myUnit; the base value is myValue times myUnit.getFactor().
	 */
	protected double myValue;
	protected Unit myUnit;

	/**
	 * A decimal format instance. Used if set, null if not set.
	 */
	protected DecimalFormat myFormat;
	/**
	 * Shared default with at most six decimals, e.g. 0.1234567 prints as "0.123457".
	 */
	protected static final DecimalFormat DEFAULT_FORMAT = new DecimalFormat("0.######");

	/**
	 * An empty value is NaN with unit NONE, because setUnit turns null into NONE.
	 */
	public Value() {
		this(Double.NaN, null, null);
	}
	
	public Value(double value, Unit unit) {
		this.setValue(value);
		this.setUnit(unit);
	}
	
	/**
	 * The number is stored as given in the prefixed unit, not converted; new Value(5, Prefix.KILO,
	 * m) holds 5.
	 */
	public Value(double value, Prefix prefix, Unit baseUnit) {
		this(value, baseUnit == null ? Units.NONE : new Unit(baseUnit.getBaseUnit(), prefix));
	}

	/**
	 * Copy constructor of a {@link Value} object.
	 * @param value a {@link Value} instance.
	 */
	public Value(Value value) {
		if (value == null) {
			this.setValue(Double.NaN);
			this.setUnit(null);
		} else {
			this.setValue(value.getValue());
			this.setUnit(value.getUnit());
		}
	}

	/**
	 * The unit must be set before setValue(Value), because that converts through this unit's
	 * factor.
	 */
	public Value(Value value, Prefix prefix, Unit baseUnit) {
		this.setUnit(new Unit(baseUnit, prefix));
		this.setValue(value);
	}

	/**
	 * Same order as above: set the unit, then convert the value into it.
	 */
	public Value(Value value, Unit unit) {
		this.setUnit(unit);
		this.setValue(value);
	}
	
	/**
	 * Constructor reading a String describing the value. The value must be followed by a blank and the unit. It is
	 * recommended but not necessary, to write the unit in no prefix format, i.e. not e.g. "mK" but "1e-3 K". Example: 
	 * 2.3e-4 m  (for 0.23 mm)
	 * @param unit a string in the format described above
	 */
	public Value(String unit) {
		// The text is split at the last blank. "2.3e-4 m" gives 2.3e-4 and m; with no blank the
		// whole text is the number and the unit is NONE. A number that does not parse gives NaN,
		// and a null argument throws from trim.
		String s = unit.trim();
		int ind = s.lastIndexOf(' ');
		if (ind < 0) {
			ind = s.length();
		}
		this.setValue(FoeDouble.parseDouble(s.substring(0, ind)));
		if (ind < s.length()) {
			this.setUnit(Units.getUnit(s.substring(ind + 1)));
		} else {
			this.setUnit(Units.NONE);
		}
	}
	
	/**
	 * Keeps this unit and converts: a base value of 2.3e-4 with a unit factor of 1e-3 becomes
	 * 0.23. Null becomes NaN.
	 */
	public void setValue(Value value) {
		this.setFromBaseValue(value == null ? Double.NaN : value.getBaseValue());
	}
	
	public Unit getUnit() {
		return myUnit;
	}
	
	public double getValue() {
		return myValue;
	}
	
	public void setUnit(Unit unit) {
		myUnit = unit == null ? Units.NONE : unit;
	}
	
	public void setValue(double value) {
		myValue = value;
	}

	@Override
	public String toString() {
		String value = (myFormat == null ? DEFAULT_FORMAT.format(myValue) : myFormat.format(myValue));
		return value + ' ' + (myUnit == null ? "" : myUnit.toString());
	}
	
	public double getBaseValue() {
		return myValue * (myUnit != null ? myUnit.getFactor() : 1.0);
	}
	
	public void setFromBaseValue(double baseValue) {
		this.setValue(baseValue / (myUnit != null ? myUnit.getFactor() : 1.0));
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (o instanceof Value) {
			Value v = (Value)o;
			// Requires the same base unit and exactly equal base values, so NaN values are never
			// equal.
			return this.getUnit().sameBase(v.getUnit().getBaseUnit()) && this.getBaseValue() == v.getBaseValue();
		} else {
			return false;
		}
	}
	
	@Override
	public int compareTo(Value value) {
		// Orders by base value only, without checking units. A NaN compares as 0 against anything.
		if (value == this) {
			return 0;
		} else if (value == null) {
			return -1;
		} else {
			double thisValue = this.getBaseValue();
			double thatValue = value.getBaseValue();
			if (thisValue < thatValue) {
				return -1;
			} else if (thisValue > thatValue) {
				return 1;
			} else {
				return 0;
			}
		}
	}
	
	public Value toBaseValue() {
		return new Value(this.getBaseValue(), null, this.getUnit().getBaseUnit());
	}
	
	/**
	 * Adds the 1st value to the 2nd and will return value with the unit of the 1st value
	 * @param value1 must not be null
	 * @param value2 must not be null
	 * @return value with unit of 1st value
	 */
	public static Value add(Value value1, Value value2) {
		if (value1 == null || value2 == null) {
			return null;
		}
		// Returns null when the base units differ.
		if (!value1.getUnit().sameBase(value2.getUnit())) {
			return null;
		}
		// value2 is first converted into value1's unit. With a factor of 1e-3, a base value of 0.5
		// becomes 500 before adding.
		Value value = new Value(value2, value1.getUnit());
		value.setValue(value1.getValue() + value.getValue());
		return value;
	}
	
	/**
	 * Subtracts the 2nd value from the 1st; will return v1 - v2 with the unit of the first value
	 * @param value1 must not be null
	 * @param value2 must not be null
	 * @return value with unit of 1st value
	 */
	public static Value sub(Value value1, Value value2) {
		if (value1 == null || value2 == null) {
			return null;
		}
		if (!value1.getUnit().sameBase(value2.getUnit())) {
			return null;
		}
		// value2 is converted into value1's unit before subtracting.
		Value value = new Value(value2, value1.getUnit());
		value.setValue(value1.getValue() - value.getValue());
		return value;
	}
	
	/**
	 * Multiplies the 1st value with the 2nd
	 * @param value1 must not be null
	 * @param value2 must not be null
	 * @return a value
	 */
	public static Value mul(Value value1, Value value2) {
		if (value1 == null || value2 == null) {
			return null;
		}
		// The factors stay in the unit, e.g. 2 km times 3 km gives 6 square km, a unit with factor 1e6.
		Unit unit = Unit.mul(value1.getUnit(), value2.getUnit());
		return new Value(value1.getValue() * value2.getValue(), unit);
	}
	
	/**
	 * Divides the 1st value by the 2nd
	 * @param value1 must not be null
	 * @param value2 must not be null
	 * @return a value
	 */
	public static Value div(Value value1, Value value2) {
		if (value1 == null || value2 == null) {
			return null;
		}
		Unit unit = Unit.div(value1.getUnit(), value2.getUnit());
		double value = value1.getValue() / value2.getValue();
		return new Value(value, unit);
	}

	public DecimalFormat getFormat() {
		return myFormat;
	}

	public void setFormat(DecimalFormat format) {
		myFormat = format;
	}
}
