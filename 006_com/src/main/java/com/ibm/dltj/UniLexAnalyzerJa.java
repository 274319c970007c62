/*
 * Analyzes Japanese text as a lattice. At open time it looks up, for each trellis payload kind, a
 * reserved dictionary entry, then an alternative one, and keeps the resulting glosses in the
 * reserved map. The inner state trellis turns each dictionary match into a grammar-set matrix
 * element: it uses the match's own grammar set, or else the reserved glosses for its payload.
 * Dividable compound words and class-304 token spans are split into two alternatives inside a
 * decomposition group: the whole word first, then its pieces. The pieces come from a second,
 * filtered trellis, with the katakana splitter and break rules as fallbacks.
 */
package com.ibm.dltj;

import com.ibm.dltj.annotate.Annotate;
import com.ibm.dltj.fst.MatchBuffer;
import com.ibm.dltj.fst.MultiNet;
import com.ibm.dltj.gloss.JaGramSetGloss;
import com.ibm.dltj.gloss.JaMorphGloss;
import com.ibm.dltj.gloss.MidGloss;
import com.ibm.dltj.gloss.TokenClassGloss;
import com.ibm.dltj.parser.ParsingStream;
import com.ibm.dltj.trellis.EdgeListElement;
import com.ibm.dltj.trellis.GlossFilter;
import com.ibm.dltj.trellis.PaddingMatrix;
import com.ibm.dltj.trellis.StateMatrix;
import com.ibm.dltj.trellis.StateTrellis;
import com.ibm.dltj.trellis.Trellis;
import com.ibm.dltj.trellis.TrellisPayload;
import com.ibm.dltj.util.Utils;
import com.ibm.icu.text.Normalizer;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.EnumMap;
import java.util.Map;

/**
 * A Japanese lattice analyzer.
 * 
 * This analyzer always operates in a trellis mode.
 *
 */
final class UniLexAnalyzerJa extends UniLexAnalyzerTrellis {
    static String getCopyright() {
        return "\n\n(C) Copyright IBM Corp. 2003, 2010.\n\n";
    }

    //
    //  Member variables
    //
    /** reserved word and alternatives dictionary glosses */
    protected final Map<TrellisPayload, Utils.ObjectPair<GlossCollection, Boolean> [] /* unmodifiable */>
                                                              reserved = new EnumMap<TrellisPayload,
                                                                                     Utils.ObjectPair<GlossCollection, Boolean>[]>
                                                                                               (TrellisPayload.class);

    /** Middle dots to consider */
    private final static char[] MIDDLE_DOTS = { '\u30FB', '\uFF65' };

    /** 
     * Japanese compound word splitter for Katakana single words
     */
    private final SimpleDecomposer katakanaDecomposer = new SimpleDecomposer(MIDDLE_DOTS) {
        // Each piece found between middle dots becomes one decomposed element.
        @Override protected void processElement(int startIndex, int endIndex)
                                                                               throws DLTException {
            insertDecompElement(startIndex, endIndex);
        }

        // The middle dot itself goes in as punctuation, with the same 65535 value that
        // processDecompGloss uses for classes 1, 2 and 8.
        @Override protected void processBreak(int startIndex, int endIndex)
                                                                           throws DLTException {
            insertPunctuation(startIndex, endIndex, 65535);
        }
    };

    /** decomposer trellis */
    private final Trellis decomposer;

    /** decomposer state trellis */
    private final class StateTrellisImpl extends StateTrellis {
        /**
         * Shared by extract and both assign methods; it yields the JaGramSetGloss held in a
         * MidGloss, or null.
         */
        private final GlossProcessor extractor = new StateMatrixGlossExtractor();
        protected StateTrellisImpl(GlossFilter gFilter) {
            super(gFilter);
        }

        protected StateTrellisImpl() {
            super();
        }

        /**
         * Walks every start index from head to tail. A MidGloss with a usable grammar set is
         * assigned on its own. A token class gloss is assigned through the reserved glosses for
         * its payload. Anything else, including a MidGloss whose assign returned false, makes the
         * whole collection be assigned once, as PROPER_NOUN if that gloss is an Annotate and as
         * UNKNOWN otherwise.
         */
        @Override protected void extract() throws DLTException {
            // Do main extract loop over all dictionary entries
            for (int i = elementList.head(); i < elementList.tail(); ++i) {
                GlossCollection entries = elementList.gloss(i);
                if (entries != null) {
                    for (GlossListElement e = entries.first; e != null; e = e.next) {
                        final Gloss g = e.gloss;
                        if (g instanceof MidGloss &&
                            assign(i, g, (JaGramSetGloss) extractor.process(g), null))
                        {
                            continue;
                        }
                        if (g instanceof TokenClassGloss) {
                            assign(i, g, ((TokenClassGloss) g).getTrellisPayload());
                            continue;
                        }
                        // assign the whole collection once
                        assign(i, entries, ((g instanceof Annotate) ? TrellisPayload.PROPER_NOUN : TrellisPayload.UNKNOWN));
                        // The whole collection has just been assigned, so the glosses left in it
                        // must not add further elements.
                        break;
                    }
                }
            }
        }

