/*
 * Stores a finite-state network in a double-array transition table whose identical nodes are
 * shared. The transition for symbol ch of the node at base lives in cell base+ch, and it counts as
 * present only when that cell records ch. Symbols below first_link_index carry payload values that
 * per-symbol manipulators interpret, while symbols from first_link_index up to max_index link to
 * other node bases. Edits run between startModify (reached through ensureModifyStarted) and
 * endModify; in that window a content-keyed hash map shares equal nodes, a loop-aware reference
 * counter tracks ownership, and a fit finder places nodes in free cells, growing the table when
 * needed. propagateChangeContracted applies a change along one path, rewriting singly referenced
 * nodes in place and copying shared ones, and endModify compacts and trims the table.
 */
package com.ibm.dltj.netgeneric;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Messages;
import com.ibm.dltj.util.IntArray;
import com.ibm.dltj.util.Utils;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * The instance hands itself to its reference counter and, when no initializer is supplied, serves
 * as its own initializer.
 */
final class NetGenericImpl implements NetGenericFullAccess, LoopReferenceCounter.ObjectInterface {

    static String getCopyright(){
        return "\n\nLicensed Materials - Property of Acme\nASW16ZZ\n(C) Copyright Acme Corp. 2003, 2010. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n";
    }

    public final int first_base(){
        return first_base;
    }

    public final boolean isEmpty() {
        // A root base of -1 (REFERRER_NONE) means the network has no nodes; reset and newBuffer
        // put it in this state.
        return first_base == -1;
    }

    public final int getBiggestValue() {
        return biggest_value;
    }


    public final int getFirstLinkIndex(){
        return first_link_index;
    }

    public final int getMaxIndex(){
        return max_index;
    }

    /**
     * Raising the symbol bound widens every node to cells base+1 through base+new_max_index-1, so
     * bases near the table end may stop fitting; the method decides between growing the table and
     * just refreshing the reader and fit finder. Lowering the bound, or changing it while no table
     * exists, only records the value.
     */
    public void setMaxIndex(int new_max_index) throws DLTException{
        if (new_max_index != max_index && table != null){
            boolean grow = false;
            // only a larger index range can collide with bases already in use
            if (new_max_index > max_index){
                // size is one past the last base valid under the old bound and new_size one past
                // the last valid under the new one; a 1000-cell table going from 50 to 60 gives
                // 951 and 941, so bases 941 to 950 must be unused.
                int size = table.getSize() - max_index + 1;
                int new_size = table.getSize() - new_max_index + 1;
                // A non-positive new_size means no node fits at all; the table is also grown when
                // its format does not accept the new bound together with the current value range.
                grow = new_size <= 0 || ! table.accepts(new_max_index, biggest_value+1);
                if (! grow){
                    // With counts available, allocated bases are checked directly; otherwise each
                    // assigned cell is traced to its owner as position minus stored symbol, and an
                    // owner at or beyond new_size forces growth.
                    if (references.initialized()){
                        for(int base = new_size; base < size; ++base)
                            if (references.allocated(base)){
                                grow = true;
                                break;
                            }
                    }else{
                        for(int base = new_size; ++base < table.getSize();)
                            if (table.isAssigned(base) && base - table.getChar(base) >= new_size){
                                grow = true;
                                break;
                            }
                    }
                }
            }
            // The bound is stored before growTable, which sizes the enlarged table and rebuilds
            // the reader from max_index.
            max_index = new_max_index;
            if (grow)
                growTable();
            else{
                reader = new NetGenericReader(table, max_index, first_link_index, first_base);
                fits.updateMaxIndex(new_max_index);
            }
        }else
            max_index = new_max_index;
    }


    /**
     * Marks the absence of a node: the referrer of the root's own reference, the empty root, and a
     * missing transition target.
     */
    private static final int REFERRER_NONE = -1;
    public static final int DEFAULT_SIGNATURE = 448061489;

    /**
     * Payload symbols lie below this value and link symbols from it up to max_index; it also sizes
     * the manipulators array.
     */
    final int first_link_index;
    /**
     * Exclusive upper bound on symbols, so each node spans max_index cells from its base; it
     * starts equal to first_link_index, which leaves no link symbols until it is raised.
     */
    private int max_index = -1;
    private int first_base;
    /**
     * Largest payload value stored so far, used to size the table's value range; startModify
     * recomputes it when it is -1.
     */
    private int biggest_value;

    /**
     * One manipulator per payload symbol, indexed by symbol, turning stored values into objects
     * and managing their reference counts.
     */
    PayloadManipulator[] manipulators;
    final Initializer initializer;

    /**
     * Chain of nodes, root first, that propagateChangeContracted may rewrite in place; it is empty
     * between edits.
     */
    private final IntArray node_history;
    TransitionTable table = null;
    /**
     * Read-only view rebuilt whenever the table object or max_index changes.
     */
    private NetGenericReader reader = null;
    public final LoopReferenceCounter references;
    private final NetFitFinder fits;
    /**
     * Maps node contents to the node holding them so that equal nodes are shared; null outside a
     * modification session, which ensureModifyStarted uses to tell whether startModify has run.
     */
    private Map<Object,HashNode> match_map = null;
    /**
     * Multiplier of max_index giving the number of cells growTable adds.
     */
    protected int GROW_FACTOR = 11;
    /**
     * endModify trims the table only when more than SHRINK_FACTOR node widths after the last used
     * base are unused.
     */
    protected int SHRINK_FACTOR = 2;

    final InPlaceMerger merger;


    /**
     * first_link_index must exceed 1. Every payload symbol starts with
     * PayloadManipulator.Undefined, and a null initializer falls back to this object, so
     * ensureModifyStarted calls its own startModify. No table exists until newBuffer runs.
     */
    NetGenericImpl(int first_link_index, Initializer initializer){
        assert first_link_index > 1;
        max_index = this.first_link_index = first_link_index;
        node_history = new IntArray(1);
        first_base = -1;
        references = new LoopReferenceCounter(this);
        fits = new NetFitFinder(references);
        manipulators = new PayloadManipulator[first_link_index];
        Arrays.fill(manipulators, PayloadManipulator.Undefined);
        this.initializer = initializer != null?  initializer : this;
        merger = new InPlaceMerger(this, REFERRER_NONE);
    }


    /**
     * The payload symbol count comes from the array length; null entries keep the Undefined
     * default.
     */
    NetGenericImpl(PayloadManipulator[] manipulators, Initializer initializer){
        this(manipulators.length, initializer);
        for(int idx=0; idx < manipulators.length; ++idx)
            if (manipulators[idx] != null)
                this.manipulators[idx] = manipulators[idx];
    }


    /**
     * Drops the table and all session state; the next call that needs a table creates a fresh
     * empty one through newBuffer.
     */
    public void reset(){
        references.reset();
        fits.reset();
        match_map = null;
        first_base = REFERRER_NONE;
        table = null;
        max_index = first_link_index;
        biggest_value = 0;
    }

    /**
     * Nodes at different bases interleave in the same cells, so a transition exists only if cell
     * base+ch records ch; with base 100 and ch 5, cell 105 must hold symbol 5.
     */
    public final boolean transitionPresent(int base, int ch){
        assert ch >= 1 && (max_index == REFERRER_NONE || ch < max_index);
        return table.getChar(base + ch) == ch;
    }

    public final int transitionValue(int base, int ch){
        assert transitionPresent(base, ch);
        return table.getLink(base + ch);
    }

    /**
     * Reads symbol and link together and returns missing_value when the cell is empty or belongs
     * to another node.
     */
    public final int takeTransition(int base, int ch, int missing_value){
        assert ch >= 1 && (max_index == REFERRER_NONE || ch < max_index);
        int curr_ch = table.getChar(base + ch);
        int next = table.getLink(base + ch);
        return curr_ch == ch?  next : missing_value;
    }

    /**
     * The stored payload value is converted by the manipulator registered for symbol ch.
     */
    public final Object getPayload(int base, int ch, Object missingValue) throws DLTException{
        if (! transitionPresent(base, ch))
            return missingValue;
        PayloadManipulator manip = manipulators[ch];
        return manip.getObject(transitionValue(base, ch));
    }


