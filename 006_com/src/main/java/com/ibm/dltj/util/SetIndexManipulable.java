/*
 * Stores distinct BitSets in reference-counted entries and lets callers combine them by integer
 * index: each operation clones the stored set, changes the clone, and passes it to findOrAdd,
 * which returns the index of an equal set that is already stored or registers the clone as a new
 * one. A public index is the list position plus EMPTYSET, so the empty set made at position 0 has
 * index -1. Entries whose set is null are free; free_count counts them, and free_heap holds some
 * of their positions while modifying so addNewSet can reuse them. startModify builds that heap and
 * endModify drops it. save writes the entry count, free_count and each entry after the first, and
 * load reads them back in that order.
 */
package com.ibm.dltj.util;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.netgeneric.Initializer;
import com.ibm.dltj.netgeneric.PayloadManipulator;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;

/**
 * A set index with reference counted entries, usable as an
 * Initializer and PayloadManipulator.
 */
public class SetIndexManipulable
    implements Initializer, PayloadManipulator
{

    /**
     * The list of entries; public indices are offset by EMPTYSET.
     */
    final ArrayList<IndexBitSet> sets = new ArrayList<IndexBitSet>();

    // maps each BitSet back to its entry in the array list.
    final HashMap<BitSet, IndexBitSet> map = new HashMap<BitSet, IndexBitSet>();

    /**
     * Positions of unused entries, built while modifying. New sets
     * are taken from here instead of growing the array.
     */
    BoundedIntHeap free_heap = null;

    /**
     * Number of unused entries in the list.
     */
    int   free_count = 0;

    /**
     * Capacity of the free heap.
     */
    static final int FREE_HEAP_SIZE = 100;

    /**
     * Adding this to a list position gives the public index, and setIndex-EMPTYSET turns an index
     * back into a position, so index 0 means position 1.
     */
    public static int EMPTYSET = -1;

    static String getCopyright() {
        return
            "\n\n(C) Copyright IBM Corp. 2003, 2010.\n\n";
    }

    /**
     * With free_count at zero, addNewSet appends the empty set at position 0, which is index -1,
     * and addRef gives it one reference; addNewSet also builds the free heap as a side effect.
     */
    public SetIndexManipulable() {
        addNewSet(new BitSet()).addRef();
    }

    /**
     * Everything is dropped, including the old free heap, before the empty set is rebuilt at
     * position 0 so that index -1 again names it.
     */
    public void reset() {
        sets.clear();
        map.clear();
        free_heap = null;
        free_count = 0;
        addNewSet(new BitSet()).addRef();
    }

    /**
     * The heap is built lazily on the first call and kept until endModify sets it to null, so
     * repeated calls cost nothing.
     */
    void ensureModifyStarted() {
        if ( free_heap == null ) {
            free_heap = new BoundedIntHeap(FREE_HEAP_SIZE, 1);
            rebuildFreeHeap();
        }
    }

    /**
     * Scans from position 0 upward and stops after min(free_count, FREE_HEAP_SIZE) free entries.
     * For example, with 150 free entries the heap takes 100; once addNewSet has reused those 100,
     * the heap is empty while free_count is still 50, so addNewSet calls this again to find the
     * rest.
     */
    void rebuildFreeHeap() {
        assert free_heap.isEmpty();
        if ( free_count == 0 ) {
            return;
        }
        int r = Math.min(free_count, FREE_HEAP_SIZE);
        for ( int x = 0; x < sets.size() && r > 0; x++ ) {
            if ( sets.get(x).set == null ) {
                free_heap.allocateCell(x);
                r--;
            }
        }
    }

    /**
     * When no entry is free, the IndexBitSet constructor appends a new entry and records its
     * position. Otherwise a free position is taken from the heap and free_count drops by one. In
     * both cases attach stores the set and registers it in map.
     */
    final IndexBitSet addNewSet(BitSet set) {
        IndexBitSet b;
        ensureModifyStarted();
        if ( free_count == 0 ) {
            b = new IndexBitSet();
        } else {
            if ( free_heap.isEmpty() ) {
                rebuildFreeHeap();
            }
            b = sets.get(free_heap.getTopKey());
            free_heap.removeTop();
            free_count--;
        }
        b.attach(set);
        return b;
    }

    // Invariant: the same bitset always has a unique index number.
    private final int findOrAdd(BitSet set) {
        // BitSet equality and hash codes depend only on which bits are set, so a freshly built
        // clone finds the stored entry that has the same bits.
        IndexBitSet sindex = map.get(set);
        if (sindex == null) {
            sindex = addNewSet(set);
        }
        return sindex.associated_index + EMPTYSET; // position in the list, offset by EMPTYSET
    }

    // add the bit
    public int add(int setIndex, int bit) {
        // Example: add(-1, 3) clones the empty set at position 0 and sets bit 3. If no {3} is
        // stored yet, it is appended at position 1 and the call returns 0. A second add(-1, 3)
        // then finds that entry and also returns 0.
        BitSet set = (BitSet)sets.get(setIndex-EMPTYSET).set.clone();
        set.set(bit);
        return findOrAdd(set);
    }

    // remove the bit that's set.
    public int remove(int setIndex, int bit) {
        BitSet set = (BitSet) sets.get(setIndex-EMPTYSET).set.clone();
        set.clear(bit);
        return findOrAdd(set);
    }

    // does the set contain this bit?
    public boolean contains(int setIndex, int bit) {
        return sets.get(setIndex-EMPTYSET).set.get(bit);
    }

    // get the BitSet belonging to this set index
    public BitSet getSet(int setIndex) {
        // The stored object is returned directly; it is also the key in map, so changing its bits
        // would stop lookups from finding the entry.
        return sets.get(setIndex-EMPTYSET).set;
    }

    // designed to write out the list of BitSets as 32bit words.
    public long save(DataOutput out) throws IOException {
        // don't write any free sets/bitsets at end of list
        while ( free_count > 0 && sets.get(sets.size()-1).set == null ) {
            sets.remove(sets.size()-1);
            free_count--;
            // The heap may still hold positions that were just removed, so it is dropped; the next
            // ensureModifyStarted rebuilds it from the shorter list.
            free_heap = null; // invalidate free heap.
        }
        // The count includes entry 0 even though its bits are not written; load expects this same
        // count as its size argument.
        out.writeInt(sets.size());
        long r = 4;
        out.writeInt(free_count);
        r += 4;
        // the first entry is the empty set created by the constructor
        for ( int x = 1, y = sets.size(); x < y; x++ ) {
            // Each entry reports the bytes it wrote, so r ends as the total byte count of the
            // save.
            r += sets.get(x).write(out);
        }
        return r;
    }

    /**
     * Read each of the bitsets as a sequence of 32bit words.
     * @param in is where to read in the bit sets.
     * @param size is the number of entries, including the empty set.
     */
    public void load(DataInput in, int size) throws IOException {
        // The caller has already read the entry count that save wrote first and passes it in as
        // size; this method reads everything after it.
        sets.ensureCapacity(size);
        free_count = in.readInt();
        for ( int x = 1; x < size; x++ ) {
            // Each new IndexBitSet appends itself to the end of sets, and read fills it in unless
            // it was written as a free entry.
            IndexBitSet b = new IndexBitSet();
            b.read(in);
        }
    }

    /**
     * Dropping the heap ends the modifying phase; a later addNewSet or startModify rebuilds it
     * from the entries whose set is null.
     */
    public void endModify() {
        free_heap = null;
    }

    public void startModify() throws DLTException {
        ensureModifyStarted();
    }

    /////////////////////////////////////////////////////////////
    // PayloadManipulator implementation
    /////////////////////////////////////////////////////////////

    public int reference(int position) {
        // This method and dereference take raw list positions, without the EMPTYSET offset that
        // the set operations use.
        sets.get(position).addRef();
        return position;
    }

    public void dereference(int position) {
        sets.get(position).delRef();
    }

    public Object getObject(int position) throws DLTException {
        // Unlike reference, this takes a public index and converts it to a position.
        return sets.get(position-EMPTYSET).set;
    }

    public int merge(int setIndex, BitSet otherSet) {
        BitSet newSet = (BitSet) sets.get(setIndex-EMPTYSET).set.clone();
        newSet.or(otherSet);
        return findOrAdd(newSet);
    }

    public int merge(int setIndex, Object otherObject) throws DLTException {
        // Merging with nothing leaves the set as it is.
        if ( otherObject == null ) {
            return setIndex;
        }
        return merge(setIndex,(BitSet)otherObject);
    }

    public int mergeInternal(int setIndex, int otherSetIndex) {
        BitSet newSet = (BitSet) sets.get(setIndex-EMPTYSET).set.clone();
        newSet.or(sets.get(otherSetIndex-EMPTYSET).set);
        return findOrAdd(newSet);
    }

    public int intersect(int setIndex, BitSet otherSet) {
        BitSet newSet = (BitSet) sets.get(setIndex-EMPTYSET).set.clone();
        newSet.and(otherSet);
        return findOrAdd(newSet);
    }

    public int intersect(int setIndex, Object otherObject) throws DLTException {
        // Intersecting with nothing gives the empty set, whose index is -1.
        if ( otherObject == null ) {
            return -1;
        }
        return intersect(setIndex,(BitSet)otherObject);
    }

    public int intersectInternal(int setIndex, int otherSetIndex) {
        BitSet newSet = (BitSet) sets.get(setIndex-EMPTYSET).set.clone();
        newSet.and(sets.get(otherSetIndex-EMPTYSET).set);
        return findOrAdd(newSet);
    }

    public int subtract(int setIndex, BitSet otherSet) {
        BitSet newSet = (BitSet) sets.get(setIndex-EMPTYSET).set.clone();
        newSet.andNot(otherSet);
        return findOrAdd(newSet);
    }

    public int subtract(int setIndex, Object otherObject) throws DLTException {
        // Subtracting nothing leaves the set as it is.
        if ( otherObject == null ) {
            return setIndex;
        }
        return subtract(setIndex, (BitSet)otherObject);
    }

    public int subtractInternal(int setIndex, int otherSetIndex) {
        BitSet newSet = (BitSet) sets.get(setIndex-EMPTYSET).set.clone();
        newSet.andNot(sets.get(otherSetIndex-EMPTYSET).set);
        return findOrAdd(newSet);
    }

    /**
     * The mask is converted to a BitSet by Utils and then shares an entry with any equal set
     * already stored.
     */
    public int fromIntMask(long intMask) {
        return findOrAdd(Utils.bitSetFromIntMask(intMask));
    }

    /**
     * BitSet.length() is one more than the highest set bit, so for stored sets {3} and {0,7} this
     * returns 8. Free entries are skipped, and the empty set at position 0 adds 0.
     */
    public int getHighestRule() {
        int max = -1;
        for ( IndexBitSet b : sets ) {
            if ( b.set != null ) {
                max = Math.max(max,b.set.length());
            }
        }
        return max;
    }

    /////////////////////////////////////////////////////////////
    // private class: an attachable BitSet.
    /////////////////////////////////////////////////////////////

    class IndexBitSet
    {
        /**
         * The set is null while the entry is free; when the entry is live, the same object is this
         * entry's key in map.
         */
        BitSet set;
        /**
         * The list position, fixed when the entry is created and kept when the entry is reused.
         */
        int associated_index;
        int reference_count = 0;

        /**
         * Appending is only right while no entry is free; otherwise addNewSet reuses a free
         * position instead of calling this.
         */
        IndexBitSet() {
            assert free_count == 0;
            associated_index = sets.size();
            sets.add(this);
        }

        void attach(BitSet set_) {
            set = set_;
            assert map.get(set_) == null; // this should be a new set
            map.put(set_,this);
        }

        private void detach() {
            map.remove(set);
            set = null;
            free_count++;
            if ( !free_heap.isFull() ) {
                free_heap.allocateCell(associated_index);
            }
        }

        int addRef() {
            assert set != null;
            reference_count++;
            return reference_count;
        }

        int delRef() {
            reference_count--;
            return reference_count;
        }

        /**
         * A free entry is written as the single word -1. A live entry is written as its
         * BitSet.size() in bits, its reference count, and then size/32 words. Bit i+ii goes into
         * bit ii of a word, lowest bit first. Example: the set {0,33} with size 64 is written as
         * 64, the count, 1, 2, for 16 bytes.
         */
        int write(DataOutput out) throws IOException {
            if ( set == null ) {
                out.writeInt(-1);
                return 4;
            }
            out.writeInt(set.size());
            int r = 4;
            out.writeInt(reference_count);
            r += 4;
            for ( int i = 0; i < set.size(); i+= 32 ) {
                int mask = 1;
                int data = 0;
                for ( int ii = 0; ii < 32; ii++ ) {
                    if ( set.get(i + ii) ) {
                        data |= mask;
                    }
                    mask <<= 1;
                }
                out.writeInt(data);
                r += 4;
            }
            return r;
        }

        /**
         * Mirrors write: a -1 marker leaves the entry free, with a null set. Otherwise the count
         * and bits are restored and attach registers the set in map.
         */
        void read(DataInput in) throws IOException {
            int fsize = in.readInt();
            if ( fsize == -1 ) {
                return;
            }
            reference_count = in.readInt();
            BitSet set_ = new BitSet(fsize);
            for ( int i = 0; i < fsize; i+= 32 ) {
                int mask = 1;
                int data = in.readInt();
                for ( int ii = 0; ii < 32; ii++ ) {
                    if ( (data & mask) != 0 ) {
                        set_.set(i + ii);
                    }
                    mask <<= 1;
                }
            }
            attach(set_);
        }

        public String toString() {
            return set != null ? set.toString() : "n/a";
        }

    }

}
