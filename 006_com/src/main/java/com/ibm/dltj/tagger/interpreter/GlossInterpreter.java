/*
 * Contract for tagging a token from dictionary gloss data, given either a whole MidGloss or a
 * part-of-speech number plus grammar codes.
 */
package com.ibm.dltj.tagger.interpreter;

import com.ibm.dltj.gloss.MidGloss;
import com.ibm.dltj.tagger.feature.Tag;

@Deprecated
public interface GlossInterpreter {
    public static final String COPYRIGHT = "\n\n(C) Copyright Sample Vendor 2003, 2010.\n\n";

    public Tag toTag( String t, MidGloss g, boolean first );
    public Tag toTag( String t, int pos, boolean wgram, int[] results, boolean first );
    public Tag toTag( String t, int pos, int[] results, boolean first );

}