    /**
     * Follows link symbols from the root until the iterator yields a payload symbol or 0. A 0
     * returns the base of the node reached, a payload symbol returns the value stored under it,
     * and any missing transition returns -1. With first_link_index 10, the symbols 40, 41, 3
     * follow two links and return the payload under symbol 3.
     */
    public final int getEntry(NetGeneric.IndexIterator it) {
        int base = first_base;
        int symbol = it.first();
        while(symbol >= first_link_index){
            if (! transitionPresent(base, symbol))
                return REFERRER_NONE;
            base = transitionValue(base, symbol);
            symbol = it.next();
        }
        if (symbol != 0){
            if (! transitionPresent(base, symbol))
                return REFERRER_NONE;
            base = transitionValue(base, symbol);
        }
        return base;
    }


    /**
     * Writes the link symbols present at base, in ascending order, into output_buffer from
     * buff_start and returns how many it wrote; the buffer needs room for up to max_index minus
     * first_link_index entries.
     */
    public final int gatherNodeLinks(int base, int[] output_buffer, int buff_start){
          int buff_offset = buff_start;
          for(int ch = first_link_index; ch < max_index; ++ch)
              if (transitionPresent(base, ch))
                  output_buffer[buff_offset++] = ch;
          return buff_offset - buff_start;
    }

    public final int gatherNodeLinksCount(int base){
          int count = 0;
          for(int ch = first_link_index; ch < max_index; ++ch)
              if (transitionPresent(base, ch))
            	  ++count;
          return count;
    }

    /**
     * Counting first gives an array with exactly one slot per link symbol.
     */
    public final int[] gatherNodeLinks(int base){
    	int[] data = new int[gatherNodeLinksCount(base)];
    	gatherNodeLinks(base, data, 0);
    	return data;
    }


    /**
     * Applies whatToChange at the end of the iterator's path and moves the root reference to the
     * resulting base. The root goes on node_history first so that, when singly referenced, it can
     * be edited in place.
     */
    public final void modifyEntry(NetGeneric.IndexIterator it, NetGeneric.ChangeEncapsulator whatToChange) throws DLTException {
        ensureModifyStarted();
        assert node_history.isEmpty();
        int original_first_base = first_base;
        if (original_first_base != REFERRER_NONE){
            node_history.push(original_first_base);
            first_base = propagateChangeContracted(original_first_base, it.first(), 1, it, whatToChange);
            node_history.pop();
            // The reference to the new root is added before the old one is removed, so a root that
            // stays the same never passes through a zero count.
            if (first_base != REFERRER_NONE)
                references.addReference(REFERRER_NONE, first_base);
            references.removeReference(REFERRER_NONE, original_first_base);
        }else{
            first_base = propagateChangeContracted(REFERRER_NONE, it.first(), 1, it, whatToChange);
            if (first_base != REFERRER_NONE)
                references.addReference(REFERRER_NONE, first_base);
        }
    }


    /**
     * Opens a modification session by counting all references from scratch, registering every
     * allocated node in the match map and preparing the fit finder. The REFERRER_NONE entry lets a
     * lookup for a node with no transitions resolve to -1.
     */
    public void startModify(){
        if (table == null)
            newBuffer();
        // A biggest_value of -1 means the value range is unknown, so it is recomputed from the
        // links of cells whose symbol is below first_link_index.
        if (biggest_value == REFERRER_NONE)
            for(int base=0; base < getSize(); ++base)
                if (table.getChar(base) < first_link_index)
                    biggest_value = Math.max(biggest_value, table.getLink(base));
        match_map = new HashMap<Object,HashNode>();
        HashNode none_node = new HashNode(REFERRER_NONE);
        match_map.put(none_node, none_node);
        // Counts must exist before the loop below, which registers only the bases the counter
        // reports as allocated.
        countAllReferences(references);
        for(int base = 0; base <= getLastBase(); ++base)
            if (references.allocated(base))
                addNodeToMatchMap(base);
        fits.initialize(table, getMaxIndex());
        node_history.ensureCapacity(32);
    }

    /**
     * Closes the session and drops both match maps and the counts. If more than one cell in
     * sixteen is free, nodes move toward the front first, and the table is trimmed when its used
     * part ends well before the last possible base.
     */
    public void endModify(){
        match_map = null;
        SCC_match_map = null;
        // Compaction needs reference data; in 1000 cells, 70 free cells trigger it (1120 > 1000)
        // and 60 do not.
        if (references.initialized() && getFreeCellsCount() * 16L > getSize()){
            moveAllToFront(new int[getSize()]);
            int lastBase = getLastBase();
            while(lastBase > 0 && ! references.allocated(lastBase))
                --lastBase;
            assert first_base <= lastBase;
            // With max_index 50 and 1000 cells getLastBase is 950; a highest allocated base of 800
            // is below 950 - 100, so the table is copied down to 850 cells.
            if (lastBase < getLastBase() - SHRINK_FACTOR * max_index){
                table = TransitionTable.createTableCopy(table, max_index, lastBase + max_index, biggest_value+1);
                reader = new NetGenericReader(table, max_index, first_link_index, first_base);
            }
        }
        references.reset();
        fits.reset();
    }

    public final int getSize(){
        return table == null? 0 : table.getSize();
    }

    /**
     * Keeps the low 24 bits of the table's type signature and sets the top byte to 0x1A, so
     * 0x12345678 becomes 0x1A345678; an empty table is created first if none exists.
     */
    public final int getSignature(){
        if (table == null)
            newBuffer();
        int patch = table.getTypeSignature() & 0x00FFFFFF
                | 0x1A000000;
        return patch;
    }

    /**
     * Reads the table in the layout named by the header and then the root base, the same order
     * writeNet uses. bigValue sets the value range the table is created for, and an unrecognised
     * header raises a format error.
     */
    public void readNet(DataInput in, int header, int tran_amount, int bigValue) throws DLTException, IOException{
        biggest_value = bigValue;
        table = TransitionTable.CreateTable(NetGenericFactory.toTableSignature(header), tran_amount, biggest_value + 1);
        if (table == null)
            throw new DLTException(Messages.getString("error.dict.format")); //$NON-NLS-1$
        table.Load(in);
        first_base = in.readInt();
        reader = new NetGenericReader(table, max_index, first_link_index, first_base);
    }

    /**
     * Returns the bytes written: the table's own size plus four for the root base int.
     */
    public long writeNet(DataOutput out) throws IOException{
        if (table == null)
            newBuffer();
        table.Save(out);
        out.writeInt(first_base);
        return table.getByteSize() + 4;
    }


    public final void attachFSA(NetGeneric.IndexIterator it, Merger.MergerNode node) throws DLTException {
        modifyEntry(it, new Merger(this, node));
    }

    public final void attachFSA(NetGeneric.IndexIterator it, BuildNode node) throws DLTException {
        modifyEntry(it, new BuildNodeMerger(this, node));
    }

    /**
     * The branch is built first from REFERRER_NONE as its starting base, and its base is then
     * stored at the path's end through a Setter.
     */
    public final void transformBranch(NetGeneric.IndexIterator it, Merger.MergerNode node) throws DLTException {
        ensureModifyStarted();
        Merger merger = new Merger(this, node);
        int new_base = merger.Apply(REFERRER_NONE);
        modifyEntry(it, new NetGeneric.ChangeEncapsulator.Setter(new_base));
    }

    /**
     * The session must be open before buildAndIntegrate writes nodes, hence ensureModifyStarted
     * first.
     */
    public final void transformBranch(NetGeneric.IndexIterator it, BuildNode node) throws DLTException {
        ensureModifyStarted();
        int new_base = merger.buildAndIntegrate(node);
        modifyEntry(it, new NetGeneric.ChangeEncapsulator.Setter(new_base));
    }


    public PayloadManipulator getPayloadManipulator(int index) {
        return manipulators[index];
    }


    /**
     * Returns the manipulator that was registered for the symbol before.
     */
    public PayloadManipulator setPayloadManipulator(int index, PayloadManipulator manip) {
        PayloadManipulator prev = manipulators[index];
        manipulators[index] = manip;
        return prev;
    }


    public RegExBuilder getRegExBuilder(){
        return new RegExBuilder(this, this);
    }


