package com.ibm.dltj.annotate.gloss;

import com.ibm.dltj.AutoGlossSupport;
import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossProcessor;
import com.ibm.dltj.annotate.Annotate;
import com.ibm.dltj.annotate.AnnotateContext;
import com.ibm.dltj.annotate.AnnotateException;
import com.ibm.dltj.annotate.AnnotateFeature;
import com.ibm.dltj.gloss.GlossMapper;
import com.ibm.dltj.gloss.MidGloss;
import com.ibm.dltj.gloss.StringArrayGloss;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * <code>FeatureStructure</code> eliminates the redundant features by putting their
 * common parts into this gloss. The weird part is that the <code>GlossProcessor</code>
 * for this value must work even though the <code>FeatureStructureGloss</code> does not
 * actually know the value, but each of the <code>IntegerFeatGloss</code>
 * and <code>StringFeatGloss</code> will in turn call back with the
 * <code>FeatureStructureGloss</code> and value so that the entire value can be
 * found.
 * 
 */

public class FeatureStructureGloss extends MidGloss implements Annotate, AnnotateFeature {
    
    public static String getCopyright() {
        return "\n\n(C) Copyright IBM Corp. 2003, 2010.\n\n";
    }
    
    protected String _typeName; // name of this aType value
    protected String[] _featNames; // partial cache of _names in element array

    /**
     * Create a <i>null</i> FeatureStructureGloss.
     */
    public FeatureStructureGloss() {
        this._typeName = "";
        this._featNames = new String[0];
    }

    /**
     * Element layout is [others..., features..., fnames]. The names gloss must stay last and the
     * features must sit directly before it, one per name. Everything else locates features by
     * counting back from the end.
     */
    private static Gloss[] addNames(StringArrayGloss fnames,List<Gloss> features,List<Gloss> others) {
        assert fnames.getStrings().length == features.size();
    	Gloss[] elements = new Gloss[features.size()+others.size()+1];
    	int pos=0;
    	for (Gloss gloss:others) {
    		elements[pos++] = gloss;
    	}
    	for (Gloss gloss:features) {
    		elements[pos++] = gloss;
    	}
    	elements[pos] = fnames;
    	return elements;
    }
    
    /**
     * @param aType Feature structure type.
     * @param fnames The feature names.
     * @param features The feature values.
     * @param others Other glosses to make this a pointer gloss.
     */
    public FeatureStructureGloss(String aType,
            StringArrayGloss fnames,
            List<Gloss> features, List<Gloss> others) throws DLTException {
    	this(aType,addNames(fnames,features,others));
        this._featNames = fnames.getStrings();
    }

    /**
     * Copy constructor.  Provides a soft clone of the given gloss.
     * 
     * @param gloss FeatureStructure gloss to clone
     */
    public FeatureStructureGloss(FeatureStructureGloss gloss) {
        this._typeName = gloss._typeName;
        this._featNames = gloss._featNames;
        // Soft clone: the element and name arrays are shared, not copied, so a change through
        // either gloss shows in both.
        this.element = gloss.element;
    }

    /** Internal constructor for <code>GlossProcessor</code>. */
    private FeatureStructureGloss(String aType, Gloss[] elements)
            throws DLTException {
        super(elements);
        this._typeName = aType;
        // The last element must be a StringArrayGloss, or this throws ClassCastException. An empty
        // element array throws ArrayIndexOutOfBoundsException.
        this._featNames = ((StringArrayGloss) elements[elements.length-1]).getStrings();
    }

    public void annotateFeature(AnnotateContext context, int parentFS, String featName) throws AnnotateException {
        // Checked before createFS, so a null name creates no orphan FS.
        if (featName==null)
            throw new AnnotateException();
        int fs = context.createFS(this._typeName);
	    // Example: 2 others, 3 features plus the names gloss gives length 6, so baseElements =
	    // 6-1-3 = 2. Features are then at 2, 3 and 4.
	    int baseElements = this.element.length- 1 - this._featNames.length;
	    assert baseElements >= 0;
	    for (int i = 0; i < this._featNames.length; i++) {
	        // Each feature slot must implement AnnotateFeature, or this throws ClassCastException.
	        // A nested FeatureStructureGloss here becomes a child FS rather than a scalar.
	        AnnotateFeature fs0 = (AnnotateFeature) this.element[baseElements+i];
	        fs0.annotateFeature(context,fs,this._featNames[i]);
	    }
	    // Attached only after all its features are set.
	    context.addChildFS(fs,featName);
	}
    