        /**
         * See {@link StateTrellis#terminate()}.
         * In this case we have to terminate with <code>EPSILON</code>.
         */
        @Override
        protected void terminate() {
            // Adds two zero-length elements at the end index. They come from the follow-blocking
            // collection (index 0) and the phrase-start collection (index 1) of the LAST_EPSILON
            // reserved pair.
            final int end = getEndIndex();
            addElement(end, end, reserved.get(TrellisPayload.LAST_EPSILON)[0].l);
            addElement(end, end, reserved.get(TrellisPayload.LAST_EPSILON)[1].l);
        }

        //  Internals
        private void assign(int i, Object g, TrellisPayload type) throws DLTException {
            // No entry for the payload means nothing is assigned. The map is filled only by open.
            final Utils.ObjectPair<GlossCollection, Boolean>[] myReserved = reserved.get(type);
            if (myReserved == null) {
                return;
            }
            // Every reserved gloss adds its own matrix element, but g stays the attached gloss.
            // The pair's Boolean is passed on as the phrase-start flag.
            for (final Utils.ObjectPair<GlossCollection, Boolean> entries : myReserved) {
                for (GlossListElement e = entries.l.first; e != null; e = e.next) {
                    assign(i, g, (JaGramSetGloss) extractor.process(e.gloss), entries.r);
                }
            }
        }

        /**
         * Returns false, adding nothing, when there is no grammar set or it has no matrix; the
         * MidGloss path in extract then falls through.
         */
        private boolean assign(int index, Object gloss, JaGramSetGloss gramSet, Boolean phraseStart) {
            if (gramSet == null) {
                return false;
            }
            final StateMatrix gramSetMX = gramSet.getData();
            if (null == gramSetMX) {
                return false;
            }

            final int svLen = elementList.length(index);
            // The weight is ext times the span length, with a one-character span counted as 2. For
            // example, ext 3 gives 6 over a span of 1 and 12 over a span of 4.
            final int a_prob = gramSet.getExt() * ((svLen == 1) ? 2 : svLen);
            final int newIndex = matrixList.addElement(gramSetMX, gloss, a_prob, phraseStart);
            // Links the new matrix element to the dictionary element at index so the trellis can
            // connect them.
            matrixList.chainUp(index, newIndex);
            return true;
        }
    }

    //
    //  Implementation
    //
    public UniLexAnalyzerJa(String umdlName) throws DLTException {
        // Uses the same name for the model and the dictionary.
        this(umdlName, umdlName);
    }

    public UniLexAnalyzerJa(String umdlName, String dictName) throws DLTException {
        super(umdlName, dictName, new HanNormalizer(new HanNumeralCharacterClassifierJa()));
        // The main trellis takes every element. The decomposer accepts only what
        // isDecompoundedPiece allows, so a dividable word cannot reappear as its own piece.
        trellis = new StateTrellisImpl();
        decomposer = new StateTrellisImpl(
            new GlossFilter() {
                public boolean accept(Object o) {
                    return isDecompoundedPiece(o);
                }
            }
        );
    }

    @Override
    public void open(Dictionary[] dicts, int puncHash, int stopHash, int morpHash)
            throws DLTException
    {
        super.open(dicts, puncHash, stopHash, morpHash);
        morphoSyntax.cmPolicy = 0;
        // initialize reserved words map
        final StringCharacterIterator sci = new StringCharacterIterator("");
        // Every payload ends with an entry: the reserved word's glosses, else the alternative
        // word's glosses, else, for an optional payload, a blocker built on an empty padding
        // matrix. A required payload missing both words makes open throw.
        for (TrellisPayload trellisPayload : TrellisPayload.values()) {
            sci.setText(trellisPayload.toReservedWord());
            GlossCollection reservedGlosses;
            // The lookup covers the whole reserved word, from the iterator's begin index to its
            // end index.
            if (null == (reservedGlosses = dictLookup(sci, sci.getBeginIndex(), sci.getEndIndex(), 1))) {
                /* try an alternative reserved word */
                sci.setText(trellisPayload.toAlternative());
                if (null == (reservedGlosses = dictLookup(sci, sci.getBeginIndex(), sci.getEndIndex(), 1))) {
                    if (!trellisPayload.isOptional()) {
                        throw new DLTException(Messages.getString("invalid.dict"));
                    }
                    // The reserved gloss is missing from the dictionary
                    // use empty grammatical blocker instead
                    reservedGlosses = new GlossCollection(
                        new MidGloss(
                            new Gloss[] { (new JaGramSetGloss(PaddingMatrix.newInstance())) }
                        )
                    );
                }
            }
            // Stores either one pair or the follow/phrase-start pair produced by
            // prepareReservedGloss.
            reserved.put(trellisPayload, prepareReservedGloss(reservedGlosses));
        }
    }