    /**
     * The cached reader learns the current root only here, because first_base changes during edits
     * while the reader is rebuilt only when the table or bound changes.
     */
    public NetGenericReadOnly getReader(){
        assert reader != null;
        reader.updateFirstBase(first_base);
        return reader;
    }

    /**
     * Highest base at which a node still fits all max_index cells; 1000 cells and max_index 50
     * give 950.
     */
    public int getLastBase(){
        return getSize() - getMaxIndex();
    }



    /**
     * Starts an empty network in a table of at least 100 cells with a zero value range, restoring
     * max_index to first_link_index when it is not positive.
     */
    private void newBuffer(){
        if (max_index <= 0)
            max_index = first_link_index;
        table = TransitionTable.createTableCopy(null, max_index, Math.max(100, max_index), 0);
        first_base = REFERRER_NONE;
        reader = new NetGenericReader(table, max_index, first_link_index, first_base);
    }


    /**
     * Adds GROW_FACTOR node widths of cells and GROW_FACTOR*16 of value headroom; with max_index
     * 50 and factor 11 that is 550 cells and 176 values. The reader, counter limit and fit finder
     * still refer to the old table or size, so each is refreshed.
     */
    private void growTable(){
        table = TransitionTable.createTableCopy(table, max_index, table.getSize() + max_index * GROW_FACTOR, biggest_value + GROW_FACTOR * 16);
        reader = new NetGenericReader(table, max_index, first_link_index, first_base);
        references.updateIndexLimit(table.getSize());
        fits.update(table, max_index);
    }

    /**
     * Writes the cell without touching reference counts; used for placeholders and raw moves.
     */
    public void setNodeCell(int base, int ch, int next){
        assert !table.isAssigned(base + ch) || table.getChar(base + ch) == ch;
        assert next >= 0;
        updateBiggestValue(ch, next);
        table.setCell(base + ch, ch, next);
    }


    /**
     * Only payload symbols above 1 widen the value range; if the table can no longer hold
     * biggest_value+1 it grows at once, before the caller writes the cell.
     */
    private void updateBiggestValue(int ch, int link) {
        if (ch < first_link_index && ch > 1 && link > biggest_value){
            biggest_value = link;
            if (! table.accepts(max_index, biggest_value + 1))
                growTable();
        }
    }


    /**
     * A next of -1 removes the transition and returns its cell to the fit finder instead of
     * storing a value.
     */
    public void setOrFree(int base, int ch, int next){
        assert !table.isAssigned(base + ch) || table.getChar(base + ch) == ch;
        if (next != -1){
            assert next >= 0;
            updateBiggestValue(ch, next);
            table.setCell(base + ch, ch, next);
        }else
            freeCell(base + ch);
    }


    /**
     * Writes a transition and takes ownership of its target: a link adds a reference from base to
     * next, while a payload value goes through its manipulator's reference call, whose result is
     * the value stored.
     */
    private void setNodeCellRef(int base, int ch, int next) throws DLTException{
        assert !table.isAssigned(base + ch) || table.getChar(base + ch) == ch;
        assert next >= 0;
        if (ch >= first_link_index)
            references.addReference(base, next);
        else{
            PayloadManipulator manip = manipulators[ch];
            next = manip.reference(next);
            updateBiggestValue(ch, next);
        }
        table.setCell(base + ch, ch, next);
    }


    /**
     * Finds a base where the union of both nodes' transitions fits and reserves those cells with
     * link 0 as placeholders for the caller to fill. A fit finder result of -3 means no room, so
     * the table grows and the search resumes where only the new cells make bases possible.
     */
    public int reserveFitForMerge(int destination_node, int source_node){
        int fit_base = fits.findFitForMerge(0, destination_node, source_node);
        if (fit_base == -3){
            // start_limit is one past the old last base, so the retry skips bases already known
            // not to fit.
            int start_limit = getSize() - max_index + 1;
            growTable();
            fit_base = fits.findFitForMerge(start_limit, destination_node, source_node);
        }
        assert fit_base >= -1;
        assert fit_base <= getLastBase();

        for (int outbound = 1; outbound < max_index; ++outbound){
            if (transitionPresent(destination_node, outbound) || transitionPresent(source_node, outbound)){
                assert !table.isAssigned(fit_base + outbound);
                setNodeCell(fit_base, outbound, 0);
            }
        }

        if (fit_base >= 0)
            references.allocate(fit_base);
        return fit_base;
    }


    /**
     * Returns an existing node equal to base with outbound set to newlink, including -1 for an
     * empty result; otherwise copies base with that change into a new node and registers it.
     */
    public int modifyNode(int base, int outbound, int newlink) throws DLTException {
        int fullmatch = findFullMatch(base, outbound, newlink);
        if (fullmatch >= -1){
            return fullmatch;
        }
        fullmatch = makeNodeCopy(base, outbound, newlink);
        addNodeToMatchMap(fullmatch);
        return fullmatch;
    }



    /**
     * Finds and allocates room for base's transitions with outbound replaced by newlink, growing
     * the table once if the first search reports -3.
     */
    private int allocateFitForCopy(int base, int outbound, int newlink) {
        int fit_base = fits.findFitForCopy(0, base, outbound, newlink, false);
        if (fit_base == -3){
            int start_limit = getLastBase() + 1;
            growTable();
            fit_base = fits.findFitForCopy(start_limit, base, outbound, newlink, false);
        }
        assert fit_base >= -1;
        assert fit_base <= getLastBase();

        if (fit_base >= 0)
            references.allocate(fit_base);

        return fit_base;
    }

    /**
     * Reserves the copy's cells with link 0 for every kept transition and writes newlink under
     * outbound when both are given; callers fill the placeholders later.
     */
    public int reserveFitForCopy(int base, int outbound, int newlink) {
        int newbase = allocateFitForCopy(base, outbound, newlink);

        for(int ch = 1; ch < getMaxIndex(); ++ch){
            if (ch != outbound && transitionPresent(base, ch)){
                setNodeCell(newbase, ch, 0);
            }
        }
        if (outbound != -1 && newlink != -1)
            setNodeCell(newbase, outbound, newlink);

        return newbase;
    }


    /**
     * An empty range needs no cells and yields -1, the empty node.
     */
    private int allocateFitForTrans(int[] transitions, int first, int last) {
        if (last == 0)
            return -1;
        int fit_base = fits.findFitForTrans(0, transitions, first, last);
        if (fit_base == -3){
            int start_limit = getLastBase() + 1;
            growTable();
            fit_base = fits.findFitForTrans(start_limit, transitions, first, last);
        }
        assert fit_base >= -1;
        assert fit_base <= getLastBase();

        if (fit_base >= 0)
            references.allocate(fit_base);

        return fit_base;
    }


    /**
     * transitions[first..last) holds the symbols, and each one gets a 0 placeholder.
     */
    public int reserveFitForTrans(int[] transitions, int first, int last) {
        int newbase = allocateFitForTrans(transitions, first, last);

        for(int ch = first; ch < last; ++ch){
            setNodeCell(newbase, transitions[ch], 0);
        }

        return newbase;
    }


    /**
     * Copies base's transitions into fresh cells with reference counting, skipping outbound and
     * then adding outbound->newlink unless newlink is -1. For base REFERRER_NONE the copy holds
     * only the new transition.
     */
    private int makeNodeCopy(int base, int outbound, int newlink) throws DLTException {
        int newbase = allocateFitForCopy(base, outbound, newlink);

        if (base != REFERRER_NONE){
            for(int ch = 1; ch < max_index; ++ch){
                if (ch != outbound && transitionPresent(base, ch)){
                    assert !table.isAssigned(newbase + ch);
                    setNodeCellRef(newbase, ch, transitionValue(base, ch));
                }
            }
        }
        if (newlink != -1)
            setNodeCellRef(newbase, outbound, newlink);

        return newbase;
    }


    /**
     * Keeps the fit finder's record of free cells in step with the table.
     */
    private void freeCell(int pos){
        fits.freeCell(pos);
        table.unassign(pos);
    }


    private void freeBase(int base){
        fits.freeBase(base);
    }