    /*
     * @see com.ibm.dltj.annotate.Annotate#annotate(com.ibm.dltj.annotate.AnnotateContext)
     */
    public void annotate(AnnotateContext context) throws AnnotateException {
        int fs = context.createFS(this._typeName);
	    int baseElements = this.element.length- 1 - this._featNames.length;
	    assert baseElements >= 0;
	    for (int i = 0; i < this._featNames.length; i++) {
	        AnnotateFeature fs0 = (AnnotateFeature) this.element[baseElements+i];
	        fs0.annotateFeature(context,fs,this._featNames[i]);
	    }
	    // Top-level entry point: the FS is added in glossary order, after its features are filled.
	    context.addFS(fs);
    }
    
    /*
     * @see com.ibm.dltj.gloss.MidGloss#getType()
     */
    @Override
	public int getType() {
        // Type code must stay distinct; IntegerFeatGloss uses 89 and StringFeatGloss 90.
        return 88;
    }

    /** Checks for content equality. */
    @Override
	public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof FeatureStructureGloss))
            return false;
        FeatureStructureGloss gloss = (FeatureStructureGloss) obj;
        // The element array includes the names gloss, so feature names take part in equality
        // without comparing _featNames.
        if (!Arrays.equals(this.element, gloss.element)) // sub components
            return false;
        if (this._typeName == null) {
            if (gloss._typeName != null)
                return false;
        } else if (!this._typeName.equals(gloss._typeName)) // other
                                                            // attributes
            return false;
        return true;
    }

    /** Good hash.  False matches should be rare. */
    @Override
	public int hashCode() {
        // Uses the same fields as equals, keeping equal glosses' hashes equal.
        return 37 * Arrays.hashCode(this.element)
                + (this._typeName == null ? 0 : this._typeName.hashCode());
    }

    /** Human readable. */
    @Override
	public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(this._typeName);
        sb.append('(');
        // Prints features first, then the other elements, unlike the storage order.
        int baseElements = this.element.length- 1 - this._featNames.length;
        assert baseElements >= 0;
        for (int i = 0; i < this._featNames.length; i++) {
            sb.append(this._featNames[i]);
            sb.append('=');
            sb.append(this.element[baseElements+i].toString());
            sb.append(';');
        }
        for (int i = 0; i < baseElements; i++) {
            sb.append(this.element[i].toString());
            sb.append(';');
        }
        sb.append(')');
        return sb.toString();
    }

    @Override
	public void read(DataInputStream dis, int version) throws IOException,
            DLTException {
        super.read(dis, version);
        // Must read in the same order as write: base data first, then the type name.
        this._typeName = AutoGlossSupport.readString(dis);
    }

    @Override
    public void recalcPointers(Gloss[] newElements) {
        super.recalcPointers(newElements);
        // The element array was replaced, so the cached names are refreshed from the new last
        // element.
        this._featNames = ((StringArrayGloss) this.element[this.element.length-1]).getStrings();
    }

    /*
     * @see com.ibm.dltj.gloss.MidGloss#write(java.io.DataOutputStream,
     *      com.ibm.dltj.gloss.GlossMapper)
     */
    @Override
	public void write(DataOutputStream dos, GlossMapper mapper)
            throws IOException, DLTException {
        super.write(dos, mapper);
        AutoGlossSupport.writeString(dos, this._typeName);
    }

    /*
     * @see com.ibm.dltj.gloss.MidGloss#applyGlossProcessor
     *      (com.ibm.dltj.GlossProcessor)
     */
    @Override
	public Gloss applyGlossProcessor(GlossProcessor processor)
            throws DLTException {
    	Gloss[] newElements = applyProcessorToElements(processor);
        FeatureStructureGloss newGloss;
        // If the processor changed no element, this gloss is reused. Otherwise a new one is built
        // and keeps this gloss's rtData. The processor is applied to the result in either case.
        if (newElements == this.element) {
            newGloss = this;
        } else {
            newGloss = new FeatureStructureGloss(this._typeName,
                    newElements);
            newGloss.rtData = this.rtData;
        }
        return (Gloss) processor.process(newGloss);
    }
    
    /**
     * @return FS type
     */
    public String getFSType() {
        return this._typeName;
    }
    /**
     * @return Array of feature names
     */
    public String[] getFeatureSpec() {
        // Returns the internal array, so changes by the caller alter this gloss.
        return this._featNames;
    }
}