    @Override
    protected int rawLookup(CharacterIterator ci, MultiNet dicts, MatchBuffer mt) {
        // Dictionary keys are matched against NFKD-normalized input, so compatibility forms such
        // as full-width letters meet their decomposed entries.
        return dicts.normalizingTraverse(ci, mt, Normalizer.NFKD);
    }

    @Override
    protected ParsingStream doProcessText(CharacterIterator characterIterator)
            throws DLTException
    {
        // An empty map means open has not completed, because open either fills an entry for each
        // payload or throws.
        if (reserved.isEmpty()) {
            throw new DLTException(Messages.getString("invalid.dict"));
        }
        // DWBREAK flag disables the Japanese inflection handling
        if (!hasDwbreakFlag() && !(m_pLPS instanceof InflectionParsingStreamJa)) {
            // standard parsing stream doesn't support inflections, use special one
            m_pLPS = new InflectionParsingStreamJa(m_pLPS);
            // The wrapper is reset against this analyzer before use. The instanceof test keeps
            // later calls from wrapping it again.
            m_pLPS.reset(this);
        }
        return super.doProcessText(characterIterator);
    }

    @Override
    protected void processGloss(int startIndex, int endIndex, Gloss gloss) throws DLTException {
        // Without the decomposition flag, or for a word that is not dividable, the word is
        // inserted once with no alternatives.
        if (!hasDecompositionFlag() || !isCompoundWord(gloss)) {
            insertParsedGloss(startIndex, endIndex, collectGlossCollection(startIndex, endIndex, gloss, true));
            return;
        }
        // The group always closes with two alternatives: the whole word first, then its
        // decomposition.
        int alternatives = 0;
        startDecompGroup(startIndex, endIndex);
        {
            /* Add decomposed forms and glosses */
            fork();
            insertParsedGloss(startIndex, endIndex, collectGlossCollection(startIndex, endIndex, gloss, true));
            alternatives++;

            // Starts the second alternative.
            addToFork();
            // When no split is found, the second alternative repeats the whole word, so the group
            // keeps its two branches.
            if (0 == decomposeWord(startIndex, endIndex)) {
                /* Using the trellis does not help, so consider the entire as a single noun */
                insertParsedGloss(startIndex, endIndex, collectGlossCollection(startIndex, endIndex, gloss, true));
            }
            alternatives++;
        }
        closeDecompGroup(alternatives);
    }

    @Override
    protected void processGloss(int startIndex, int endIndex, TokenClassGloss tcg, Object g)
            throws DLTException
    {
        // Class 304 spans that the katakana splitter sees as compound get the same two-branch
        // group: the unsplit token first, then the splitter's pieces.
        if (tcg.getBestClass() == 304 &&
            hasDecompositionFlag() &&
            katakanaDecomposer.isCompoundWord(characterIterator, startIndex, endIndex))
        {
            //  try dividing it...
            int alternatives = 0;
            startDecompGroup(startIndex, endIndex);
            fork();
            {
                insertTokenClassGloss(startIndex, endIndex, tcg);
                alternatives++;

                addToFork();
                katakanaDecomposer.decompose(characterIterator, startIndex, endIndex);
                alternatives++;
            }
            closeDecompGroup(alternatives);
            return;
        }
        // recognized entity
        super.processGloss(startIndex, endIndex, tcg, g);
    }

    @Override
    protected void processGlossCollection(int startIndex, int endIndex, GlossCollection gc) {
        // Several collections over one span are merged into one; with one or none, gc is inserted
        // as given.
        final GlossCollection[] entries = trellis.getElement(startIndex, endIndex);
        if (entries.length <= 1) {
            insertParsedGloss(startIndex, endIndex, gc);
            return;
        }
        insertParsedGloss(startIndex, endIndex, concatGlossCollection(entries));
    }