    /**
     * Removes a node: it leaves the match map while its cells still hold the contents its hash
     * came from, payload values are dereferenced, link targets lose a reference, and its cells and
     * base go back to the fit finder.
     */
    public void deleteNode(int node){
        removeNodeFromMatchMap(node);
        if (! references.allocated(node))
            removeSCCNode(node);
        else
            assert ! references.selfReferenced(node);

        // Payload symbols occupy 1 to first_link_index-1 and link symbols the rest, so both loops
        // share ch.
        int ch = 1;
        while(ch < first_link_index){
            if (transitionPresent(node, ch)){
                manipulators[ch].dereference(transitionValue(node, ch));
                freeCell(node + ch);
            }
            ++ch;
        }

        while(ch < max_index){
            if (transitionPresent(node, ch)){
                references.removeReference(node, transitionValue(node, ch));
                freeCell(node + ch);
            }
            ++ch;
        }

        freeBase(node);
    }


    /**
     * Discards a node whose references were never counted, such as a duplicate in
     * attachNonloopingNode, so only its allocation and cells are released.
     */
    private void deleteNodeNoMapRef(int node){
        references.deallocate(node);
        int ch = 1;
        while(ch < max_index){
            if (transitionPresent(node, ch))
                freeCell(node + ch);
            ++ch;
        }
        freeBase(node);
    }


    /**
     * Rebuilds counts from the table: loops reachable from the root are marked first, then each
     * link cell adds a reference from its owner (position minus symbol) to its target, and finally
     * the root gets its REFERRER_NONE reference.
     */
    private void countAllReferences(LoopReferenceCounter ref_cnt) {
        ref_cnt.initialize(getSize());
        if (first_base < 0)
            return;
        SelfReferenceGatherer sc = new SelfReferenceGatherer(ref_cnt);
        if (first_base != REFERRER_NONE)
            sc.gatherSelfReferences(first_base());
        for(int base=0; base < getSize(); ++base)
            if (table.isAssigned(base)){
                int ch = table.getChar(base);
                if (ch >= first_link_index){
                    int link = table.getLink(base);
                    ref_cnt.addReference(base - table.getChar(base), link);
                }
            }
        ref_cnt.addReference(REFERRER_NONE, first_base);
    }

    /**
     * Lookup key describing an existing node with the transition <code>ch</code>
     * replaced by <code>newlink</code> (or removed when <code>newlink</code> is -1).
     */
    private final class HashModifiedNode{
        final int base;
        private final int ch;
        private final int newlink;

        HashModifiedNode(int base){
            this.base = base;
            this.ch = -1;
            this.newlink = -1;
        }

        HashModifiedNode(int base, int ch, int newlink){
            this.base = base;
            this.ch = ch;
            this.newlink = newlink;
        }

        /**
         * Must equal HashNode.hashCode of the node this key describes, so symbols are combined in
         * the same ascending order with newlink substituted at ch, or ch skipped when newlink is
         * -1. For node 3->7, 12->40 changing 12 to 55 the result is combine(combine(1, 3, 7), 12,
         * 55), the hash of node 3->7, 12->55.
         */
        public int hashCode(){
            // Without a base, the described node holds only the changed transition, or nothing,
            // whose hash 1 matches the REFERRER_NONE entry.
            if (base == REFERRER_NONE){
                if (ch != -1)
                    return Utils.combineHash(1, ch, newlink);
                else
                    return 1;
            }
            TransitionTable trans_table = table;
            int hash_code = 1;
            final int amount = getMaxIndex();
            int p = 1;
            if (ch != -1){
                while(p < ch){
                    if (trans_table.getChar(base + p) == p)
                        hash_code = Utils.combineHash(hash_code, p, trans_table.getLink(base + p));
                    ++p;
                }
                if (newlink != -1)
                    hash_code = Utils.combineHash(hash_code, p, newlink);
                ++p;
            }
            while(p < amount){
                if (trans_table.getChar(base + p) == p)
                    hash_code = Utils.combineHash(hash_code, p, trans_table.getLink(base + p));
                ++p;
            }
            return hash_code;
        }

        /**
         * HashMap calls this with a stored HashNode; the changed symbol is checked first as a
         * quick reject, then every other symbol must be present in both or in neither with equal
         * links.
         */
        public boolean equals(Object object){
            HashNode other_node = (HashNode) object;
            final int tran_amount = getMaxIndex();
            TransitionTable trans_table = table;
            int p = 1;
            if (ch != -1){
                if (newlink == -1){
                    if (trans_table.getChar(other_node.base + ch) == ch)
                        return false;
                }else if (trans_table.getChar(other_node.base + ch) != ch
                        || trans_table.getLink(other_node.base + ch) != newlink)
                    return false;
                while(p < ch){
                    final boolean has_p_this = trans_table.getChar(base + p) == p;
                    final boolean has_p_other = trans_table.getChar(other_node.base + p) == p;
                    if (has_p_this != has_p_other)
                        return false;
                    if (has_p_this && has_p_other && trans_table.getLink(base + p) != trans_table.getLink(other_node.base + p))
                        return false;
                    ++p;
                }
                ++p;
            }
            while(p < tran_amount){
                final boolean has_p_this = trans_table.getChar(base + p) == p;
                if (has_p_this != (trans_table.getChar(other_node.base + p) == p))
                    return false;
                if (has_p_this && trans_table.getLink(base + p) != trans_table.getLink(other_node.base + p))
                    return false;
                ++p;
            }
            return true;
        }

        public String toString(){
            return '[' + Integer.toString(base)
                       + (ch == -1? "" : " ("  + Integer.toString(ch) + "->" + Integer.toString(newlink) + ")")
                       + ']';
        }
    }

    /**
     * Match-map key whose hash and equality read the node's live cells, so a node must leave the
     * map before its cells change and return afterwards.
     */
    private final class HashNode{
        final int base;

        HashNode(int base){
            this.base = base;
        }

        public int hashCode(){
            if (base == REFERRER_NONE)
                return 1;
            TransitionTable trans_table = table;
            int hash_code = 1;
            final int amount = getMaxIndex();
            for(int p=1; p < amount; ++p){
                if (trans_table.getChar(base + p) == p)
                    hash_code = Utils.combineHash(hash_code, p, trans_table.getLink(base + p));
            }
            return hash_code;
        }

        public boolean equals(Object object){
            // Lets a lookup key of another class, such as HashModifiedNode or the addNode probes,
            // decide equality when the comparison runs the other way round.
            if (object.getClass() != HashNode.class)
                return object.equals(this);
            HashNode other_node = (HashNode) object;
            final int tran_amount = getMaxIndex();
            TransitionTable trans_table = table;
            for(int p=1; p < tran_amount; ++p){
                if (trans_table.getChar(base + p) == p){
                    if (trans_table.getChar(other_node.base + p) != p)
                        return false;
                    if (trans_table.getLink(base + p) != trans_table.getLink(other_node.base + p))
                        return false;
                }else{
                    if (trans_table.getChar(other_node.base + p) == p)
                        return false;
                }
            }
            return true;
        }

        public String toString(){
            return '[' + Integer.toString(base) + ']';
        }
    }


    /**
     * Returns the base of a stored node equal to base with diff_symbol set to diff_link, -1 when
     * that is the empty node, or -3 when nothing matches.
     */
    private int findFullMatch(int base, int diff_symbol, int diff_link){
        final HashNode m = match_map.get(new HashModifiedNode(base, diff_symbol, diff_link));
        return m == null? -3 : m.base;
    }

    private void removeNodeFromMatchMap(int node){
        if (match_map == null || node == REFERRER_NONE)
            return;
        HashNode found_key = match_map.remove(new HashNode(node));
        assert found_key != null;
    }


    private void addNodeToMatchMap(int node){
        assert match_map != null;
        assert node > REFERRER_NONE;
        final HashNode key = new HashNode(node);
        assert match_map.get(key) == null;
        // The key is stored as its own value so that lookups with other key classes can recover
        // the matching base.
        match_map.put(key, key);
    }


    private int findNodeMatch(int node){
        assert match_map != null;
        assert node > REFERRER_NONE;
        final HashNode match_node = match_map.get(new HashNode(node));
        return match_node == null? -3 : match_node.base;
    }


