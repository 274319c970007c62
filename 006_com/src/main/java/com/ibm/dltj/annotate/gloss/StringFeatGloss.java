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
 * <code>StringFeatGloss</code> is a feature value in a
 * {@link FeatureStructureGloss FeatureStructureGloss}
 * object. It is a common pattern that there is a repeated part and unique part in the loop in a
 * <code>FeatureStructure</code> processor. This <code>Gloss</code> is the
 * unique part.
 * 
 */
public final class StringFeatGloss extends Gloss  implements AnnotateFeature {

    public static String getCopyright() {
        return "\n\n(C) Copyright IBM Corp. 2003, 2010.\n\n";
    }
    
    private String _featVal;

    /** Create a screwy StringFeatGloss.  (It will lack its subgloss.) */
    public StringFeatGloss() {
        // The default is the empty string, not null.
        this._featVal = "";
    }

    /**
     * Create a gloss with the specified value, perhaps the empty string.
     * 
     * @param val The feature value.
     */
    public StringFeatGloss(String val) {
        // Null is accepted; equals and hashCode handle it, but toString and getValue then return
        // null.
        this._featVal = val;
    }

    /*
     * @see com.ibm.dltj.Gloss#getType()
     */
    @Override
	public int getType() {
        // Type code must stay distinct from FeatureStructureGloss (88) and IntegerFeatGloss (89).
        return 90;
    }

    /** Checks for content equality. */
    @Override
	public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof StringFeatGloss))
            return false;
        StringFeatGloss gloss = (StringFeatGloss) obj;
        if (this._featVal == null) {
            if (gloss._featVal != null)
                return false;
        } else if (!this._featVal.equals(gloss._featVal))
            return false;
        return true;
    }

    /** Good hash.  False matches should be rare. */
    @Override
	public int hashCode() {
        // 37*17 = 629 is added to the string hash, so a null value hashes to 629.
        return 37*17 + (this._featVal == null ? 0 : this._featVal.hashCode());
    }

    /** Human readable. */
    @Override
	public String toString() {
        return this._featVal;
    }

    /**
     * @return The feature value.
     */
	public String getValue() {
        return this._featVal ;
    }

    /*
     * @see com.ibm.dltj.Gloss#read(java.io.DataInputStream, int)
     */
    @Override
	public void read(DataInputStream dis, int aFmtVersion)
            throws IOException, DLTException {
        this._featVal = AutoGlossSupport.readString(dis);
    }

    /*
     * @see com.ibm.dltj.Gloss#write(java.io.DataOutputStream,
     *      com.ibm.dltj.gloss.GlossMapper)
     */
    @Override
	public void write(DataOutputStream dos, GlossMapper mapper)
            throws IOException, DLTException {
        // Same layout as IntegerFeatGloss: the gloss index first, then the value.
        dos.writeInt(mapper.getGlossIndex(this));
        AutoGlossSupport.writeString(dos, this._featVal);
    }

    /*
     * @see com.ibm.dltj.annotate.AnnotateFeature#annotateFeature(com.ibm.dltj.annotate.AnnotateContext, int, java.lang.String)
     */
    public void annotateFeature(AnnotateContext context, int currentFS,
            String featName) throws AnnotateException {
        // The static type String selects setString(String), even when the value is null.
        context.setString(currentFS,featName,this._featVal);
    }
}
