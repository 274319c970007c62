package com.ibm.dltj.util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;

/**
* Keeps a list of distinct BitSets, each identified by an integer index.
* Operations copy a set, change the copy and return the index of the
* result, reusing an existing entry when an equal set is already known.
*/

public class SetIndex {

    /**
     * The known sets; public indices are offset by EMPTYSET.
     */
    ArrayList sets = new ArrayList();

    // maps each BitSet back to its position in the array list.
    HashMap map = new HashMap();

    /**
     * Public indices are list positions plus EMPTYSET, so position 0 (the empty set) is index -1
     * and position 3 is index 2.
     */
    public static int EMPTYSET = -1;

    static String getCopyright() {
        return
            "\n\n(C) Copyright IBM Corp. 2003, 2010.\n\n";
    }

    /**
     * Position 0 always holds an empty BitSet, so EMPTYSET is a valid index from the start.
     */
    public SetIndex() {
      BitSet set = new BitSet();
      sets.add(set);
      map.put(set,new Integer(0));
    }

    public void clear() {
      // The same empty BitSet object is put back at position 0; every other index handed out
      // before becomes invalid.
      BitSet set = (BitSet) sets.get(0);
      sets.clear();
      map.clear();
        sets.add(set);
        map.put(set,new Integer(0));
    }

    /**
     * Appends without a lookup, so the caller must know that no equal set is stored yet. Returns
     * the public index, not the list position.
     */
    private final int addNewSet(BitSet set) {
      assert map.get(set) == null; // this should be a new set
      sets.add(set);
        Integer sindex = new Integer(sets.size()-1);
        map.put(set,sindex);
        return sindex.intValue() + EMPTYSET;
    }

    // Invariant: the same bitset always has a unique index number.
    private final int findOrAdd(BitSet set) {
        // The map is keyed by BitSet content, so equal sets share one index. A stored set is a map
        // key and must never be changed afterwards, or its hash lookup breaks.
        Integer sindex = (Integer) map.get(set);
        if (sindex == null) {
          sets.add(set);
            sindex = new Integer(sets.size()-1);
            map.put(set,sindex);
        }
        return sindex.intValue() + EMPTYSET; // position in the list, offset by EMPTYSET
    }

    // add the bit
    public int add(int setIndex, int bit) {
      // Work on a clone so the stored set, which is also a map key, stays unchanged. If the bit
      // was already set, the clone equals the original and the same index comes back.
      BitSet set = (BitSet)((BitSet) sets.get(setIndex-EMPTYSET)).clone();
      set.set(bit);
      return findOrAdd(set);
    }

    // remove the bit that's set.
    public int remove(int setIndex, int bit) {
      BitSet set = (BitSet) ((BitSet) sets.get(setIndex-EMPTYSET)).clone();
      set.clear(bit);
      return findOrAdd(set);
    }

    // does the set contain this bit?
    public boolean contains(int setIndex, int bit) {
      return ((BitSet) sets.get(setIndex-EMPTYSET)).get(bit);
    }

    // get the BitSet belonging to this set index
    public BitSet getSet(int setIndex) {
      // This is the stored object itself, so callers must not change it.
      return (BitSet)sets.get(setIndex-EMPTYSET);
    }

    /**
     * OR the two bit sets together to create a new bit set.
     * @param setIndex
     * @param otherSetIndex
     * @return the index returned from findOrAdd
     */
    public int merge(int setIndex, int otherSetIndex) {
      BitSet newSet = (BitSet)((BitSet) sets.get(setIndex-EMPTYSET)).clone();
      newSet.or((BitSet)sets.get(otherSetIndex-EMPTYSET));
      return findOrAdd(newSet);
    }

    /**
     * OR a bit set that isn't held in this index into the given set.
     * @param setIndex of the set that we're working with
     * @param otherSet
     * @return the index returned from findOrAdd
     */
    public int merge(int setIndex, BitSet otherSet) {
      BitSet newSet = (BitSet)((BitSet) sets.get(setIndex-EMPTYSET)).clone();
      newSet.or(otherSet);
      return findOrAdd(newSet);
    }

    public int intersect(int setIndex, int otherSetIndex) {
      BitSet newSet = (BitSet)((BitSet) sets.get(setIndex-EMPTYSET)).clone();
      newSet.and((BitSet)sets.get(otherSetIndex-EMPTYSET));
      return findOrAdd(newSet);
    }

    public int intersect(int setIndex, BitSet otherSet) {
      BitSet newSet = (BitSet)((BitSet) sets.get(setIndex-EMPTYSET)).clone();
      newSet.and(otherSet);
      return findOrAdd(newSet);
    }

    public int subtract(int setIndex, BitSet otherSet) {
      BitSet newSet = (BitSet)((BitSet) sets.get(setIndex-EMPTYSET)).clone();
      newSet.andNot(otherSet);
      return findOrAdd(newSet);
    }

    public int subtract(int setIndex, int otherSetIndex) {
      BitSet newSet = (BitSet)((BitSet) sets.get(setIndex-EMPTYSET)).clone();
      newSet.andNot((BitSet)sets.get(otherSetIndex-EMPTYSET));
      return findOrAdd(newSet);
    }

    // designed to write out the list of BitSets as 32bit words.
    public long save(DataOutput out) throws IOException {
        // Layout: set count, then for each set its size() in bits followed by one int per 32 bits.
        // Bit i+ii goes into bit ii of the word, least significant first. For example, bits {0,33}
        // with size 64 give the words 1 and 2.
        out.writeInt(sets.size());
        // r counts the bytes written, starting with the 4-byte count.
        long r = 4;
        for (Iterator sI = sets.iterator(); sI.hasNext();) {
          BitSet set = (BitSet) sI.next();
          out.writeInt(set.size());
          r += 4;
            // Bits past size() read as false, so a partial last word is padded with zeros.
            for (int i = 0; i < set.size(); i+= 32) {
              int mask = 1;
                int data = 0;
                for (int ii = 0; ii < 32; ii++) {
                    if (set.get(i + ii)) {
                        data |= mask;
                    }
                    mask <<= 1;
                }
                out.writeInt(data);
                r += 4;
            }
        }
        return r;
    }

    /**
     * Read each of the bitsets as a sequence of 32bit words and add them
     * to addNewSet(...).
     * @param in
     */
    public void load(DataInput in) throws IOException {
      // Inverse of save: fsize bits take (fsize+31)/32 words. Existing entries are dropped first,
      // so each set keeps the position it was saved at.
      int size = in.readInt();
      sets.clear();
      map.clear();
      sets.ensureCapacity(size);
        for (int s = 0; s < size; s++) {
          int fsize = in.readInt();
          // fsize is only a capacity hint; the bits themselves come from the words read below.
          BitSet set = new BitSet(fsize);
            for (int i = 0; i < fsize; i+= 32) {
              int mask = 1;
                int data = in.readInt();
                for (int ii = 0; ii < 32; ii++) {
                    if ((data & mask) != 0) {
                        set.set(i + ii);
                    }
                    mask <<= 1;
                }
            }
            addNewSet(set);
        }
    }

}