    /**
     * Groups loop nodes that agree on payloads and on links leaving their loop; built lazily,
     * dropped in endModify, and each list keyed by an SCCHashNode of its first entry.
     */
    HashMap<Object,IntArray> SCC_match_map = null;

    private void initializeSCCMatchMap(){
        SCC_match_map = new HashMap<Object,IntArray>();
        for(int base = 0; base <= getLastBase(); ++base)
            if (references.selfReferenced(base))
                addSCCNode(base);
    }

    /**
     * Looks up the loop nodes that could stand in for a proposed node without writing it. The hash
     * must agree with SCCHashNode.hashCode: payload symbols, and links whose build node depth is
     * Integer.MAX_VALUE and whose target is not self-referenced, combine symbol and target, while
     * other links contribute only the symbol, so candidates differing in those targets share a
     * bucket.
     */
    public IntArray getSCCMatchCandidates(final int[] transitions, final BuildNode[] links, final int first, final int last){
        final Object key = new Object(){

            public int hashCode(){
                int hash_code = 1;
                for(int p=first; p < last; ++p){
                    int link_base = links[p].getAssignedNode();
                    int outbound = transitions[p];
                    if (outbound < first_link_index || links[p].getDepth() == Integer.MAX_VALUE && ! references.selfReferenced(link_base))
                        hash_code = Utils.combineHash(hash_code, outbound, link_base);
                    else
                        hash_code = Utils.combineHash(hash_code, outbound);
                }
                return hash_code;
            }

            public boolean equals(Object other_obj){
                assert other_obj.getClass() == NetGenericImpl.SCCHashNode.class;
                final SCCHashNode other_node = (SCCHashNode) other_obj;
                final int tran_amount = getMaxIndex();
                int p = 1;
                // transitions must be ascending, and every symbol between two proposed ones must
                // be absent from the candidate.
                for(int idx = first; idx < last; ++idx){
                    while(p < transitions[idx]){
                        if (transitionPresent(other_node.base, p))
                            return false;
                        ++p;
                    }
                    if (! transitionPresent(other_node.base, p))
                        return false;
                    int other_link_base = transitionValue(other_node.base, p);
                    // Differing targets are tolerated only for link symbols where both targets are
                    // self-referenced; other build links need just a self-referenced target in the
                    // candidate.
                    if (links[idx].getDepth() == Integer.MAX_VALUE){
                        int link_base = links[idx].getAssignedNode();
                        if (link_base != other_link_base)
                            if (p < first_link_index
                            || ! references.selfReferenced(link_base)
                            || ! references.selfReferenced(other_link_base))
                                return false;
                    }else{
                        assert p >= first_link_index;
                        if (! references.selfReferenced(other_link_base))
                            return false;
                    }
                    ++p;
                }
                while(p < tran_amount){
                    if (transitionPresent(other_node.base, p))
                        return false;
                    ++p;
                }
                return true;
            }
        };
        if (SCC_match_map == null)
            initializeSCCMatchMap();
        return SCC_match_map.get(key);
    }

    /**
     * Writes the given transitions with counted references and registers the node in both maps.
     */
    public void addSCCNode(int base, int[] transitions, BuildNode[] links, int first, int last) throws DLTException {
        for(int idx = first; idx < last; ++idx){
            int link_base = links[idx].getAssignedNode();
            int outbound = transitions[idx];
            setNodeCellRef(base, outbound, link_base);
        }
        addNodeToMatchMap(base);
        addSCCNode(base);
    }

    /**
     * Appends base to the list of nodes equal to it under SCCHashNode, creating the list on first
     * use.
     */
    void addSCCNode(int base){
        if (SCC_match_map == null)
            initializeSCCMatchMap();
        final Object key = new SCCHashNode(base);
        IntArray cll = SCC_match_map.get(key);
        if (cll == null){
           cll = new IntArray();
           SCC_match_map.put(key, cll);
        }
        cll.add(base);
    }

    /**
     * deleteNode calls this before freeing the node's cells, while its key still hashes as it did
     * when stored.
     */
    private void removeSCCNode(int base){
        if (SCC_match_map == null)
            return;
        final Object key = new SCCHashNode(base);
        IntArray cll = SCC_match_map.get(key);
        assert cll != null;
        if (cll.size() == 1){
            SCC_match_map.remove(key);
            return;
        }
        int idx = cll.indexOf(base);
        assert idx >= 0;
        cll.remove(idx);
        // the map key refers to the first node of the list, so re-key when it is removed
        if (idx == 0){
            SCC_match_map.remove(key);
            SCC_match_map.put(new SCCHashNode(cll.get(0)), cll);
        }
    }

    /**
     * Key for loop nodes: payload transitions must match exactly, but a link whose target is
     * unallocated or self-referenced counts by its symbol alone.
     */
    private final class SCCHashNode{
        final int base;

        SCCHashNode(int base){
            this.base = base;
        }

        public int hashCode(){
            int hash_code = 1;
            if (base == REFERRER_NONE)
                return hash_code;
            TransitionTable trans_table = table;
            final int amount = getMaxIndex();
            int p=1;
            while(p < first_link_index){
                if (trans_table.getChar(base + p) == p)
                    hash_code = Utils.combineHash(hash_code, p, trans_table.getLink(base + p));
                ++p;
            }
            while(p < amount){
                if (trans_table.getChar(base + p) == p){
                    int link_base = trans_table.getLink(base + p);
                    if (references.allocated(link_base) && ! references.selfReferenced(link_base))
                        hash_code = Utils.combineHash(hash_code, p, link_base);
                    else
                        hash_code = Utils.combineHash(hash_code, p);
                }
                ++p;
            }
            return hash_code;
        }

        public boolean equals(Object other){
            if (other.getClass() != SCCHashNode.class)
                return other.equals(this);
            SCCHashNode other_node = (SCCHashNode) other;
            if (base == other_node.base)
                return true;
            final int amount = getMaxIndex();
            TransitionTable trans_table = table;
            int p=1;
            while(p < first_link_index){
                final boolean has_p_this = trans_table.getChar(base + p) == p;
                final boolean has_p_other = trans_table.getChar(other_node.base + p) == p;
                if (has_p_this != has_p_other)
                    return false;
                if (has_p_this && has_p_other && trans_table.getLink(base + p) != trans_table.getLink(other_node.base + p))
                    return false;
                ++p;
            }
            while(p < amount){
                final boolean has_p_this = trans_table.getChar(base + p) == p;
                final boolean has_p_other = trans_table.getChar(other_node.base + p) == p;
                if (has_p_this != has_p_other)
                    return false;
                if (has_p_this){
                    int link_base_this = trans_table.getLink(base + p);
                    int link_base_other = trans_table.getLink(other_node.base + p);
                    // Different targets still match when neither one is an allocated node outside
                    // a loop.
                    if (link_base_this != link_base_other){
                        if (! references.selfReferenced(link_base_this) && references.allocated(link_base_this))
                            return false;
                        if (! references.selfReferenced(link_base_other) && references.allocated(link_base_other))
                            return false;
                    }
                }
                ++p;
            }
            return true;
        }

        public String toString(){
            return "[C" + base + ']';
        }
    }

    /**
     * Counts the references of a node whose cells were written raw: each payload value passes
     * through its manipulator's reference and is written back, and each link adds a reference to
     * its target.
     */
    private void addNodeReferences(int base){
        int ch = 1;
        while(ch < first_link_index){
            if (transitionPresent(base, ch)){
                int link = transitionValue(base, ch);
                link = manipulators[ch].reference(link);
                setNodeCell(base, ch, link);
            }
            ++ch;
        }
        while(ch < max_index){
            if (transitionPresent(base, ch)){
                int link = transitionValue(base, ch);
                references.addReference(base, link);
            }
            ++ch;
        }
    }


