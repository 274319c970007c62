package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossProcessor;
import com.ibm.dltj.Messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a collection of gloss objects which all begong to the same
 * major part of speech (POS).
 */
public class PosCollectionGloss extends AbstractGlossVectorGloss {
    
    /** Numeric representation of the major POS information. */
    int allflags;
    
    public PosCollectionGloss() { super(); }
    
    /**
     * Constructor that provides major POS information as well as the useful information about the
     * container of this gloss.
     * 
     * @param pos major POS of all the glosses gathered inside of this collection.
     * @param childs Gloss collection itself.
     * @param rtData Run-time data stored with this collection.
     * @throws DLTException if any other unrelated error occurs.
     */
    public PosCollectionGloss(int pos, Gloss[] childs, int rtData) throws DLTException {
        super(childs);
        this.rtData = rtData;
        // Accepts only 0..255. pos ^ (pos & 0xff) is non-zero exactly when a bit above the low
        // byte is set, and that includes every negative value.
        if ( (pos ^ (pos & 0xff)) != 0 )
            throw new DLTException(Messages.getString("invalid.pos")); //$NON-NLS-1$
        // The POS sits in the top byte of allflags. For example, pos 5 gives 0x05000000, and
        // getPOS shifts it back down with >>> 24.
        this.allflags = (pos & 0xff) << 24;
    }
    
    /**
     * Reads in this gloss from an input data stream.
     * @param is Input data stream.
     * @throws IOException if an I/O error occurs
     * @throws DLTException if any other unrelated error occurs.
     * @see java.io.DataInputStream
     */
    public final void read(DataInputStream is, int vecsize)
    throws IOException, DLTException {
        // The flags word must come off the stream before the child vector. This matches write,
        // which emits allflags ahead of rtData and the child indices.
        this.allflags = is.readInt();
        super.read_(is,vecsize);
    }
    
    /**
     * Writes out this gloss to an output data stream. 
     * @param os Output data stream.
     * @param mapper Gloss to index mapper.
     * @throws IOException if an I/O error occurs
     * @throws DLTException if any other unrelated error occurs.
     * @see java.io.DataInputStream
     */
    public void write(DataOutputStream os, GlossMapper mapper)
    throws IOException, DLTException {
        // Layout is own index, child count, flags, rtData, then one gloss index per child.
        // Children are stored as indices, so the mapper must already know every child.
        os.writeInt(mapper.getGlossIndex(this));
        os.writeInt(element.length);
        os.writeInt(this.allflags);
        os.writeInt(rtData);
        for (int i = 0; i < element.length; i++)  
            os.writeInt(mapper.getGlossIndex(this.element[i]));
    }
    
    /**
     * Tests if two gloss objects represent the same underlying gloss information. 
     * 
     * @param other Gloss object to be compared with this object.
     * 
     * @return <b><i>true</b></i> if the gloss are the same objects or carry the same information;
     *  <b><i>false</i></b> otherwise.
     */
    public final boolean equals(Object other)   {
        // Flags must match as well as children, so two collections with the same glosses but a
        // different POS are not equal.
        return 
        (( other instanceof PosCollectionGloss ) && 
         (( ((PosCollectionGloss)other).allflags) == this.allflags ) &&
         (super.equals(other)) );
    }

    @Override
    public boolean isSimilar(Object o) {
        // Similarity compares the POS only; the children are ignored.
        if (!(o instanceof PosCollectionGloss))
            return false;
        
        return getPOS() == ((PosCollectionGloss)o).getPOS();
    }
    
    @Override
    public Gloss mergeGloss(Object o) {
        // Only an exact class match is merged. A subclass or another gloss kind leaves this gloss
        // unchanged.
        if (o.getClass() != this.getClass())
            return this;

        
        List<Gloss> arr = new ArrayList<Gloss>();
        PosCollectionGloss pcg = ((PosCollectionGloss)o);

        // Add all glosses from "this" instance
        for (int i = 0; i < element.length; ++i)
            arr.add(element[i]);

        // Add unique glosses from "pcg" instance
        for (int i = 0; i < pcg.numChildren(); ++i) {
            Gloss newObj = pcg.getChild(i);
            boolean found = false;

            // This is a linear equals search. Duplicates already inside this gloss are kept; only
            // children of the other gloss that are already present are dropped. Cost grows with
            // the product of both sizes.
            for (int j = 0; j < arr.size() && !found; ++j)
                found |= newObj.equals(arr.get(j));

            if (!found)
                arr.add(newObj);
        }
        

        Gloss[] glossArray = new Gloss[arr.size()];
        arr.toArray(glossArray);

        // The instance is built reflectively so a subclass gets a merged instance of its own
        // class. Any subclass therefore needs a public (int, Gloss[], int) constructor.
        Class<? extends PosCollectionGloss> cls = getClass();
        try {
            Constructor<? extends PosCollectionGloss> 
              c = cls.getConstructor(new Class[] {int.class, 
                      Gloss[].class, int.class});

            // The merged gloss keeps this gloss's POS and resets rtData to 0.
            return c.newInstance(new Integer(this.getPOS()),
                    glossArray, new Integer(0));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        
        // Reached after any reflective failure, which is only printed; the caller gets this gloss
        // unmerged.
        return this;
    }

    
    /**
     * @return Hash value of this gloss object.
     */
    public final int hashCode() { return super.hashCode_(); }
    
    /**
     * @see com.ibm.dltj.Gloss#getType()
     */
    public final int getType() { return 2; }
    
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("PosCollection(" + 
        FeatureSetGloss.getPOSName(getPOS()) + ": ");
        // Every child is followed by ';', including the last one.
        for (int i = 0; i < element.length; i++) {
            sb.append(element[i].toString());
            sb.append(';');
        }
        sb.append(')');
        sb.trimToSize();
        return sb.toString();
    }
    
    /**
     * Obtains the encompassing major part of speech class shared by all its gloss objects.
     * 
     * @return Major POS of the gloss collection.
     */
    public int getPOS() { return (allflags >>> 24) & 0xff ; }
    
    public Gloss applyGlossProcessor(GlossProcessor proc)
     throws DLTException {
        Gloss[] newGlosses = applyProcessorToElements(proc);
        PosCollectionGloss g = this;
        // If the processor returns the very same array, this gloss is passed on unchanged.
        // Otherwise a new collection with the same POS and rtData wraps the new children.
        if( newGlosses != element ){
            g = new PosCollectionGloss(getPOS(), newGlosses, rtData);
        }
        // The processor sees the collection only after its children have been processed.
        return (Gloss) proc.process(g);
    }
}
