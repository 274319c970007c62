package com.ibm.dltj.gloss;

/**
 * Stem Gloss, which holds a "stem" lexical word in simple string format.
 */
public class StemGloss extends BasicLemmaGloss implements LemmaGenerator.ForStem {

	/** Constructor of the class. */
	public StemGloss() { super(); }

	/**
	 * Constructor that initializes the class members: <i>value</i>.
	 * @param value Value of the simple string gloss.
	 */
	public StemGloss(String value) { super(value); }

	/**
	 * Returns the type of the gloss as an integer value.
	 * 
	 * @return Gloss type.
	 */  
	public final int getType() { return 20; }

	/**
	 * The type tag marks stems in debug output.
	 */
	public final String toString() { return "Stem(" + super.toString() + ")"; }

	/** 
	 * Tests if one gloss is the same as the other; the result is true if and only if the 
	 * argument is also a stem gloss with the same value.
	 * 
	 * @param other Objects to compare against this object.
	 * @return <i>true</i> if the objects are the same; <i>false</i> otherwise.
	 */
	public boolean equals(Object other) { 
		// The instanceof check stops other BasicLemmaGloss kinds with the same value from equaling
		// a stem.
		return (other instanceof StemGloss && super.equals(other)); 
	}

	/**
	 * The cast throws ClassCastException for anything that is not a StemGloss.
	 */
	public int compareTo(Object other)
	{ return super.compareTo((StemGloss) other); }

	/**
	 * Obtains the hash code of the gloss.
	 * @return Hash value of the string.
	 * @see BasicLemmaGloss#hashCode()
	 */
	public int hashCode() { return super.hashCode(); }
}