    /**
     * Applies the change along the path given by the iterator, modifying singly
     * referenced nodes in place and copying shared ones; returns the new base.
     */
    private int propagateChangeContracted(int base, int ch, int index, NetGeneric.IndexIterator it, NetGeneric.ChangeEncapsulator whatToChange) throws DLTException{
        // Symbol 0 ends the path, so the change applies to the node reached.
        if (ch == 0)
            return whatToChange.Apply(base);
         assert ch < max_index;

        // Editing in place needs an editable path above: a history shorter than index means an
        // ancestor was not kept, and a missing or shared node has to be copied.
        boolean copy_on_write = node_history.size() < index || base == REFERRER_NONE || ! references.singlyReferenced(base);
        int child_base;
        int new_child_base;


        // Link symbols recurse into the child; a payload symbol ends the path and the change
        // applies to the stored value.
        if (ch >= first_link_index){
            child_base = transitionPresent(base, ch)? transitionValue(base, ch) : -1;
            if (copy_on_write)
                new_child_base = propagateChangeContracted(child_base, it.next(), index + 1, it, whatToChange);
            else{
                // The child is editable only through an editable chain, so it is pushed before
                // recursing.
                node_history.push(child_base);
                new_child_base = propagateChangeContracted(child_base, it.next(), index + 1, it, whatToChange);
                // If a match deeper down cut the history to this level or above, this node no
                // longer counts as editable and falls back to copying.
                if (node_history.size() > index)
                    node_history.pop();
                else
                    copy_on_write = true;
             }
        }else{
            child_base = transitionPresent(base, ch)? transitionValue(base, ch) : -1;
            new_child_base = whatToChange.Apply(child_base);
        }

        // An unchanged child leaves this node unchanged too.
        if (child_base == new_child_base)
            return base;
        assert base != REFERRER_NONE || new_child_base != REFERRER_NONE;

        // Reuses an existing node equal to the result before editing or copying; checkNodeHistory
        // then cuts the editable chain after the match when it lies on the current path.
        int match = findFullMatch(base, ch, new_child_base);
        if (match >= -1){
            checkNodeHistory(match);
            return match;
        }

        // In-place editing also needs cell base+ch to be this node's own or free; otherwise
        // another node owns it and a copy is placed elsewhere.
        if (! copy_on_write && (table.getChar(base + ch) == ch || ! table.isAssigned(base + ch))){
            // The node leaves the match map while its contents change, since its hash is computed
            // from them.
            removeNodeFromMatchMap(base);
            if (new_child_base != REFERRER_NONE){
                // A free cell has to be taken from the fit finder before it is written.
                if (! table.isAssigned(base + ch))
                    fits.grabCell(base + ch);
                setNodeCellRef(base, ch, new_child_base);
            }else
                freeCell(base + ch);
            // The new target is referenced before the old one is released; payload values go
            // through their manipulator instead of the counter.
            if (child_base >= 0)
                if(ch >= first_link_index)
                    references.removeReference(base, child_base);
                else
                    manipulators[ch].dereference(child_base);
            addNodeToMatchMap(base);
            return base;
        }

        match = makeNodeCopy(base, ch, new_child_base);
        addNodeToMatchMap(match);
        return match;
    }


    /**
     * Drops every history entry after node when node is on the editable chain, so recursion levels
     * still unwinding at those depths see a shorter history and copy instead of editing in place.
     */
    public void checkNodeHistory(int node){
        int idx = node_history.indexOf(node);
        if (idx >= 0)
            node_history.removeRange(idx + 1, node_history.size());
    }



    /**
     * Compacts the table: bases are visited in ascending order and each allocated node moves to a
     * fit found lower down, with its counts carried over. hole_map records the new position of
     * each visited base, and a second pass redirects every link cell and the root through it.
     * Returns how many nodes moved.
     */
    private int moveAllToFront(int[] hole_map) {
        int move_count = 0;
        final int last_base = getLastBase();
        final int max_index = this.max_index;
        for(int base = 0; base <= last_base; ++base){
            if (! references.allocated(base))
                continue;
            int new_base;
            new_base = fits.findFitForCopy(0, base, -1, -1, true);
            // No fit (-3) or a fit that is not lower keeps the node where it is.
            if (new_base == -3 || new_base >= base)
                new_base = base;
            else{
                references.allocate(new_base);
                for(int ch=1; ch < max_index; ++ch)
                    if (transitionPresent(base, ch)){
                        // Raw writes: the links still name old bases and are redirected in the
                        // second pass.
                        setNodeCell(new_base, ch, transitionValue(base, ch));
                        freeCell(base + ch);
                    }
                // Counts move with the node before the old base is released.
                references.moveReferences(base, new_base);
                deleteNode(base);
            }
            if (new_base != base)
                ++move_count;
            hole_map[base] = new_base;
        }

        final int end = getSize();
        // Only link cells are rewritten; their targets are allocated bases, all of which hole_map
        // records.
        if (move_count > 0){
           // redirect all links to the moved bases
           for(int pos = 0; pos < end; ++pos){
               int ch = table.getChar(pos);
               if (ch >= first_link_index && ch >= 1 && ch < this.max_index){
                   int new_base = hole_map[table.getLink(pos)];
                   table.setCell(pos, ch, new_base);
               }
           }
           first_base = hole_map[first_base];
        }
        return move_count;
    }


    /**
     * Takes a node written raw: if an equal node exists it is discarded and the existing base
     * returned, otherwise its references are counted and it is registered.
     */
    public int attachNonloopingNode(int node){
        int link = findNodeMatch(node);
        if (link == -3){
            addNodeReferences(node);
            addNodeToMatchMap(node);
            link = node;
        }else
            deleteNodeNoMapRef(node);
        return link;
    }


    /**
     * Returns a node with exactly the given transitions, sharing one already in the match map or
     * else writing a new one with counted references. The probe hashes the proposal the way
     * HashNode hashes stored cells, which needs ascending symbols without repeats: 3->7, 12->40
     * gives combine(combine(1, 3, 7), 12, 40) either way.
     */
    public int addNode(final int[] transitions, final int[] links, final int amount) throws DLTException{
        Object key = new Object(){
            public int hashCode(){
                int hash_code = 1;
                for(int i=0; i < amount; ++i)
                    hash_code = Utils.combineHash(hash_code, transitions[i], links[i]);
                return hash_code;
            }

            public boolean equals(Object other_obj){
                assert other_obj.getClass() == HashNode.class;
                HashNode other_node = (HashNode) other_obj;
                final int tran_amount = getMaxIndex();
                int p = 1;
                for(int idx = 0; idx < amount; ++idx){
                    // Symbols skipped between proposed ones must be absent from the candidate.
                    while(p < transitions[idx]){
                        if (transitionPresent(other_node.base, p))
                            return false;
                        ++p;
                    }
                    if (takeTransition(other_node.base, p, REFERRER_NONE) != links[idx])
                        return false;
                    ++p;
                }
                while(p < tran_amount){
                    if (transitionPresent(other_node.base, p))
                        return false;
                    ++p;
                }
                return true;
            }
        };
        HashNode match = match_map.get(key);
        if (match == null){
            int base = allocateFitForTrans(transitions, 0, amount);
            for(int i=0; i < amount; ++i)
                setNodeCellRef(base, transitions[i], links[i]);
            addNodeToMatchMap(base);
            return base;
        }else{
            return match.base;
        }
    }


    /**
     * Same sharing over transitions[first..last) with targets from the build nodes; a reused node
     * also trims the editable chain through checkNodeHistory.
     */
    public int addNode(final int[] transitions, final BuildNode[] links, final int first, final int last) throws DLTException{
        Object key = new Object(){
            public int hashCode(){
                int hash_code = 1;
                for(int i=first; i < last; ++i)
                    hash_code = Utils.combineHash(hash_code, transitions[i], links[i].getAssignedNode());
                return hash_code;
            }

            public boolean equals(Object other_obj){
                assert other_obj.getClass() == HashNode.class;
                HashNode other_node = (HashNode) other_obj;
                final int tran_amount = getMaxIndex();
                int p = 1;
                for(int idx = first; idx < last; ++idx){
                    while(p < transitions[idx]){
                        if (transitionPresent(other_node.base, p))
                            return false;
                        ++p;
                    }
                    if (takeTransition(other_node.base, p, REFERRER_NONE) != links[idx].getAssignedNode())
                        return false;
                    ++p;
                }
                while(p < tran_amount){
                    if (transitionPresent(other_node.base, p))
                        return false;
                    ++p;
                }
                return true;
            }
        };
        HashNode match = match_map.get(key);
        if (match == null){
            int base = allocateFitForTrans(transitions, first, last);
            for(int i=first; i < last; ++i)
                setNodeCellRef(base, transitions[i], links[i].getAssignedNode());
            addNodeToMatchMap(base);
            return base;
        }else{
            checkNodeHistory(match.base);
            return match.base;
        }
    }

