/*
 * Lets a Merger copy an existing network while inserting an extra level of nodes at every
 * stages-th depth. getMergerNode picks the view. At depths divisible by stages it returns a head
 * that splits the base node's link transitions into blocks of stage_size. Each block is served by
 * a child node that exposes only that block's transitions, renumbered from first_link. Nodes at
 * other depths pass their transitions through unchanged. A head's startCopy must run before its
 * links or transitions are queried, and finalizeCopy releases the block list.
 */
package com.ibm.dltj.netgeneric;

import com.ibm.dltj.DLTException;

import java.util.ArrayList;
import java.util.List;

/**
 * this builds a stage-merge rebuilder
 */
class StageRebuilder {
     public static final String COPYRIGHT =  "\n\n(C) Copyright Example Corp. 2003, 2010.\n\n";

	final NetGeneric fsa;
	final int stage_size;
	final int first_link;
	final int max_index_mfli;
	final int stages;
	
	StageRebuilder(final NetGeneric _fsa, final int _stages, final int _shift) {
		fsa = _fsa;
		stages = _stages;
        // Block width is a power of two; for example, a shift of 2 gives blocks of 4 link indices.
        stage_size = 1<<_shift;
        first_link = fsa.getFirstLinkIndex();
        // Counts the link indices from first_link up to the network's maximum index; only this
        // range is split into blocks.
        max_index_mfli = fsa.getMaxIndex()-first_link;
	}
	
    /**
     * Only depths that are multiples of stages get a splitting head; with stages 3, depths 0, 3
     * and 6 split and all others pass through.
     */
    Merger.MergerNode getMergerNode(final int base, final int depth) {
        if (depth%stages != 0) return new NoChangeMergerNode(base, depth);
        return new SBMergerHeadNode(base, depth);
    }

    /**
     * this is a MergerNode that makes no changes below it
     */
    private class NoChangeMergerNode implements Merger.MergerNode {
        final int base;
        final int depth;

        public NoChangeMergerNode(final int _base, final int _depth) {
            base = _base;
            depth = _depth;
        }
        public boolean startCopy() throws DLTException {
            return true;
        }
        public int[] gatherLinks() {
            return fsa.gatherNodeLinks(base);
        }
        public boolean transitionPresent(final int index) {
            return fsa.transitionPresent(base, index);
        }
        public Object transitionValue(final int index) throws DLTException {
            return fsa.getPayload(base, index, null); 
        }
        public Merger.MergerNode getTransition(final int index) {
            return getMergerNode(fsa.transitionValue(base, index), depth+1);
        }
        public void finalizeCopy() {
        }
    } // StageRebuilder.NoChangeMergerNode

    /**
     * this is a MergerNode that splits off a stage-builder head
     */
    class SBMergerHeadNode implements Merger.MergerNode {
        final int base;
        final int depth;
        List<Merger.MergerNode> children;
        
        public SBMergerHeadNode(final int _base, final int _depth) {
            base = _base;
            depth = _depth;
            assert 0 == (depth%stages);
            children = null;
        }
        public boolean startCopy() throws DLTException {
            children = new ArrayList();
            // Example with max_index_mfli 10 and stage_size 4: blocks start at 0, 4 and 8, with
            // widths 4, 4 and 2, the last one clipped by Math.min.
            for (int i = 0; i < max_index_mfli; i+=stage_size) {
                int csz = Math.min(stage_size, max_index_mfli-i);
                int ccount = 0;
                for (int j = 0; j < csz; j++) {
                    if (fsa.transitionPresent(base, i+j+first_link)) {
                        ccount++;
                    }
                }
                SBMergerChildNode mnc = null;
                // A block with no present transitions gets null rather than being skipped, so a
                // child's list position always equals its block number.
                if (ccount > 0) {
                    mnc = new SBMergerChildNode(base, depth, i, csz);
                }
                children.add(mnc);
            }
            return true;
        }
        public int[] gatherLinks() {
            int c = 0;
            for (int i = 0; i < children.size(); i++) {
                if (children.get(i) != null) c++;
            }
            int[] list = new int[c];
            c = 0;
            for (int i = 0; i < children.size(); i++) {
                // The head's link number is the block number plus first_link; getTransition and
                // transitionPresent subtract first_link to find the block again.
                if (children.get(i) != null) list[c++] = i+first_link;
            }
            return list;
        }
        public boolean transitionPresent(final int index) {
            if (index < first_link) return fsa.transitionPresent(base, index);
            // Indices past the last block have no child.
            if (index >= children.size()+first_link) return false;
            return (children.get(index-first_link) != null);
        }
        public Object transitionValue(final int index) throws DLTException {
            return fsa.getPayload(base, index, null);
        }
        public Merger.MergerNode getTransition(final int index) {
            return children.get(index-first_link);
        }
        /**
         * Drops the block list; a later copy rebuilds it in startCopy.
         */
        public void finalizeCopy() {
            children = null;
        }
    } // StageRebuilder.SBMergerHeadNode

    /**
     * this is a below-stage part
     */
    private class SBMergerChildNode implements Merger.MergerNode {
        final int base;
        final int depth;
        /**
         * Start of this block, counted from first_link; adding it to a renumbered index gives the
         * index in the base node.
         */
        final int offset;
        final int range;
        
        public SBMergerChildNode(final int _base, final int _depth,
                                    final int _offset, final int _range) {
            depth = _depth;
            base = _base;
            offset = _offset;
            range = _range;
        }

        public boolean startCopy() throws DLTException {
            return true;
        }
        public int[] gatherLinks() {
            int c = 0;
            for (int i = 0; i < range; i++)
                if (fsa.transitionPresent(base, offset+i+first_link))
                    c++;
            int[] list = new int[c];
            c = 0;
            for (int i = 0; i < range; i++)
                if (fsa.transitionPresent(base, offset+i+first_link))
                    list[c++] = i+first_link;
            return list;
        }
        public boolean transitionPresent(final int index) {
            // A child carries only its block's links, so it reports no index below first_link or
            // past its range.
            if (index < first_link || index>= range+first_link) return false;
            return fsa.transitionPresent(base, index+offset);
        }
            
        public Object transitionValue(final int index) throws DLTException {
            assert false;
            return null;
        }
        
        public Merger.MergerNode getTransition(final int index) {
            // The child shares its head's depth, so the nodes it leads to sit one level below the
            // head, which keeps the stages spacing counted on the network's original depths.
            return getMergerNode(fsa.transitionValue(base, index+offset), depth+1);
        }
            
        public void finalizeCopy() {
        }
    } // StageRebuilder.SBMergerChildNode
    
}
