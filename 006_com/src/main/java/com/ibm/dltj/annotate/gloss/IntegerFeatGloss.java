package com.ibm.dltj.annotate.gloss;

import com.ibm.dltj.AutoGlossSupport;
import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.annotate.AnnotateContext;
import com.ibm.dltj.annotate.AnnotateException;
import com.ibm.dltj.annotate.AnnotateFeature;
import com.ibm.dltj.gloss.GlossMapper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * <code>IntegerFeatGloss</code> is a feature value in a
 * {@link FeatureStructureGloss FeatureStructureGloss} object. It is a
 * common pattern that there is a repeated part and unique part in the loop in a
 * <code>FeatureStructure</code> processor. This <code>Gloss</code> is the
 * unique part.
 */
public final class IntegerFeatGloss extends Gloss implements AnnotateFeature {

    public static String getCopyright() {
        return "\n\n(C) Copyright IBM Corp. 2003, 2010.\n\n";
    }
    
    /**
     * Stays 0 when the no-argument constructor is used.
     */
    private int _featVal;

    /** Create a screwy IntegerFeatGloss.  (It will lack its subgloss.) */
    public IntegerFeatGloss() {
        // No operation.
    }

    /**
     * Create a gloss.
     * 
     * @param val The feature value.
     */
    public IntegerFeatGloss(Integer val) {
        // A null val throws NullPointerException here.
        this._featVal = val.intValue();
    }

    /*
     * @see com.ibm.dltj.Gloss#getType()
     */
    @Override
	public int getType() {
        return 89;
    }

    /** Checks for content equality. */
    @Override
	public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof IntegerFeatGloss))
            return false;
        IntegerFeatGloss gloss = (IntegerFeatGloss) obj;
        if (this._featVal != gloss._featVal)
            return false;
        return true;
    }

    /** Good hash.  False matches should be rare. */
    @Override
	public int hashCode() {
        // The value itself is the hash, so equal values always hash alike.
        return this._featVal;
    }

    /** Human readable. */
    @Override
	public String toString() {
        return "" + this._featVal;
    }

    /**
     * @return The feature value.
     */
	public int getValue() {
        return this._featVal;
    }

    /*
     * @see com.ibm.dltj.Gloss#read(java.io.DataInputStream, int)
     */
    @Override
	public void read(DataInputStream dis, int aFmtVersion)
            throws IOException, DLTException {
        // Reads only the value; the gloss index that write puts first is not read here.
        this._featVal = AutoGlossSupport.readInteger(dis);
    }

    /*
     * @see com.ibm.dltj.Gloss#write(java.io.DataOutputStream,
     *      com.ibm.dltj.gloss.GlossMapper)
     */
    @Override
	public void write(DataOutputStream dos, GlossMapper mapper)
            throws IOException, DLTException {
        // Layout: an int gloss index from the mapper, then the value. read must stay in step with
        // this.
        dos.writeInt(mapper.getGlossIndex(this));
        AutoGlossSupport.writeInteger(dos, this._featVal);
    }

    /*
     * @see com.ibm.dltj.annotate.AnnotateFeature#annotateFeature(com.ibm.dltj.annotate.AnnotateContext, int, java.lang.String)
     */
    public void annotateFeature(AnnotateContext context, int currentFS,
            String featName) throws AnnotateException {
        // Boxing to Integer selects the setInteger(Integer) overload, not the Boolean, Byte or
        // Short ones.
        context.setInteger(currentFS,featName,Integer.valueOf(this._featVal));
    }
}