    /**
     * Variant where every transition leads to the same link.
     */
    public int addNode(final int[] transitions, final int link, final int amount) throws DLTException{
        Object key = new Object(){
            public int hashCode(){
                int hash_code = 1;
                for(int i=0; i < amount; ++i)
                    hash_code = Utils.combineHash(hash_code, transitions[i], link);
                return hash_code;
            }

            public boolean equals(Object other_obj){
                assert other_obj.getClass() == HashNode.class;
                HashNode other_node = (HashNode) other_obj;
                final int tran_amount = getMaxIndex();
                int p = 1;
                for(int idx = 0; idx < amount; ++idx){
                    while(p < transitions[idx]){
                        if (transitionPresent(other_node.base, p))
                            return false;
                        ++p;
                    }
                    if (takeTransition(other_node.base, p, REFERRER_NONE) != link)
                        return false;
                    ++p;
                }
                while(p < tran_amount){
                    if (transitionPresent(other_node.base, p))
                        return false;
                    ++p;
                }
                return true;
            }
        };
        HashNode match = match_map.get(key);
        if (match == null){
            int base = allocateFitForTrans(transitions, 0, amount);
            for(int i=0; i < amount; ++i)
                setNodeCellRef(base, transitions[i], link);
            addNodeToMatchMap(base);
            return base;
        }else
            return match.base;
    }


    /**
     * Maps the value of payload symbol ch in every node through mapping, whose result picks the
     * action: -3 stops the scan, -2 keeps the value, -1 removes the transition, and any other
     * value replaces it.
     */
    public void forAllInstances(int ch, NetGeneric.ChangeEncapsulator mapping) throws DLTException {
        assert ch < first_link_index;
        final int last_base = getLastBase();
        for(int base=0; base <= last_base; ++base){
            if (! transitionPresent(base, ch))
                continue;
            int value = transitionValue(base, ch);
            int new_value = mapping.Apply(value);
            switch(new_value){
                case -3:
                    return;
                case -2:
                    continue;
                case -1:
                    freeCell(base + ch);
                    break;
                default:
                    setNodeCell(base, ch, new_value);
            }
        }
    }

    /**
     * Diagnostic recount of incoming references by scanning every cell. For a loop node it counts
     * links entering its loop group from outside, plus one if the root is in the group; otherwise
     * it counts links to the node, plus one if it is the root.
     */
    private int countAllReferences(int node){
        int count = 0;
        final int table_size = getSize();
        if (references.selfReferenced(node)){
            HashSet<Integer> self_ref_map = new HashSet<Integer>();
            for(int base = 0; base < table_size; ++base)
                if (references.sameSelfReference(base, node))
                    self_ref_map.add(base);

            for(int base = 0; base < table_size; ++base){
                int ch = table.getChar(base);
                if (ch >= first_link_index && ! self_ref_map.contains(base - ch)
                        && self_ref_map.contains(table.getLink(base)))
                    ++count;
            }
            if (self_ref_map.contains(first_base))
                ++count;
        }else{
            for(int base = 0; base < table_size; ++base)
                if (table.getChar(base) >= first_link_index && table.getLink(base) == node)
                    ++count;
            if (node == first_base)
                ++count;
        }

        return count;
    }


    /**
     * Every link target and every allocated base must be referenced, no base past the last valid
     * one may be allocated, and the live counts must equal a full recount.
     */
    private boolean checkReferences() {
        if (! references.initialized())
            return true;
        int base = 0;
        while(base <= getLastBase()){
            if (table.getChar(base) >= getFirstLinkIndex()
                && ! references.referenced(table.getLink(base)))
                return false;
            if (! references.referenced(base) && references.allocated(base))
                return false;
            ++base;
        }
        final int limit = getSize();
        while(base < limit){
            if (table.getChar(base) >= getFirstLinkIndex()
                && ! references.referenced(table.getLink(base)))
                return false;
            if (references.allocated(base))
                return false;
            ++base;
        }
        LoopReferenceCounter ref = new LoopReferenceCounter(this);
        countAllReferences(ref);
        return references.equals(ref);
    }


    /**
     * Checks both directions: each referenced base finds itself in the match map, and each stored
     * key above -1 is still referenced.
     */
    private boolean checkMatchMap() {
        if (match_map == null)
            return true;
        for(int base=0; base <= getLastBase(); ++base)
            if (references.referenced(base)){
                final HashNode node = match_map.get(new HashNode(base));
                if (node == null || node.base != base)
                    return false;
             }
        for(Iterator<Object> it = match_map.keySet().iterator(); it.hasNext(); ){
            HashNode node = (HashNode) it.next();
            if (node.base > REFERRER_NONE && ! references.referenced(node.base))
                return false;
        }
        return true;
    }


    /**
     * Each self-referenced base must appear in the list its key selects, and each listed base must
     * still be self-referenced.
     */
    private boolean checkSCCMatchMap() {
        if (SCC_match_map == null)
            return true;
        for(int base = 0; base <= getLastBase(); ++base)
            if (references.selfReferenced(base)){
                IntArray lst =  SCC_match_map.get(new SCCHashNode(base));
                if (lst == null || ! lst.contains(base))
                    return false;
             }
         for(IntArray lst: SCC_match_map.values())
               for(int i=0; i < lst.size(); ++i){
                   int node_base = lst.get(i);
                   if (node_base > REFERRER_NONE && ! references.selfReferenced(node_base))
                       return false;
               }

         return true;
    }

    /**
     * The checks stop at the first failure, and the whole net is then dumped to standard error.
     */
    public boolean verifyConsistency(){
        boolean consistent = checkReferences()
                             && checkMatchMap()
                             && checkSCCMatchMap()
                             && MinimizationVerifier.verifyMinimal(this);
        if (! consistent)
            dumpNet(System.err);
        return consistent;
    }


    /**
     * Integrates the build node and compares the resulting base with the root base.
     */
    public boolean isEquivalent(BuildNode build_node) throws DLTException {
        int build_node_base = merger.buildAndIntegrate(build_node);
        if (build_node_base == first_base)
            return true;
        else{
            references.addReference(REFERRER_NONE, build_node_base);
            references.removeReference(REFERRER_NONE, build_node_base);
            return false;
        }
    }

    /**
     * Formats transitions in dumps; this object by default, replaced through
     * setTransitionToStringMapper.
     */
    Statistics transToString = this;

    /**
     * Link symbols print as symbol->base; payload symbols print with an i prefix and the object
     * from their manipulator, or the raw value with the exception text if conversion fails.
     */
    public String transitionToString(int symbol, int value){
        if (symbol >= getFirstLinkIndex())
            return "" + symbol + "->" + value;
        Object strobj;
        try {
            strobj = manipulators[symbol].getObject(value);
        } catch (DLTException e) {
            strobj = "" + value + '(' + e + ')';
        }
        return "i" + symbol + "->" + strobj;
    }

    /**
     * Depth-first dump of the nodes reachable through links; the visited set keeps loops from
     * recursing forever.
     */
    public void dumpBranch(PrintStream out, int base, HashSet<Integer> visited_nodes){
        if (base == REFERRER_NONE){
            out.println("BASE_EMPTY");
            return;
        }
        if (visited_nodes.contains(base))
             return;
        visited_nodes.add(base);
        dumpBase(out, base, false, false, false);
        for(int symbol = getFirstLinkIndex(); symbol < getMaxIndex(); ++symbol)
            if (transitionPresent(base, symbol))
                dumpBranch(out, transitionValue(base, symbol), visited_nodes);
    }

    public void dumpNet(PrintStream out, int node){
        dumpBranch(out, node, new HashSet<Integer>());
        out.println();
    }