    @Override
    public void insertTokenClassGloss(int startIndex, int endIndex, TokenClassGloss tcg, Object g) {
        // Class 384 tokens become unknown words. The value is 65535 only when g is exactly
        // Boolean.TRUE and 32768 otherwise, null included. They also mark the text as inside a
        // sentence and past its first word.
        if (tcg.is(384)) {
            int punc = g == Boolean.TRUE ? 65535 : 32768;
            m_pLPS.createUnknown(punc, startIndex, endIndex, tcg.getBestClass());
            inSentence = true;
            isFirstWord = false;
            return;
        }
        super.insertTokenClassGloss(startIndex, endIndex, tcg);
    }

    //
    //  Decompound support
    //
    /** @return <code>true</code> if the gloss is a dividable Japanese word */
    protected static boolean isCompoundWord(Gloss gloss) {
        // Only a MidGloss with morphological data flagged dividable counts; any other gloss gives
        // false.
        if (gloss instanceof MidGloss) {
            final JaMorphGloss jmg = (JaMorphGloss) ((MidGloss) gloss).getGloss(JaMorphGloss.class);
            return (null != jmg && jmg.isDividable());
        }
        return false;
    }

    /**
     * Accepts Japanese words *without* the "Dividable" flag,
     * and any token class gloss.
     */
    protected static boolean isDecompoundedPiece(Object o) {
        // The opposite test to isCompoundWord for a MidGloss: a MidGloss without morphological
        // data is rejected. Every TokenClassGloss passes, and every other object is rejected.
        if (o instanceof MidGloss) {
            JaMorphGloss jmg = (JaMorphGloss) ((MidGloss) o).getGloss(JaMorphGloss.class);
            return (null != jmg && !jmg.isDividable());
        }
        if (o instanceof TokenClassGloss) {
            return true;
        }
        return false;
    }

    /** @return <code>true</code> if the gloss is a Japanese noun */
    protected static boolean isNounWord(Gloss gloss) {
        // Same pattern as isCompoundWord, testing the noun flag instead.
        if (gloss instanceof MidGloss) {
            JaMorphGloss jmg = (JaMorphGloss) ((MidGloss) gloss).getGloss(JaMorphGloss.class);
            return (null != jmg && jmg.isNoun());
        }
        return false;
    }

    /**
     * @return an array of glosses of 2 elements with blocking grammar sets,
     *         the second of which will populate token beginnings.
     */
    private Utils.ObjectPair<GlossCollection, Boolean>[] prepareReservedGloss(GlossCollection reservedGlosses) {
        // A null input yields null, which assign treats as having no reserved glosses.
        if (null == reservedGlosses) {
            return null;
        }
        final GlossCollection blockFollow  = new GlossCollection();
        final GlossCollection blockPhraseStart = new GlossCollection();
        // A MidGloss whose phrase-start value is 1 goes to the second collection. Every other
        // gloss, MidGloss or not, goes to the first.
        for (Object g : reservedGlosses) {
            if (g instanceof MidGloss) {
                final JaMorphGloss jmg = (JaMorphGloss)
                    ((MidGloss) g).getGloss(JaMorphGloss.class);
                // The first MidGloss lacking morphological data ends the split, and the whole
                // input is returned as a single non-phrase-start pair.
                if (jmg == null) {
                    // no morphological data: use the whole collection as is
                    return new Utils.ObjectPair[] { new Utils.ObjectPair<GlossCollection, Boolean>(reservedGlosses,
                                                                                       Boolean.FALSE) };
                }
                if (jmg.getPhraseStart() == 1) {
                    blockPhraseStart.add(g); continue;
                }
            }
            blockFollow.add(g);
        }
        // Order matters: index 0 is the FALSE follow-blocking set and index 1 is the TRUE
        // phrase-start set, which terminate reads by position.
        return new Utils.ObjectPair[] { new Utils.ObjectPair<GlossCollection, Boolean>(blockFollow,
                                                                           Boolean.FALSE),
                                  new Utils.ObjectPair<GlossCollection, Boolean>(blockPhraseStart,
                                                                           Boolean.TRUE) };
    }

