package com.ibm.dltj;

import com.ibm.dltj.fst.MatchBuffer;
import com.ibm.dltj.fst.NDNet;
import com.ibm.dltj.gloss.FeatureSetGloss;
import com.ibm.dltj.gloss.MidGloss;

import java.text.CharacterIterator;

/**
 *  Universal morphological analyzer class for Finnish, combining
 *  deterministic and non-deterministic dictionary matches.
 */
class UniMorphoSyntaxFi extends UniMorphoSyntax {

    //*************************************************************************
    // Class variables follow

    static public final int DET_TERMINAL_NUM = 0x80000000;

    //*************************************************************************
    // Object variables follow

    private MatchBuffer deterministicMatches = new MatchBuffer();

    //*************************************************************************
    // Public methods follow

    static String getCopyright() { return "\n\n(C) Copyright Example Software 2003, 2010.\n\n"; }

    //*************************************************************************
    // Protected and private methods follow

    /** Constructor. */
    public UniMorphoSyntaxFi() {
        super();
    }

    //-------------------------------------------------------------------------

    /**
     * Open a set of compiled dictionary objects, and prepare them for
     * morphosyntactic analysis.
     *
     * @param ds array of compiled dictionary objects to analyze with.
     * @param cmPolicy the match policy.
     */
    @Override
    public void open( Dictionary[] ds, int cmPolicy, UniLexAnalyzer analyzer )
    throws DLTException {
        super.open(ds, cmPolicy, analyzer);
        // Runs after the base open so the deterministic buffer is also empty before the next
        // lookup.
        deterministicMatches.clear();
    }

    /**
     * Prepare the current dictionaries for analysis.
     *
     * @param cmPolicy the match policy.
     */
    @Override
    public void open( int cmPolicy, UniLexAnalyzer analyzer )
    throws DLTException {
        super.open( cmPolicy, analyzer );
        deterministicMatches.clear();
    }

    //-------------------------------------------------------------------------

    /**
     * Perform dictionary lookup(s) at a given location in the character iterator.
     * On success, fill the UniMorphoSyntax.matches field and return true.  With
     * cmPolicy 1 lookup stops at the first dictionary that matches, otherwise
     * all remaining dictionaries are searched.
     *
     * @param iter The character iterator to look up.
     * @param dpos A DictLookupPos object containing the dictionary number to start with.  This
     * number is used to return the next dictionary to search.
     * @param charMatchMode The character matching mode.
     *
     * @return true if a match was found, false otherwise.
     */
    @Override
    protected boolean dictLookup( CharacterIterator iter, UniLexAnalyzer.DictLookupPos dpos, int charMatchMode ) {
        
        int start_pos = iter.getIndex();
        boolean matched = false;
        boolean detMatch = false;

        while (dpos.dictIdx < multinets.length) {
            iter.setIndex(start_pos);
            // NDNet nets fill matches directly and are traversed without case handling or
            // character match mode; all other nets fill deterministicMatches.
            if (multinets[dpos.dictIdx] instanceof NDNet) {
                if (multinets[dpos.dictIdx].traverseLongest(iter, matches)) {
                    matched = true;

                // If only want the first match, don't check later dictionaries
                    if (cmPolicy == 1) {
                        ++ dpos.dictIdx;
                        break;
                    }
                }
            }
            else if (multinets[dpos.dictIdx].traverseLongest(iter, deterministicMatches, getCaseHandlingMethod(), charMatchMode)) {
                detMatch = true;
                matched = true;
                if (cmPolicy == 1) {
                    ++ dpos.dictIdx;
                    break;
                }
            }
            ++ dpos.dictIdx;
        }

        // add deterministic match if longer
        if (detMatch && matches.getMaxIndex() <= deterministicMatches.getMaxIndex()) {
            // The deterministic match is added only when it ends at or beyond the longest
            // nondeterministic match; e.g. ends 6 and 7 add it, but 8 and 7 do not.
            matches.add(deterministicMatches.getMaxIndex(), collectGlosses(deterministicMatches.getMaxIndex()));
            matches.pushMatch();
            if (matches.mpos >= matches.index.length) matches.grow();
            // After the push, the slot at mpos is set to DET_TERMINAL_NUM, which is
            // Integer.MIN_VALUE; the buffer grows first when that slot is past the array.
            matches.index[matches.mpos] = DET_TERMINAL_NUM;
        }
        iter.setIndex(start_pos);
        // Cleared here so deterministic results never carry over, while matches keeps
        // accumulating.
        deterministicMatches.clear();
        return matched;
    }

