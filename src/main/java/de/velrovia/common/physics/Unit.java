package de.velrovia.common.physics;

/**
 * represents unit of measurement for physical values
 */
public class Unit {
	
	/** the name of the unit */
	protected String myName;
	
	/** the factor to the base unit */
	protected double myFactor;
	
	/** the base unit of this unit, e.g. byte for any SI prefixed byte */
	protected Unit myBaseUnit;
	
	/**
	 * Left false by the three-argument constructor when no base unit is given.
	 */
	protected boolean myPrefixable;
	
	/**
	 * Creates a prefixable unit with your own, non SI-Base name. The % name
	 * is rejected with an IllegalArgumentException.
	 * @param name of this unit 
	 */
	Unit(String name) {
		this(name,true);
	}
	
	/**
	 * Creates a unit with your own, non SI-Base name. The % name is only
	 * allowed if the unit is not prefixable.
	 * @param name of this unit
	 * @param prefixable true=prefixes can be combined with this symbol  
	 */
	public Unit(String name,boolean prefixable) {
		this(1, name, null);
		myPrefixable=prefixable;
		if ("%".equals(name) && prefixable) throw new IllegalArgumentException();
	}
	
	/**
	 * constructor of a unit with a factor to the corresponding base unit 
	 * @param factor to the base unit
	 * @param name of this unit
	 * @param baseUnit base unit, null for a base unit itself
	 */
	public Unit(double factor,String name,Unit baseUnit) {
		setFactor(factor);
		setName(name);
		setBaseUnit(baseUnit);
		// A derived unit takes its prefixability from its base.
		if (baseUnit!=null)
			myPrefixable=baseUnit.isPrefixable();
	}
	
	public Unit(Unit baseUnit,Prefix prefix) {
		//protect against nonsense
		if (prefix == null) prefix = Prefix.NONE;
		if (baseUnit == null) baseUnit = Units.NONE;
		//reduce derived units to their base unit
		if (!baseUnit.isBaseUnit()) {
			// The unit's factor is folded into the prefix and rounded down with the ISO default of
			// floor. Example: a factor of 60 with KILO gives 6e4, which floors to KILO, so the 60
			// is dropped.
			prefix = Prefix.floor(prefix.getFactor() * baseUnit.getFactor());
			baseUnit = baseUnit.getBaseUnit();
		}
		// set own values
		setFactor(prefix.getFactor());
		// NONE adds no sign, so its space never enters the name.
		setName((prefix==Prefix.NONE?"":""+prefix.getSign())+baseUnit.getName());
		setBaseUnit(baseUnit);
		// Set whether or not the base unit was prefixable.
		myPrefixable=true;
	}
	
	public Unit(Prefix prefix,Unit baseUnit) {
		this(baseUnit,prefix);
	}
	
	/**
	 * returns the factor to the base unit
	 * @return myFactor
	 */
	public double getFactor() {
		return myFactor;
	}
	
	/**
	 * returns the name of this unit
	 * @return myName
	 */
	public String getName() {
		return myName;
	}

	/**
	 * sets the factor to the base unit
	 * @param factor
	 */
	public void setFactor(double factor) {
		myFactor = factor;
	}
	
	/**
	 * sets the name of this unit
	 * @param name
	 */
	public void setName(String name) {
		myName = name;
	}
	
	@Override
	public String toString() {
		return myName;
	}

	/**
	 * returns the base unit
	 * @return myBaseUnit
	 */
	public Unit getBaseUnit() {
		return myBaseUnit;
	}
	
	/**
	 * can be null for base unit, but this will set base unit to this unit.
	 * @param baseUnit to set
	 */
	public void setBaseUnit(Unit baseUnit) {
		// A null base makes the unit its own base, which isBaseUnit counts as a base unit.
		if (baseUnit==null) myBaseUnit=this;
		else myBaseUnit = baseUnit;
	}
	
	/**
	 * Equality compares name and factor only; base unit and prefixability are ignored.
	 */
	@Override
	public boolean equals(Object object) {
		if (this==object) return true;
		if (!(object instanceof Unit)) return false;
				
		Unit other = (Unit)object;
		
		if (getName()==null && other.getName()!=null) return false;
		if (!getName().equals(other.getName())) return false;
		if (getFactor()!=other.getFactor()) return false;
		return true;
	}
	
	/**
	 * if both units have the same base unit
	 * @param unit  to test
	 */
	public boolean sameBase(Unit unit) {
		return getBaseUnit().equals(unit.getBaseUnit());
	}
	
	public static Unit mul(Unit u1,Unit u2) {
		if (u1==null || u2==null)
			return null;
		Unit base;
		// Units with equal bases get a squared base name, and equal units get a squared name. The
		// factors multiply: 1000 by 1000 gives 1e6.
		if (u1.sameBase(u2))
			base = new Unit(u1.getBaseUnit().getName()+"\u00b2");
		else
			base = new Unit(u1.getBaseUnit().getName()+u2.getBaseUnit().getName());
		if (u1.equals(u2))
			return new Unit(u1.getFactor()*u2.getFactor(),u1.getName()+"\u00b2",base);
		else
			return new Unit(u1.getFactor()*u2.getFactor(),u1.getName()+u2.getName(),base);
	}
	
	/**
	 * Divides two given units to create a new one
	 * @param u1 dividend unit
	 * @param u2 divisor unit
	 * @return quotient unit
	 */
	public static Unit div(Unit u1,Unit u2) {
		if (u1==null || u2==null)
			return null;
		boolean p1 = u1.isPrefixable();
		boolean p2 = u2.isPrefixable();
		boolean undefined1 = u1.sameBase(Units.NONE);
		boolean undefined2 = u2.sameBase(Units.NONE);
		
		// Same base and same factor cancel to Units.NONE.
		boolean none = u1.sameBase(u2) && u1.getFactor()==u2.getFactor();
		String name = u1+"/"+u2;
		
		if (none)
			return Units.NONE;
		else if (p1 && p2) {
			// Example: factors 1000 and 0.001 give 1e6.
			double factor = u1.getFactor() / u2.getFactor();
			if (undefined2) 
				return new Unit(factor, name, u1.getBaseUnit());
			else if (undefined1)
				return new Unit(factor, name, new Unit("1/" + u2.getBaseUnit(),false));
			else
				return new Unit(factor, name, new Unit(u1.getBaseUnit() + "/" + u2.getBaseUnit(),true));
		} else if (p1) {
			// Only the dividend takes prefixes, so the full name of u2 stays in the base and its
			// factor is not applied.
			double factor = u1.getFactor();
			if (undefined1) 
				return new Unit(factor, name, new Unit("1/" + u2,false));
			else
				return new Unit(factor, name, new Unit(u1.getBaseUnit() + "/" + u2,true));
		} else if (p2) {
			// Only the divisor takes prefixes, so only its factor counts, inverted.
			double factor = 1 / u2.getFactor();
			if (undefined2) 
				return new Unit(factor, name, u1);
			else
				return new Unit(factor, name, new Unit(u1.getName() + "/" + u2.getBaseUnit(),false));
		} else
			return new Unit(name,false);
	}

	/**
	 * true=prefixes can be combined with this symbol  
	 */
	public boolean isPrefixable() {
		return myPrefixable;
	}
	
	protected boolean isBaseUnit() {
		return (myBaseUnit==null || myBaseUnit==this);
	}
}
