package com.ibm.dltj;

import com.ibm.dltj.data.BreakIteratorManager;
import com.ibm.dltj.fst.CharacterMapping;
import com.ibm.dltj.fst.MatchBuffer;
import com.ibm.dltj.fst.MultiNet;
import com.ibm.dltj.fst.NetGenericDictionary;
import com.ibm.dltj.gloss.TokenClassGloss;
import com.ibm.dltj.util.CharacterFilterSpecification;
import com.ibm.dltj.util.CharacterFilteringIterator;

import java.text.CharacterIterator;

/**
 *  Universal morphological analyzer class.
 */
class UniMorphoSyntax extends UniDictionaryManager {

    //*************************************************************************
    // Class variables follow

    static String getCopyright() { return "\n\n(C) Copyright Example Software 2003, 2010.\n\n"; }

    //*************************************************************************
    // Object variables follow

    MatchBuffer matches = new MatchBuffer(); 		//! Result of dictionary lookup.
    MatchBuffer break_matches = new MatchBuffer(); 	//! Result of break rules lookup.
    int cmPolicy = 1;

    MultiNet[] multinets;
    CharacterFilteringIterator filteringIterator;

    //*************************************************************************
    // Public methods follow

    /**
     * UniMorphoSyntax factory method.
     */
    static UniMorphoSyntax getMorphoSyntax(String local, String variant) {
        // Any locale whose first two letters are f and i, in either case, gets the Finnish
        // analyzer; shorter strings get the generic one.
        if (local.length()>=2 && (local.charAt(0) == 'f' || local.charAt(0) == 'F') &&
                          (local.charAt(1) == 'i' || local.charAt(1) == 'I') ) {
          return new UniMorphoSyntaxFi();
        }

        return new UniMorphoSyntax(local, variant);
    }


    //*************************************************************************
    // Protected and private methods follow

    /** Constructor. */
    UniMorphoSyntax() {
        super();
    }

    /** Constructor. */
    private UniMorphoSyntax(String local, String variant) {
        // Both arguments are ignored.
        this();
    }

    //-------------------------------------------------------------------------

    /** Set up the correct Java sentence (break rules) iterator if needed */
    private void initializeBreakRules(UniLexAnalyzer analyzer) throws DLTException {
        // Built only once; a later open keeps the existing iterator even if the analyzer's break
        // rules locale differs.
        if (break_rules == null) {
            setBreakRules(BreakIteratorManager.constructBreakIterator(analyzer.getBreakRulesLocale()));
        }
    }

    //-------------------------------------------------------------------------

    /**
     * Open a set of compiled dictionary objects, and prepare them for
     * morphosyntactic analysis.  The field cmPolicy specifies whether only
     * the first match (1) or matches from all dictionaries should be returned.
     *
     * @param ds array of compiled dictionary objects to analyze with.
     * @param cmPolicy the match policy.
     */
    public void open( Dictionary[] ds, int cmPolicy, UniLexAnalyzer analyzer )
    throws DLTException
    {        
        this.cmPolicy = cmPolicy;
        matches.clear();
        setDictionaries( ds );
        
        // Must follow setDictionaries, because the nets array is sized and filled from the
        // dictionaries just set.
        prepareDictionaries(analyzer);

        initializeBreakRules( analyzer );
        return;
    }

    /**
     * Prepare the current dictionaries for analysis.
     *
     * @param cmPolicy the match policy.
     */
    public void open( int cmPolicy, UniLexAnalyzer analyzer )
    throws DLTException 
    {
        this.cmPolicy = cmPolicy;
        
        matches.clear();
        prepareDictionaries(analyzer);

        initializeBreakRules( analyzer );
    }

    /**
     * The analyzer itself is passed as the specification. Returns false when the net is not a
     * NetGenericDictionary or its map is not a CharacterMapping; otherwise the specification is
     * applied to that dictionary's map.
     */
    boolean prepareDictionary( CharacterFilterSpecification theCFS, Dictionary d ) throws DLTException {
        if (!(d.getNet() instanceof NetGenericDictionary)) return false;
        NetGenericDictionary ngd = (NetGenericDictionary) d.getNet();
        if (! (ngd.getCharacterMap() instanceof CharacterMapping)) return false;
        CharacterMapping cm = (CharacterMapping) ngd.getCharacterMap();
        cm.applySpecification( theCFS );
        return true;
    }

