/*
 * Holds an ordered array of strings as a gloss of type 86. write emits the gloss's mapper index,
 * the array length and then each string through AutoGlossSupport. read does not read a count
 * itself: it takes the count as vecsize and fills a fresh array with that many strings. Equality
 * and hashing both work on the whole array through java.util.Arrays.
 */
package com.ibm.dltj.gloss;

import com.ibm.dltj.AutoGlossSupport;
import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class StringArrayGloss extends Gloss {
    private String[] strings;

    public StringArrayGloss() {
        super();
    
    }
    
    public StringArrayGloss(String[] strings) {
        super();
        // Keeps the caller's array itself, which getStrings also returns, so later changes to it
        // alter this gloss and its hash.
        this.strings = strings;
        
    }
    public StringArrayGloss(List<String> strings) {
        this(strings.toArray(new String[strings.size()]));
    }
    
    public String[] getStrings() {
        return strings;
        
    }
    
    @Override
    public int getType() {
        return 86;
    }
    @Override
    public void read(DataInputStream is, int vecsize) throws IOException, DLTException {
        strings = new String[vecsize];
        for (int i = 0; i < vecsize; ++i) {
            strings[i] = AutoGlossSupport.readString(is);
        }
        
    }

    @Override
    public void write(DataOutputStream os, GlossMapper mapper) throws IOException, DLTException {
        os.writeInt(mapper.getGlossIndex(this));
        os.writeInt(strings.length);
        for (String string : strings) {
            AutoGlossSupport.writeString(os, string);
        }
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(strings);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Requires the exact same runtime class, so an instance of a subclass never equals a plain
        // StringArrayGloss.
        if (obj == null || getClass() != obj.getClass())
            return false;
        StringArrayGloss other = (StringArrayGloss) obj;
        if (!Arrays.equals(strings, other.strings))
            return false;
        return true;
    }
    
    public String toString() {
        return Arrays.toString(strings);
    }

}