    /**
     * Prints one base's transitions with diagnostics: counts, links past the last valid base,
     * missing or wrong match-map entries and SCC map disagreements. amount clamps the scan so a
     * base near the table end does not read past it.
     */
    public boolean dumpBase(PrintStream out, int base, boolean base_has_self_reference, boolean dump_ref_counts, boolean check_match_map){
        final int amount = Math.min(getMaxIndex(), getSize() - base);
        int ch = 1;
        while(ch < amount && ! transitionPresent(base, ch))
            ++ch;

        // The flag turns true once any base is self-referenced, or whenever no counts exist, and
        // dumpNet threads it through all bases.
        if (! references.initialized() || references.selfReferenced(base))
            base_has_self_reference = true;

        // A base with no transitions prints only when it is still allocated.
        if (ch == amount){
            if (references.initialized())
                if (references.allocated(base)){
                    out.println("Base " + base + " *** free allocated base, reference count " + references.dump(base) + " ***");
                }
            return base_has_self_reference;
        }else{
            if (references.initialized()){
                String ref_count = references.dump(base);
                if (dump_ref_counts){
                    ref_count += references.dumpVerify(base, countAllReferences(base));
                }
                out.print("Base " + base + "(" + ref_count + " refs): ");
            }else
                out.print("Base " + base + ": ");
        }


        while(ch < amount){
            if (transitionPresent(base, ch)){
                int link = transitionValue(base, ch);
                out.print(transToString.transitionToString(ch, link));
                if (ch >= first_link_index && link > getSize() - getMaxIndex())
                    out.print("*** incorrect link ***");
                out.print(' ');
            }
            ++ch;
        }
        if (match_map != null && check_match_map){
            final HashNode match_node = match_map.get(new HashNode(base));
            if (match_node == null)
                out.print(" *** no match ***");
            else
                if (match_node.base != base)
                    out.print(" *** match for " + match_node + " ***");
        }
        if (SCC_match_map != null && check_match_map){
            Object key = new SCCHashNode(base);
            IntArray cll = SCC_match_map.get(key);
            if (references.selfReferenced(base)){
                if (cll == null || ! cll.contains(base))
                    out.print(" *** no SCC match " + cll + " ***");
            }else
                if (cll != null && cll.contains(base))
                    out.print(" *** non-SCC node in SCC match map ***");
        }
        if (base + amount > getSize())
            out.print("*** this base should not be used ***");
        out.println();
        return base_has_self_reference;
    }

    /**
     * Dumps every base, then, during a session, the fit finder's chain and stale match-map
     * entries, and finally stale SCC entries.
     */
    public boolean dumpNet(PrintStream out){
        out.println("First base: " + first_base());
        boolean base_has_self_ref = false;
        final int amount = getSize();
        for(int base=0; base < amount; ++base)
            base_has_self_ref = dumpBase(out, base, base_has_self_ref, true, true);
        if (match_map != null){
            fits.dumpChain(out);
            for(Iterator<Object> it = match_map.keySet().iterator(); it.hasNext(); ){
                HashNode node = (HashNode) it.next();
                if (node.base > REFERRER_NONE && ! references.referenced(node.base))
                    out.println("*** Unreferenced match_map entry: " + node + "***");
            }
        }
        if (SCC_match_map != null)
            for(IntArray lst: SCC_match_map.values())
                for(int i=0; i < lst.size(); ++i){
                    int node_base = lst.get(i);
                    if (node_base > REFERRER_NONE && ! references.selfReferenced(node_base))
                        out.println("*** Unreferenced SCC_match_map entry: " + node_base + "***");
                }

        return base_has_self_ref;
    }



    private int getFreeCellsCount(){
        final int amount = getSize();
        int free_count = 0;
        for(int pos=0; pos < amount; ++pos)
            if (! table.isAssigned(pos))
                ++free_count;
        return free_count;
    }


    /**
     * The waste factor divides all cells by used cells plus one; 1000 cells with 250 free give
     * 1000 / 751, printed as 1.332.
     */
    public void printStatistics(PrintStream out){
        final int free_count = getFreeCellsCount();
        out.format("dictionary size %d %s cells %d/%d %s max index %d waste factor %.3f\n",
                table.getByteSize(),
                table.getClass().getSimpleName(),
                getSize() - free_count,
                getSize(),
                match_map != null? " states " + match_map.size() : "",
                getMaxIndex(),
                (double) getSize() / (getSize() - free_count + 1));

    }


    public void setTransitionToStringMapper(Statistics transitionToString) {
        this.transToString = transitionToString;
    }


    public LoopReferenceCounter getReferences(){
        return references;
    }


    /**
     * Starts a session through the initializer when no match map exists; the initializer must
     * leave one in place.
     */
    public final void ensureModifyStarted() throws DLTException{
        if (match_map == null)
            initializer.startModify();
        assert match_map != null;
    }


    /**
     * Applies change to every allocated base and ORs the results together.
     */
    public int forEachNode(NetGeneric.ChangeEncapsulator change) throws DLTException{
        int result = 0;
        for(int base=0; base <= getLastBase(); ++base)
            if (references.allocated(base))
                result |= change.Apply(base);
        return result;
    }


    public BuildNode adaptBuildNode(BuildNode node){
        return node;
    }


    public InPlaceMerger getInPlaceMerger() {
        return merger;
    }


    /**
     * Uses live counts during a session; otherwise runs loop detection from the root on a fresh
     * counter.
     */
    public boolean isCyclic(){
        if (references.initialized())
            return references.hasSelfReferences();
        LoopReferenceCounter ref_cnt = new LoopReferenceCounter(this);
        ref_cnt.initialize(getSize());
        SelfReferenceGatherer sc = new SelfReferenceGatherer(ref_cnt);
        if (first_base != REFERRER_NONE)
            sc.gatherSelfReferences(first_base());
        return ref_cnt.hasSelfReferences();
    }


    /**
     * Depth-first search marking the nodes of every strongly connected
     * component (loop) as self-referenced.
     */
    class SelfReferenceGatherer{
        /**
         * DFS index of each node in a component still open; nodes leave once their component
         * closes, so later links to them cannot lower a lowlink.
         */
        final Map<Integer,Integer> loop_map = new HashMap<Integer,Integer>();
        int index_counter = 0;
        final LoopReferenceCounter ref;
        /**
         * Nodes of the still-open components in visit order.
         */
        IntArray stack = new IntArray();

        public SelfReferenceGatherer(LoopReferenceCounter ref) {
            this.ref = ref;
        }

        /**
         * Visits base, using allocation in the counter as the visited mark, and returns the lowest
         * open DFS index reachable from it, or Integer.MAX_VALUE once its component is closed.
         */
        final int gatherSelfReferences(Integer base){
            int node_index = index_counter++;
            loop_map.put(base, node_index);
            ref.allocate(base);
            // Starting above node_index means a node without a link back to itself or to an open
            // ancestor ends with lowlink > node_index.
            int lowlink = node_index + 1;
            stack.push(base);
            for(int ch = getFirstLinkIndex(); ch < getMaxIndex(); ++ch)
                if (transitionPresent(base, ch)){
                    int link = transitionValue(base, ch);
                    Integer link_base = (Integer) link;
                    // A visited node still in loop_map is open and may lower lowlink; a closed one
                    // is ignored.
                    if (ref.allocated(link_base)){
                        Integer link_node_index = loop_map.get(link_base);
                        if (link_node_index != null)
                            lowlink = Math.min(lowlink, link_node_index);
                    }else{
                        int test_link = gatherSelfReferences(link_base);
                        lowlink = Math.min(lowlink, test_link);
                    }
                }
            // No path leads back, so the node forms no loop and leaves without a self-reference
            // mark.
            if (lowlink > node_index){
                loop_map.remove(base);
                assert stack.peek() == base;
                stack.pop();
                return Integer.MAX_VALUE;
            }
            // base roots a loop, a node linking to itself included; every node above it on the
            // stack joins the loop with base as the shared mark.
            if (lowlink == node_index){
                int node;
                do{
                    node = stack.pop();
                    ref.createSelfReference(node, base);
                    loop_map.remove(node);
                }while(node != base);
                return Integer.MAX_VALUE;
            }
            // Still inside a loop rooted further up the search.
            return lowlink;
        }
    }

}