    //  returns 0 if the word could not be decomposed
    private int decomposeWord(int startIndex, int endIndex) throws DLTException {
        // The iterator position is saved so it can be restored both before the second process call
        // and in the finally block.
        final int prevIndex = characterIterator.getIndex();
        try {
            // The decomposer is seeded with the main trellis's elements for this span, after its
            // filter has dropped dividable words.
            decomposer.init(startIndex);
            decomposer.append(trellis, startIndex, endIndex);
            if (decomposer.isEmpty()) {
                /* No decomposition candidates */
                return 0;
            }
            // Returns the head of the winning path as a linked list, or null when no path is
            // found.
            EdgeListElement winningTrellis = decomposer.process();
            if (null == winningTrellis) {
                // When the splitter sees a katakana compound, its return value becomes this
                // method's result directly.
                if (katakanaDecomposer.isCompoundWord(characterIterator, startIndex, endIndex)) {
                    return katakanaDecomposer.decompose(characterIterator, startIndex, endIndex);
                }
                // add break rule tokens as fallback candidates
                for (int i = startIndex; i < endIndex; ++i) {
                    // Each start offset may add one break-rule token, always ending at endIndex,
                    // as a candidate for a second pass.
                    final TokenClassGloss g = morphoSyntax.evaluateBreakRules(characterIterator, i, endIndex);
                    if (null != g) {
                        decomposer.addElement(i, endIndex, new GlossCollection(g));
                    }
                }
                // Restores the saved position before the decomposer is processed a second time.
                characterIterator.setIndex(prevIndex);
                winningTrellis = decomposer.process();
            }
            if (null == winningTrellis) {
                return 0;
            }
            // Each edge of the winning path is inserted in turn as one decomposed piece.
            for (; null != winningTrellis; winningTrellis = winningTrellis.getNext()) {
                final int start = winningTrellis.getStartIndex();
                final int end   = winningTrellis.getEndIndex();
                final Object g = winningTrellis.getGloss();
                // Zero-length edges, such as those added by terminate, carry no text and are
                // skipped.
                if (start == end) {
                    /* Compaction results may have length-zero elements
                     * - skip them!
                     */
                    continue;
                }
                if (g instanceof Gloss) {
                    // TokenClassGloss is a Gloss but let's not paper over its special-ness
                    if (g instanceof TokenClassGloss) {
                        processDecompGloss(start, end, (TokenClassGloss) g);
                    } else {
                        processDecompGloss(start, end, (Gloss) g);
                    }
                } else if (g instanceof GlossCollection) {
                    // Collections left whole by extract are merged through processGlossCollection.
                    processGlossCollection(start, end, (GlossCollection) g);
                } else {
                    assert false;
                }
            }
        } finally {
            // Runs on every exit, including the early return of 0, so the decomposer is empty for
            // the next word.
            if (!decomposer.isEmpty()) {
                decomposer.clear();
            }
            characterIterator.setIndex(prevIndex);
        }
        // Reached once a winning path has been walked; the caller only checks for 0.
        return 1;
    }

    private void processDecompGloss(int startIndex, int endIndex, Gloss g) {
        insertParsedGloss(startIndex, endIndex, collectGlossCollection(startIndex, endIndex, g, false));
    }

    /**
     * Classes 1, 2 and 8 become punctuation carrying their class. Class 304 is split again by the
     * katakana splitter. Any other class is inserted as an ordinary token.
     */
    private void processDecompGloss(int s, int e, TokenClassGloss tc) throws DLTException {
        switch (tc.getBestClass()) {
            case 1:
            case 2:
            case 8:
                insertPunctuation(s, e, 65535, tc.getBestClass());
                return;
            case 304:
                /* treat rest of the Katakana */
                katakanaDecomposer.decompose(characterIterator, s, e);
                return;
        }
        insertTokenClassGloss(s, e, tc);
    }

    /**
     * A non-noun, or a span holding at most one collection, gets a factory instance. Otherwise a
     * new collection is made around g, and it is annotated against all the span's entries only
     * when processAnnotation is true. processGloss passes true, and decomposed pieces pass false.
     */
    private GlossCollection collectGlossCollection(int start, int end, Gloss g, boolean processAnnotation) {
        if (!isNounWord(g)) {
            return gFactory.getInstance(g);
        }
        final GlossCollection[] entries = trellis.getElement(start, end);
        if (entries.length <= 1) {
            return gFactory.getInstance(g);
        }
        GlossCollection gc = new GlossCollection(g);
        if (processAnnotation) {
            return (GlossCollection) annotationGlossProcessor.process(gc, entries);
        } else {
            return gc;
        }
    }

    /** Extracts the grammar set gloss from a MidGloss */
    static final class StateMatrixGlossExtractor implements GlossProcessor {
        /**
         * Returns null for null and for anything that is not a MidGloss, which the assign callers
         * treat as having no grammar set.
         */
        public Object process(Object gloss) throws DLTException {
            if (null == gloss) {
                return null;
            }
            if (gloss instanceof MidGloss) {
                return ((MidGloss) gloss).getGloss(JaGramSetGloss.class);
            }
            return null;
        }

        /**
         * Holds no state, so there is nothing to reset.
         */
        public void reset() {
            // no-op
        }
    }
}
