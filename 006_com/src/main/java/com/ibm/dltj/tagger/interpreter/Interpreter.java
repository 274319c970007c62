package com.ibm.dltj.tagger.interpreter;

import com.ibm.dltj.tagger.Resource;
import com.ibm.dltj.tagger.Streamable;

/**
 * This is essentially a dictionary whose entries map the value of a given characteristic of a word (e.g., its
 * name or its id, depending on the implementation) to its part-of-speech tag.
 *
 * @param <V> The type of value that the implementation of this interface accepts as a key to its dictionary
 */
public interface Interpreter<V, T> extends Resource, Streamable {
    public static final String COPYRIGHT = "\n\n(C) Copyright Sample Vendor 2003, 2010.\n\n";
    /**
     * Prefix of the header line that DefaultInterpreter.save writes, followed by the concrete
     * class.
     */
    public static final String CLASS_NAME_HEADER = "interpreter="; //$NON-NLS-1$
    /**
     * Default resource id. DefaultInterpreter.ID holds the same value.
     */
    public static final String ID = "tag-map.lst"; //$NON-NLS-1$

    /**
     * Returns the part-of-speech tag associated with the given entry.
     *
     * @param str The string that is to be interpreted
     * @param vc The entry used to look up the matching part-of-speech tag.
     * @return The {@code Tag} that constitutes the part-of-speech associated with the given entry
     */
    public T toTag( String str, V vc );

}