    //-------------------------------------------------------------------------

    /**
     * Perform dictionary lookup(s) at a given location in the character iterator.
     * On success, fill the UniMorphoSyntax.matches field and return true.  With
     * cmPolicy 1 lookup stops at the first dictionary that matches, otherwise
     * all remaining dictionaries are searched.
     *
     * @param iter The character iterator to look up.
     * @param dpos A DictLookupPos object containing the dictionary number to start with.  This
     * number is used to return the next dictionary to search.
     *
     * @return true if a match was found, false otherwise.
     */
    protected boolean dictLookup( CharacterIterator iter, UniLexAnalyzer.DictLookupPos dpos ) {
        
        int start_pos = iter.getIndex();
        boolean matched = false;
        boolean detMatch = false;

        while (dpos.dictIdx < dictionaries.length) {
            iter.setIndex(start_pos);
            // This overload walks the dictionaries rather than the nets and chooses the buffer
            // from each summary's deterministic flag.
            if (dictionaries[dpos.dictIdx].getSummary().isDeterministic()) {
                if (dictionaries[dpos.dictIdx].lookupLongest(iter, deterministicMatches)) {
                    detMatch = true;
                    matched = true;
                    if (cmPolicy == 1) {
                        ++ dpos.dictIdx;
                        break;
                    }
                }
            }
            else {
                if (dictionaries[dpos.dictIdx].lookupLongest(iter, matches)) {
                    matched = true;

                    // If only want the first match, don't check later dictionaries
                    if (cmPolicy == 1) {
                        ++ dpos.dictIdx;
                        break;
                    }
                }
            }
            ++ dpos.dictIdx;
        }

        // add deterministic match if longer
        if (detMatch && matches.getMaxIndex() <= deterministicMatches.getMaxIndex()) {
            matches.add(deterministicMatches.getMaxIndex(), collectGlosses(deterministicMatches.getMaxIndex()));
            matches.pushMatch();
            if (matches.mpos >= matches.index.length) matches.grow();
            matches.index[matches.mpos] = DET_TERMINAL_NUM;
        }
        iter.setIndex(start_pos);
        deterministicMatches.clear();
        return matched;
    }

    //-------------------------------------------------------------------------

    /** Merge all deterministic matches ending at the given index into one collection */
    private GlossCollection collectGlosses(int index) {
        int[] indices     = deterministicMatches.index;
        GlossCollection[] collections = deterministicMatches.gloss;
        // Walks back from the last match, merging every adjacent match that ends at index, and
        // stops at the first that ends elsewhere.
        if (deterministicMatches.mpos != 0 && indices[deterministicMatches.mpos - 1] == index) {
            GlossCollection glosses = new GlossCollection();
            for (int i = deterministicMatches.mpos - 1; i >= 0 && indices[i] == index; i--) {
                glosses.addAll((GlossCollection) collections[i]);
            }
    
            return glosses;
        }
        else {
            // Otherwise the slot at mpos, one past the last pushed match, is returned as is.
            return (GlossCollection) collections[deterministicMatches.mpos];
        }
    }

    //-------------------------------------------------------------------------

    static boolean isWordBoundary(GlossCollection collection) {
        GlossListElement gle = collection.getFirst();
        while (gle != null) {
            if (gle.gloss instanceof MidGloss) {
                FeatureSetGloss fsg =  ((MidGloss) gle.gloss).getFeatureGloss();
                if (fsg != null) {
                    int bofa = fsg.getBOFA();
                    // True at the first feature gloss with bit 4 set and bit 1 clear; glosses that
                    // are not MidGloss are skipped.
                    if ((bofa & 4) != 0 && (bofa & 1) == 0) {
                        return true;
                    }
                }
            }
            gle = gle.next;
        }

        return false;
    }
        
 
    static boolean isWordEnd(GlossCollection collection) {
        for (Object item : collection) {
            FeatureSetGloss fsg = null;
            if (item instanceof MidGloss) { fsg = ((MidGloss) item).getFeatureGloss(); }
            if (fsg != null) {
              int bit_field = fsg.getBOFA();
              // Any item with bit 1 set is enough; an empty collection gives false.
              if ( (bit_field & 1 )!= 0) { return true; }
            }
        }

        return false;
    }
}
