package com.ibm.dltj.gloss;

/**
 * This class represents "cut & paste" aspects of a stem information attribute.
 * It is used by the low level processes as an intermediate gloss object at lemma resolution stages.
 */
public class StemCutPasteGloss extends BasicCutPasteGloss  implements LemmaGenerator.ForStem {
    
	/** Constructor of the class. */
    public StemCutPasteGloss() { super(); }
    
    /**
     * Constructor that initializes the class members: <i>cutString</i> and <i>pasteString</i>.
     * @param cutString String to cut.
     * @param pasteString String to paste.
     */
    public StemCutPasteGloss(String cutString, String pasteString) {
        super(cutString, pasteString);
    }
    
    /** 
     * Tests if one gloss is the same as the other; the result is true if and only if the 
     * argument is also a stem gloss with the same pair of cut-paste strings.
     * 
     * @param other Objects to compare against this object.
     * @return <i>true</i> if the objects are the same; <i>false</i> otherwise.
     */
    public final boolean equals(Object other) {
        // Only stem cut-paste glosses compare equal. A BasicCutPasteGloss that is not a
        // StemCutPasteGloss never matches, even with the same strings.
        if ( !(other instanceof StemCutPasteGloss) ) 
            return false;
        return super.equals(other);
    }

    /**
     * The cast throws ClassCastException for any other gloss kind.
     */
    public int compareTo(Object other)
    { return super.compareTo((StemCutPasteGloss) other); }

    /**
     * Obtains the hash code of the gloss, by using the super class' hashCode().
     * @return Hash value of the string.
     * @see BasicCutPasteGloss#hashCode()
     */
    public int hashCode() { 
        // equals only narrows super.equals, so reusing the base hash still gives equal objects
        // equal hashes.
        return super.hashCode(); 
    } 

    /**
     * Returns the type of the gloss as an integer value.
     * 
     * @return Gloss type.
     */
    public final int getType() { return 21; }
    
    /**
     * The type tag marks stem cut-paste glosses in debug output.
     */
    public final String toString() { return "STEM C&P(" + super.toString() + ")"; }
}
