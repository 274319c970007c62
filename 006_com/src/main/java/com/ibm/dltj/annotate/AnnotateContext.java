package com.ibm.dltj.annotate;

import com.ibm.dltj.Gloss;

/**
 * {@link AnnotateContext} is the interface used by {@link Annotate} objects to create CAS entities 
 *
 */
public interface AnnotateContext {
    /**
     * Feature structures are passed around as int handles. A handle from createFS is not in the
     * CAS until it is added, either with addFS as a top-level FS or with addChildFS under a named
     * feature. Set its features before adding it, as FeatureStructureGloss does. The setters are
     * overloaded on boxed types. setString takes String, Double, Float or Long, and setInteger
     * takes Integer, Boolean, Byte or Short. The compiler picks the overload by the static type of
     * the value, so a primitive int autoboxes to Integer. A bare null literal passed to either
     * method is ambiguous and will not compile unless it is cast.
     */
    public final static String COPYRIGHT = "\n\n(C) Copyright IBM Corp. 2003, 2010.\n\n";

    /**
     * Create a new uninserted CAS FS object of the given type
     * 
     * -- UIMA AnnotationStub --  
     * 
     * @param type feature structure type
     * @return new (unserted) FS in CAS
     * @throws AnnotateException upon error
     */
    public int createFS(String type) throws AnnotateException;

    /**
     * Provides UIMA version of FS created by processor elements up the glossary chain
     * 
     * @return FS for parent's processor
     * @throws AnnotateException upon error
     */
    public int getCurrentFS() throws AnnotateException;
    
    /**
     * Adds the FS in glossary order
     * 
     * @param fs feature structure to add
     * @throws AnnotateException upon error
     */
    public void addFS(int fs) throws AnnotateException;
    
    /**
     * Adds the FS in to the parent FS tree
     * @param child FS
     * @param featName feature
     * @throws AnnotateException upon error
     */
    public void addChildFS(int child, String featName)throws AnnotateException;

    /**
     * Set the named feature to the given string
     * 
     * @param fs feature structure to set feature on
     * @param featName name of feature
     * @param value string to set feature to
     * @throws AnnotateException upon error
     */
    public void setString(int fs, String featName, String value) throws AnnotateException;

    /**
     * Set the named feature to the given double
     * 
     * @param fs feature structure to set feature on
     * @param featName name of feature
     * @param value double value to set feature  
     * @throws AnnotateException upon error
     */
    public void setString(int fs, String featName,  Double value) throws AnnotateException;
    
    /**
     * Set the named feature to the given float
     * 
     * @param fs feature structure to set feature on
     * @param featName name of feature
     * @param value float value to set 
     * @throws AnnotateException upon error
     */
    public void setString(int fs, String featName, Float value) throws AnnotateException;
    
    /**
     * Set the named feature to the given long
     * 
     * @param fs feature structure to set feature on
     * @param featName name of feature
     * @param value long value to set 
     * @throws AnnotateException upon error
     */
    public void setString(int fs, String featName, Long value) throws AnnotateException;
    
    /**
     * Set the named feature to the given integer
     * 
     * @param fs feature structure to set feature on
     * @param featName name of feature
     * @param value integer value to set 
     * @throws AnnotateException upon error
     */
    public void setInteger(int fs, String featName,Integer value) throws AnnotateException;
    
    /**
     * Set the named feature to the given boolean
     * 
     * @param fs feature structure to set feature on
     * @param featName name of feature
     * @param value boolean value to set 
     * @throws AnnotateException upon error
     */
    public void setInteger(int fs, String featName, Boolean value) throws AnnotateException;
    
    /**
     * Set the named feature to the given byte
     * 
     * @param fs feature structure to set feature on
     * @param featName name of feature
     * @param value byte value to set 
     * @throws AnnotateException upon error
     */
    public void setInteger(int fs, String featName,Byte value) throws AnnotateException;
    
    /**
     * Set the named feature to the given short
     * 
     * @param fs feature structure to set feature on
     * @param featName name of feature
     * @param value short value to set
     * @throws AnnotateException upon error
     */
    public void setInteger(int fs, String featName,Short value) throws AnnotateException;
    
    /**
     * Adds the given glosses as children of the feature structure
     * 
     * @param fs feature structure to add the glosses to
     * @param glosses child glosses
     * @throws AnnotateException upon error
     */
    public void addChildGlosses(int fs, Gloss[] glosses) throws AnnotateException;

    /**
     * Get the text for the currently processed item
     * 
     * @return String with surface text
     * @throws AnnotateException upon error
     */
    public String getCurrentSurfaceForm() throws AnnotateException;
}