    private void prepareDictionaries(UniLexAnalyzer analyzer) throws DLTException {
        
        // The array is reallocated only when the dictionary count changes; otherwise its entries
        // are overwritten.
        if (this.multinets == null || this.multinets.length != this.dictionaries.length) {
            this.multinets = new MultiNet[this.dictionaries.length];       
        }
        
        // Marshall the appropriate nets
        for ( int i = 0; i < dictionaries.length; i++) multinets[i] = dictionaries[i].getNet();
        
        boolean isGeneric = true;
        // With no equivalent characters at index 0, no map is touched and isGeneric stays true, so
        // no filtering iterator is made.
        if ( analyzer.getEquivalentCharacters(0) != null ) {
            // Because of the short-circuit &&, once one dictionary fails, prepareDictionary is not
            // called for any later dictionary, in this list or the following ones, so their
            // character maps keep no specification.
            for ( Dictionary d : dictionaries ) isGeneric = ( ( isGeneric ) && prepareDictionary( analyzer, d )) ? true : false;
            for ( Dictionary d : oov_dictionaries ) isGeneric = ( ( isGeneric ) && prepareDictionary( analyzer, d )) ? true : false;
            for ( Dictionary d : mw_dictionaries_new ) isGeneric = ( ( isGeneric ) && prepareDictionary( analyzer, d )) ? true : false;
            for ( Dictionary d : mw_dictionaries_old ) isGeneric = ( ( isGeneric ) && prepareDictionary( analyzer, d )) ? true : false;
            for ( Dictionary d : tcr_dictionaries ) isGeneric = ( ( isGeneric ) && prepareDictionary( analyzer, d )) ? true : false;
            for ( Dictionary d : nta_dictionaries ) isGeneric = ( ( isGeneric ) && prepareDictionary( analyzer, d )) ? true : false;
        }
        
        // Only when every character map accepted the specification is raw input passed through;
        // otherwise the whole input goes through a filtering iterator instead.
        if ( isGeneric ) {
            filteringIterator = null;
        } else {
            filteringIterator = new CharacterFilteringIterator( analyzer, null );
        }
    }

    /** 
     * Pass the iterator through the CharacterFilteringIterator if needed
     */
    CharacterIterator prepareIterator( CharacterIterator iter ) {
        // One filtering iterator is shared, so each call rebinds it and the object from an earlier
        // call then reads the new source.
        if ( filteringIterator != null ) {
            filteringIterator.setIterator(iter);
            return filteringIterator;
        } else {
            return iter;
        }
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
    protected boolean dictLookup( CharacterIterator iter, UniLexAnalyzer.DictLookupPos dpos, int charMatchMode ) {
        
        // Matches add to the matches buffer, which is only cleared by open, and the iterator is
        // always returned to its start position.
        int start_pos = iter.getIndex();
        boolean matched = false;

        while (dpos.dictIdx < this.multinets.length) {
            iter.setIndex(start_pos);
            if ( this.multinets[dpos.dictIdx].traverseLongest(iter, matches, getCaseHandlingMethod(), charMatchMode) ) {

                matched = true;

                // If only want the first match, don't check later dictionaries
                if (cmPolicy == 1) {
                    // The index is moved past the matching dictionary so a later call resumes with
                    // the next one.
                    ++ dpos.dictIdx;
                    break;
                }
            }
            ++ dpos.dictIdx;
        }
        iter.setIndex(start_pos);
        return matched;
    }

    /** Look up a single word in the set of dictionaries returning an amalgamated GlossCollection object */
    public GlossCollection dictLookupWord( CharacterIterator iter, int maxlen, int charMatchMode ) {
        
        int start_pos = iter.getIndex();
        GlossCollection ret = null;

        // Always searches from the first net, ignoring any lookup position; returns null when no
        // net matches.
        for (int i=0; i < this.multinets.length; i++) {
            iter.setIndex(start_pos);
            GlossCollection curr = this.multinets[i].get( iter, maxlen, getCaseHandlingMethod(), charMatchMode );
            if (curr != null) {
                if (ret == null) {
                    ret = new GlossCollection();
                    ret.addAll( curr );
                    if (cmPolicy == 1) return ret;
                } else {
                    ret.addAll( curr );
                }
            }
        }
        return ret;
    }

    //-------------------------------------------------------------------------

    /**
     * Look up the specified range of positions in the set of out-of-vocabulary
     * (misspelling and guessing) dictionaries.
     *
     * @param iter The character iterator to look up.
     * @param min  The start position of the range.
     * @param max  The end position of the range, where the lookup starts.
     * @return a GlossCollection object containing all glosses retrieved from the dictionaries
     * which were looked up, or null if none matched.
     */
    protected GlossCollection oov_dictLookup( CharacterIterator iter, int min, int max ) {

        if ( oov_dictionaries.length <= 0 ) return null;
 
        GlossCollection result = null;
        // Length of the range, e.g. min 10 and max 13 give 3, which counts as a short word.
        int cur_min = max - min;
        boolean isShortWord = (cur_min < 5);

        for ( int dictIdx = 0; dictIdx < this.oov_dictionaries.length; dictIdx++)
        {
            // Every out-of-vocabulary lookup starts at the end of the range.
            iter.setIndex(max);
      
            GlossCollection curgc = (GlossCollection) oov_dictionaries[dictIdx].oovLookup( iter, cur_min );
            if ( curgc != null) {
                
                // generic glosses are ignored for short words
                if ( isShortWord && curgc.isGeneric() ) continue;
                if ( result == null) {
                    result = new GlossCollection();
                    result.addAll(curgc);
                    // With policy 1 the first accepted collection is returned; skipped generic
                    // ones for short words do not count.
                    if (this.cmPolicy == 1) return result;
                } else {
                    result.addAll( curgc );
                }
            }
        }
        return result;
    }

    //-------------------------------------------------------------------------

    /**
     * Execute a break rules lookup at the current position in the character
     * iterator.  The resulting glosses are kept in break_matches and the
     * character iterator is moved to the end of the matched word if that
     * lies within the iterator.
     *
     * @param iter The character iterator on which to perform the break
     *             rules lookup.
     *
     * @return The gloss of the break rules match.
     */
    public TokenClassGloss evaluateBreakRules( CharacterIterator iter ) {

        // Cleared so that index 0 of the buffer refers to this lookup only.
        break_matches.clear();
        int start_pos = iter.getIndex();
        break_rules.lookupLongest( iter, break_matches );

        // When assertions are disabled, the next line still relies on at least one match being
        // present.
        assert( break_matches.mpos > 0 );  // there should be a break rules match

        TokenClassGloss fsg = (TokenClassGloss)break_matches.gloss[0].getFirst().getGloss();
        int match_end = fsg.getMatchEnd( start_pos, break_matches.index[0]);
        // If the match ends past the iterator's end index, this method does not reposition the
        // iterator.
        if ( match_end <= iter.getEndIndex() ) iter.setIndex( match_end );

        return fsg;
   }

    /** Get the gloss collection from the last evaluateBreakRules operation */
    public GlossCollection getBreakRulesCollection() {
        // Reflects only the last call of the one-argument evaluateBreakRules; the other overloads
        // do not touch this buffer.
        return break_matches.gloss[0];
    }

    /** Run break rules over at most maxlen characters */
     public TokenClassGloss evaluateBreakRules( CharacterIterator iter, int maxlen ) {
 
         try {
             GlossCollection gc = break_rules.lookupWord( iter, maxlen );
             if ( gc == null ) return null;
             return (TokenClassGloss)gc.getFirst().getGloss();
         } catch ( DLTException exc1 ) {
             // A lookup failure is reported as a null gloss, not as an exception.
             return null;
         }
     }
        
    /** Run the break rules in a specified string */
    public TokenClassGloss evaluateBreakRules( CharacterIterator str, int start, int end ) {
        
        // The lookup covers end - start characters from start, e.g. start 4 and end 9 give 5.
        str.setIndex( start );
        try {
            GlossCollection gc = break_rules.lookupWord( str, end-start );
            if ( gc == null ) return null;
            else return (TokenClassGloss)gc.getFirst().getGloss();
        } catch ( DLTException exc1 ) {
            return null;
        }
    }
}
