/*
 * Stores words as paths of translated character indexes in a generic net, and attaches glosses to
 * the end node of a word through transitions on two reserved indexes. Every lookup translates each
 * character through char_map, follows transitions from net.first_base(), and resolves the gloss
 * index it finds through the GlossCollectionHandler. Changes are made between startModify and
 * endModify (or startBuild and endBuild); the first startModify after a load also rebuilds the
 * gloss reference counts. Merging another dictionary or a Node graph first extends the character
 * map, then hands BuildNode or MergerNode adapters to the net. The nested node classes expose the
 * net as Node objects for walking and iteration.
 */
package com.ibm.dltj.fst;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Dictionary;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.GlossProcessor;
import com.ibm.dltj.Messages;
import com.ibm.dltj.gloss.MidGloss;
import com.ibm.dltj.gloss.MorphRuleGloss;
import com.ibm.dltj.netgeneric.BuildNode;
import com.ibm.dltj.netgeneric.BuildNodeBase;
import com.ibm.dltj.netgeneric.Initializer;
import com.ibm.dltj.netgeneric.Merger;
import com.ibm.dltj.netgeneric.NetGeneric;
import com.ibm.dltj.netgeneric.NetGenericFactory;
import com.ibm.dltj.netgeneric.NetGenericReadOnly;
import com.ibm.dltj.netgeneric.Permutations;
import com.ibm.dltj.netgeneric.Statistics;
import com.ibm.dltj.util.IntArray;
import com.ibm.dltj.util.Utils;
import com.ibm.icu.text.Normalizer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintStream;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NetGenericDictionary implements MultiNet, Statistics, Initializer
{
	/**
	 * Indexes 0 to 3 are reserved and never stand for real characters. Indexes 2 and 3 carry gloss
	 * payloads instead of child nodes. The character map numbers real characters from
	 * SPECIAL_VALUES_END upward.
	 */
	protected static final char  SPECIAL_VALUE_UNASSIGNED_CELL = 0;
	protected static final char  SPECIAL_VALUE_UNUSED_CHARACTER = 1;
	public final static char     SPECIAL_VALUE_GENERIC_GLOSS = 2;
	public final static char     SPECIAL_VALUE_GLOSS = 3;
	public final static char     SPECIAL_VALUES_END = 4;
	
	/**
	 * Shared with the nodes and iterators handed out, through DictionaryAccess readers.
	 */
	final NetGeneric net;
	/**
	 * Also registered on the net as the payload manipulator for both gloss indexes, so the net and
	 * this handler read the same gloss numbering.
	 */
	final GlossCollectionHandler glosses;
	/**
	 * May be attached to more than one net; verifyConsistency skips the reference check in that
	 * case.
	 */
	final CharacterMap char_map;
	/**
	 * Set once startModify has counted every gloss index in the net. Each load clears it, so the
	 * counts are rebuilt from the loaded data before the next modification.
	 */
	private boolean glossesRefCountInitialized = false;
	/**
	 * Shared by every instance, so any change to it would be seen by all of them.
	 */
	private static BitSet GlossIndexSet = null;

	static String getCopyright() {
		return "\n\nLicensed Materials - Property of Example Corp\nASW16ZZ\n(C) Copyright Example Corp. 2003, 2010. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";  //$NON-NLS-1$
	}

	/**
	 * The reserved range ends at SPECIAL_VALUES_END, so the first real character gets index 4.
	 */
	public static CharacterMap createCharacterMap() {
        return new CharacterMapImpl(SPECIAL_VALUES_END, SPECIAL_VALUE_GLOSS);
    }
	/**
	 * Built once under the class lock and holding exactly the indexes 2 and 3.
	 */
	synchronized BitSet getGlossIndexSet() {
		synchronized (NetGenericDictionary.class) {
			if (GlossIndexSet == null) {
				GlossIndexSet = new BitSet();
				// both gloss indexes; the upper bound is exclusive
				GlossIndexSet.set(SPECIAL_VALUE_GENERIC_GLOSS, SPECIAL_VALUES_END); 
			}

			return GlossIndexSet;
		}
	}
	/**
	 * The net must exist before the map can be attached to it. This object is registered as the
	 * net's transition printer so that dumps go through transitionToString.
	 */
	public NetGenericDictionary(GlossCollectionHandler glosses,
			CharacterMap char_map) throws DLTException {
		this.glosses = glosses;
		net = NetGenericFactory.create(448061489, SPECIAL_VALUES_END, this);
		net.setPayloadManipulator(SPECIAL_VALUE_GENERIC_GLOSS, glosses);
		net.setPayloadManipulator(SPECIAL_VALUE_GLOSS, glosses);
		this.char_map = char_map;
		this.char_map.attachToNet(net);
		net.setTransitionToStringMapper(this);
	}
	public NetGenericDictionary() throws DLTException {
		this(new GlossCollectionHandler(null), createCharacterMap());
	}
	/**
	 * Null arguments are replaced with a fresh handler or map. The signature chosen here also
	 * decides isStaged, and through it which Node class first() returns.
	 */
	public NetGenericDictionary(int signature, 
			GlossCollectionHandler glosses,
			CharacterMap char_map) throws DLTException {
		if (glosses == null) {
			glosses = new GlossCollectionHandler(null);
		}
		if (char_map == null) {
			char_map = createCharacterMap();
		}
		this.glosses = glosses;
		net = NetGenericFactory.create(signature, SPECIAL_VALUES_END, this);
		net.setPayloadManipulator(SPECIAL_VALUE_GENERIC_GLOSS, glosses);
		net.setPayloadManipulator(SPECIAL_VALUE_GLOSS, glosses);
		this.char_map = char_map;
		this.char_map.attachToNet(net);
		net.setTransitionToStringMapper(this);
	}
	/**
	 * Also puts the file format marker back to -1, as for a newly created instance.
	 */
	@Override
	public void reset() {
		char_map.reset();
		fileFstFormat = -1;
		glosses.reset();
		net.reset();
	}
	/**
	 * Returns null on an empty net. A staged signature gives nodes that list only the links
	 * present in the net; otherwise each node lists every used character of the map.
	 */
	public Node first() {
		return net.isEmpty() ? null :
			isStaged() ? new NetStagedNode(new DictionaryAccess(this), net.first_base()) :
			new NetGenericNode(new DictionaryAccess(this), net.first_base());
	}
	/**
	 * Consumes exactly length characters starting at it.current(), and returns null as soon as one
	 * of them has no transition or the end node has no gloss transition. Example: with length 2 on
	 * "cat", it walks 'c' and 'a' and returns the gloss stored for "ca", if there is one. The
	 * iterator is advanced as it goes.
	 */
	public GlossCollection get(CharacterIterator it, int length) {
		if (net.isEmpty())
			return null;

		// traverse through the net
		NetGenericReadOnly rnet = net.getReader();
		char ch = char_map.translate(it.current());
		int n = net.first_base();
		while (--length >= 0) {
			if (!rnet.transitionPresent(n, ch))
				return null;
			n = rnet.transitionValue(n, ch);
			ch = char_map.translate(it.next());
		}

		// search for the gloss
		if (!rnet.transitionPresent(n, SPECIAL_VALUE_GLOSS))
			return null;

		// After the loop, ch already holds the next, unconsumed character; it is not used.
		return glosses.getGlossByIdx(rnet.transitionValue(n, SPECIAL_VALUE_GLOSS));
	}
	public GlossCollection get(String word) {
		if (net.isEmpty())
			return null;
			
		// The word is translated by the map's own iterator, so characters the map does not know
		// are translated rather than added.
		return glosses.getGlossByIdx(net.getEntry(char_map.makeIterator(word)));
	}
	/**
	 * Callers check first that the gloss transition is present.
	 */
	protected GlossCollection getGlossByNode(int n) {
		return glosses.getGlossByIdx(net.transitionValue(n, SPECIAL_VALUE_GLOSS));
	}
	/**
	 * Walks for as long as transitions exist and records every prefix that ends on a gloss node,
	 * with the index just past its last character. Example: with "a" and "ab" in the net and the
	 * text "abc" from index 0, it adds matches at 1 and at 2 and then stops on 'c'. Returns -1 for
	 * an empty net, otherwise the buffer's matchLength.
	 */
	public int traverse(CharacterIterator it, MatchBuffer matches) {
		if (net.isEmpty())
			return -1;

		char ch = char_map.translate(it.current());
		int n = net.first_base();
		while (net.transitionPresent(n, ch)) {
			n = net.transitionValue(n, ch);
			ch = char_map.translate(it.next());

			// copy found glosses
			if (net.transitionPresent(n, SPECIAL_VALUE_GLOSS))
				matches.add(it.getIndex(), getGlossByNode(n));
		}

		int ret = matches.matchLength();
		// The match is pushed only when something was found, so an empty walk leaves the buffer's
		// stack as it was.
		if (ret > 0) 
			matches.pushMatch();
		return ret;
	}
	/**
	 * Reads characters backwards with previous(), so keys are matched against the text from right
	 * to left. Each recorded index is the position of the character just consumed.
	 */
	public int traverseReversed(CharacterIterator iterator,
			MatchBuffer matches) {
		if (net.isEmpty())
			return -1;
			
		char ch = char_map.translate(iterator.previous());
		int n = net.first_base();
		// Calls previous() before every test, including the one that fails, so the iterator ends
		// on the first unmatched character.
		for (; net.transitionPresent(n, ch); ch = char_map.translate(iterator.previous())) {
			n = net.transitionValue(n, ch);

			// copy found glosses
			if (net.transitionPresent(n, SPECIAL_VALUE_GLOSS))
				matches.addReversed(iterator.getIndex(), getGlossByNode(n));    
		}
		
		int ret = matches.matchLength();
		if (ret > 0) 
			matches.pushMatch();
		return ret;
	}
    /**
     * Like traverse, but a character with no transition is normalized by ICU under the given mode
     * and the characters of its normalized form are walked in its place. Example: under NFD a
     * precomposed é becomes 'e' followed by a combining accent, which can then follow a stored
     * decomposed spelling.
     */
    public final int normalizingTraverse(CharacterIterator it, MatchBuffer matches, Normalizer.Mode mode) {
    	Node n = first();
    	if (n != null) {
    		for (;;) {
    			Node t = n.next(it);
    			if (t == null) {
    				// Normalizing...
    				String normal = com.ibm.icu.text.Normalizer.normalize(it.current(), mode);
    				CharacterIterator taux = new StringCharacterIterator(normal);
    				// The loop stops as soon as a normalized character fails or all of them are
    				// consumed. Only a full walk goes on past the original character.
    				do {
    					t = n.next(taux);
    					n = t;
    				} while (n != null && taux.current() != CharacterIterator.DONE);
    				if (n == null)
    					break;
    				// The original character was not consumed by n.next, so it is skipped here by
    				// hand once its normalized form has matched.
    				it.setIndex(it.getIndex()+1);
                }
    			n = t;
    			if (n.isFinal())
    				// the current node might be final!
    				matches.add(it.getIndex(), n.getGloss());
            }
        }
    	int ret = matches.matchLength();
    	if (ret > 0) 
    		matches.pushMatch();
    	return ret;
    }

	/**
	 * A space character that has no transition is skipped and the walk goes on from the same node,
	 * so "new york" can match a stored "newyork". The n == old test keeps spaces from being
	 * skipped at the root, so leading spaces never match.
	 */
	public final int whitespaceIgnoringTraverse(CharacterIterator it, MatchBuffer matches) {
		Node old = first();
		Node n = old;
		if (n != null) {
			for (;;) {
				Node t = n.next(it);
				if (t == null) {
					if (n == old || !Character.isSpaceChar(it.current()))
						break;
					it.next();
					continue;
				} else if (t.isFinal())
					matches.add(it.getIndex(), t.getGloss());
				n = t;
			}
		}
    	int ret = matches.matchLength();
    	if (ret > 0) 
    		matches.pushMatch();
    	return ret;
	}

	/**
	 * Keeps only the last gloss node met on the path, which is the longest match. A match end is
	 * always at least one past the iterator's starting index, so an f_idx of 0 can only mean that
	 * nothing was found.
	 */
	public boolean traverseLongest(CharacterIterator it, MatchBuffer matches) {
		if (net.isEmpty())
			return false;

		int f_gloss = 0;
		int f_idx = 0;
		int n = net.first_base();
		NetGenericReadOnly rnet = net.getReader();
		char ch = char_map.translate(it.current());
		while (rnet.transitionPresent(n, ch)) {
			n = rnet.transitionValue(n, ch);
			ch = char_map.translate(it.next());

			// remember the longest match found so far
			if (rnet.transitionPresent(n, SPECIAL_VALUE_GLOSS)) {
				f_gloss = rnet.transitionValue(n, SPECIAL_VALUE_GLOSS);
				f_idx = it.getIndex();
			}
		}
		if (f_idx != 0) {
			// addMax receives only the single longest match, not each prefix.
			matches.addMax(f_idx, glosses.getGlossByIdx(f_gloss));
			matches.pushMatch();
		}
		return f_idx != 0;
	}
	/**
	 * Backward walk in the same way as traverseReversed. It returns true only when at least one
	 * addMin call reported success.
	 */
	public boolean traverseLongestReversed(CharacterIterator it, 
			MatchBuffer matches) {
		if (net.isEmpty())
			return false;
			
		char ch = char_map.translate(it.previous());
		int n = net.first_base();
		boolean ret = false;
		for (; net.transitionPresent(n, ch); ch = char_map.translate(it.previous())) {
			n = net.transitionValue(n, ch);

			// copy found glosses
			if (net.transitionPresent(n, SPECIAL_VALUE_GLOSS)
					&& matches.addMin(it.getIndex(), getGlossByNode(n)))
				ret = true;
		}

		if (ret)
			matches.pushMatch();

		return ret;
    }
	/**
	 * Walks backward over up to length characters. At every node bc is passed through
	 * takeTransition on the generic gloss index, with the previous bc as the last argument. An
	 * early break returns the gloss for bc as it stands; bc starts at -1.
	 */
	public Object oovLookup(CharacterIterator ci, int length) {
		if (net.isEmpty())
			return null;
			
		int bc = -1;
		NetGenericReadOnly curNet = net.getReader();
		char ch = char_map.translate(ci.previous());
		int curNode = net.first_base();
		while (--length >= 0) {
			if (!curNet.transitionPresent(curNode, ch))
				return glosses.getGlossByIdx(bc);
			curNode = curNet.transitionValue(curNode, ch);
	
			bc = curNet.takeTransition(curNode, SPECIAL_VALUE_GENERIC_GLOSS, bc);
			
			ch = char_map.translate(ci.previous());
		}
	
		// Only a full walk of length characters also consults the plain gloss index.
		bc = curNet.takeTransition(curNode, SPECIAL_VALUE_GLOSS, bc);
		return glosses.getGlossByIdx(bc);
	}

	/**
	 * An empty net gives a null start node to the iterator.
	 */
	public Iterator<?> iterator() {
		return new Net.WordIterator(first());
	}
	public Iterator<?> iteratorAC(String word) {
		return new Net.WordIterator(first(), word, true);
	}

	/**
	 * The characters are added to the map first, so that makeIterator can translate every one of
	 * them. The net passes the entry's current gloss index to Apply and uses the index returned by
	 * processGlossAdd.
	 */
	public void add(final CharacterIterator it, int length, final Object gloss) throws DLTException {
		char_map.addCharacters(it, length);
		class GlossAdder implements NetGeneric.ChangeEncapsulator {
			public int Apply(int n_glosses) throws DLTException {
				return glosses.processGlossAdd(n_glosses, (Gloss)gloss);
			}
		}
		net.modifyEntry(char_map.makeIterator(it, length), new GlossAdder());
	}
	/**
	 * Sets the entry's gloss index to -1 through a Setter. It always returns 0.
	 */
	public int remove(CharacterIterator it, int length) throws DLTException {
		net.modifyEntry(char_map.makeIterator(it, length),
				new NetGeneric.ChangeEncapsulator.Setter(-1));
		return 0;
	}
	/**
	 * Same callback pattern as add, but processGlossRemove takes this single gloss out of the
	 * entry's collection.
	 */
	public void removeGloss(CharacterIterator it, int length, final Gloss gloss) throws DLTException {
		class GlossRemover implements NetGeneric.ChangeEncapsulator {
			public int Apply(int n_glosses) throws DLTException {
				return glosses.processGlossRemove(n_glosses, gloss);
			}
		}
		net.modifyEntry(char_map.makeIterator(it, length), new GlossRemover());
	}
	//
	// builder interface implementation.
	//
	public WritableNode newNode(int hint, int num_trans) throws DLTException {
		throw new DLTException(Messages.getString("wrong.call")); //$NON-NLS-1$
	}
	public void setFirstNode(Node first) throws DLTException {
		throw new DLTException(Messages.getString("wrong.call")); //$NON-NLS-1$
	}	
	public void processGlosses(GlossProcessor proc) throws DLTException {
		glosses.processGlosses(proc);
	}
	/**
	 * Each position gets exactly one alternative index, and translateAdding registers any new
	 * character. The gloss goes on the plain gloss index of every path that Permutations creates
	 * from the root.
	 */
	public void addPermutations(String word, final Gloss gloss) throws DLTException {
		int[][] seq = new int[word.length()][];
		for (int i = 0; i < word.length(); ++i)
			seq[i] = new int[] { char_map.translateAdding(word.charAt(i)) } ;
		Permutations.addPermutations(net, 
				NetGeneric.IndexIterator.Root, seq, null, SPECIAL_VALUE_GLOSS, gloss);
	}		

	/**
	 * Called on the source dictionary with dest as the receiver, so inside it net is the source
	 * net and dest.net is the target. Each node pairs a source node with a target node, with -1
	 * standing for a side that has no node. Child indexes are in the target's numbering.
	 */
	private BuildNode getSimpleMergingNode(final NetGenericDictionary dest,
			final GlossProcessor processor, int first_dest) {
		class NGDicMergingNode extends BuildNodeBase {
			final int node;
			final int dest_node;

			NGDicMergingNode(int node, int dest_node) {
				this.node = node;
				this.dest_node = dest_node;
			}
			public BuildNode getChild() throws DLTException {
				// depth holds the current transition index. Below SPECIAL_VALUES_END it names a
				// gloss payload: the source payload goes through the processor and is merged into
				// whatever gloss index the target already holds.
				if (depth < SPECIAL_VALUES_END) {
					int dg = dest.net.takeTransition(dest_node, depth, -1);
					Object ng = net.getPayload(node, depth, null);
					if (ng != null)
						dg = dest.glosses.merge(dg, processor.process(ng));
					return makeAssignedNode(dg);
				} else {    	
					// A target index becomes a source index by inverting the target map back to a
					// character and translating that character in the source map.
					char ch = NetGenericDictionary.this.char_map.translate(dest.char_map.invert(depth));
					return new NGDicMergingNode(
							net.takeTransition(node, ch, -1), 
							dest.net.takeTransition(dest_node, depth, -1));
				}
			}
			public int getIndex() {
				return depth; 
			}
			public boolean nextTransition() {
				// Scans upward from depth+1 to the target's getMaxIndex and stops at the first
				// index present in either net. Reserved indexes are checked in the source
				// unchanged, because they are never remapped.
				int nd = dest.net.getMaxIndex();
				int n = depth;
				while(true) {
					if (++n == nd)
						return false;
					if (dest.net.transitionPresent(dest_node, n))
						break;
					char ch = n < SPECIAL_VALUES_END ? (char)n :
						NetGenericDictionary.this.char_map.translate(dest.char_map.invert(n));
					if (net.transitionPresent(node, ch))
						break;
				}
				depth = n;
				return true;
			}
			/**
			 * Every source character is registered in the target map before the enumeration, so
			 * that the invert and translate calls above can find it. Enumeration then restarts
			 * from index 0.
			 */
			public void startEnumeration() throws DLTException {
				for (int node_index = NetGenericDictionary.SPECIAL_VALUES_END; node_index < net.getMaxIndex(); ++node_index)
				{
					if (net.transitionPresent(node, node_index))
					{
						char ch = char_map.invert(node_index); 
						dest.char_map.translateAdding(ch);
					}
				}
				depth = 0;
			}
			/**
			 * Identity is the (source, target) pair, so a builder can recognize pairs it has
			 * reached before.
			 */
			public int hashCode() {
				return Utils.combineHash(node, dest_node);
			}
			public boolean equals(Object other) {
				NGDicMergingNode dother = (NGDicMergingNode)other;
				return node == dother.node && dest_node == dother.dest_node;
			}
			public String toString() {
				return "<" + Integer.toString(dest_node) + ',' + Integer.toString(node) +'>';
			}
		}
		return new NGDicMergingNode(net.first_base(), first_dest);
	}
	/**
	 * Used when the maps were combined with a multi-mapping: merge_data.sourceToDest lists every
	 * target index for a source link, and destToSource maps a target index back to the source
	 * index.
	 */
	BuildNode getMultiMappedMergerNode(final NetGenericDictionary dest,
			CharacterMap.MapMergeData merge_data,
			final GlossProcessor processor) {
		class MultiMappedMergerNode extends BuildNodeBase {
			final int node;
			int[] trans = null;
			public MultiMappedMergerNode(int node) { this.node = node; }

			public void startEnumeration() throws DLTException {
				// Reserved indexes 1 to 3 that are present are listed first. Index 0 is never
				// included. The list is then sorted so that getChild and nextTransition step
				// through it in ascending index order.
				int[] i_trans = net.gatherNodeLinks(node);
				IntArray rec_trans = new IntArray(i_trans.length + 2);
				for (int t = 1; t < SPECIAL_VALUES_END; ++t) {
					if (net.transitionPresent(node, t))
						rec_trans.add(t);
				}
				for (int i_it : i_trans)
					rec_trans.addAll(merge_data.sourceToDest[i_it]);
				trans = rec_trans.toArray();
				Arrays.sort(trans);
				super.startEnumeration();
			}
			public BuildNode getChild() throws DLTException {
				int it = trans[depth];
				if (it < SPECIAL_VALUES_END) {				
					// Each gloss payload is merged into a fresh collection (-1), because the
					// receiving net gets the node from attachFSA.
					return makeAssignedNode(dest.glosses.merge(-1, processor.process(net.getPayload(node, it, null))));
				}
				return new MultiMappedMergerNode(net.transitionValue(node, merge_data.destToSource.get(it)));
			}
			public int getIndex() {
				return trans[depth]; 
			}
			public boolean nextTransition() {
				return ++depth < trans.length;
			}
			public int hashCode() {
				return node;
			}
			public boolean equals(Object other) {
				return node == ((MultiMappedMergerNode)other).node;
			}
			public String toString() {
				return Integer.toString(node);
			}
		}       

		return new MultiMappedMergerNode(net.first_base());
	}
	/**
	 * duplications[ti] lists the extra indexes that must mirror link ti. The net is re-attached
	 * onto itself, so each node gains copies of those links pointing to the same children.
	 */
	void duplicateNodes(IntArray[] duplications) throws DLTException {
		class DuplicationNode implements Merger.MergerNode {
			int node;
			int[] trans;
			int[] invmap;

			public DuplicationNode(int node) { this.node = node; }
			public boolean startCopy() throws DLTException {
				int[] i_trans = net.gatherNodeLinks(node);
				this.invmap = new int[net.getMaxIndex()];
				IntArray rec_trans = new IntArray(i_trans.length);
				rec_trans.addAll(i_trans);
				for (int ti : i_trans) {
					// invmap maps every original or duplicated index back to its source link. A
					// zero means absent, which works because link indexes are never below
					// SPECIAL_VALUES_END.
					invmap[ti] = ti;
					IntArray dti = duplications[ti];
					if (dti != null) {
						rec_trans.addAll(dti);
						for (int t = 0; t < dti.size(); ++t)
							invmap[dti.get(t)] = ti;
					}
				}
				this.trans = rec_trans.toArray();
				Arrays.sort(trans);
				return true;
			}
			public int[] gatherLinks() {
				return trans;
			}
			public boolean transitionPresent(int trans) {
				// Gloss indexes below the first link index come straight from the net, because
				// they are never duplicated.
				if (trans < net.getFirstLinkIndex()) {
					return net.transitionPresent(node, trans);
				}
				return invmap[trans] != 0; 
			}
			public Object transitionValue(int gloss) throws DLTException {
				return net.getPayload(node, gloss, null);
			}
			public Merger.MergerNode getTransition(int idx) throws DLTException {
				return new DuplicationNode(net.transitionValue(node,
						idx < net.getFirstLinkIndex() ? idx : invmap[idx]));
			}
			public void finalizeCopy() {
			}

			public int hashCode() {
				return node;
			}
			public boolean equals(Object other) {
				DuplicationNode dother = (DuplicationNode)other;
				return node == dother.node;
			}
		}       

		this.net.attachFSA(NetGeneric.IndexIterator.Root, new DuplicationNode(net.first_base()));
	}
	public boolean isStaged() {
		return NetGenericFactory.isStaged(net.getSignature());
	}
	/**
	 * Merges dest into this dictionary. When combineMaps returns null, a paired walk with the
	 * simple merging node is enough. Otherwise existing nodes are first given duplicate links for
	 * the target indexes that now share a character, and only then is dest attached through the
	 * multi-mapped adapter.
	 */
	public void append(final NetGenericDictionary dest, final GlossProcessor processor) throws DLTException {
		boolean extended_charset = this.isStaged() || dest.isStaged();
		CharacterMap.MapMergeData merge_data = char_map.combineMaps(dest.char_map, extended_charset);
		if (merge_data == null) 
			net.transformBranch(NetGeneric.IndexIterator.Root,
					dest.getSimpleMergingNode(this, processor, net.first_base()));
		else {
			if (merge_data.destDuplications != null)
				duplicateNodes(merge_data.destDuplications);
			net.attachFSA(NetGeneric.IndexIterator.Root,
					dest.getMultiMappedMergerNode(this, merge_data, processor));
		}
	}
	/**
	 * Depth-first walk that keeps a visited set, so shared nodes and loops are entered once. Nodes
	 * without characters are only passed through. Nodes with one character per transition register
	 * each character. Any other shape is a format error.
	 */
	private void addNetCharacters(Node node, Set<Node> in_nodes) throws DLTException {
		if (in_nodes.contains(node))
			return;

		in_nodes.add(node);
		switch (node.num_chars()) {
		case 0:
			for(int tr = 0; tr < node.num_trans(); ++tr)
				addNetCharacters(node.get_trans(tr), in_nodes);
			break;
            
		case 1:
			for(int tr = 0; tr < node.num_trans(); ++tr) {
				char_map.translateAdding(node.get_char(tr));
				addNetCharacters(node.get_trans(tr), in_nodes);
			}
			break;
            
		default:
			throw new DLTException(Messages.getString("node.format")); //$NON-NLS-1$
		}
	}
	/**
	 * A null node adds nothing. Staged nets fill the map first, because their nodes list only
	 * links that already have indexes.
	 */
	public void append(Node node, final GlossProcessor processor) throws DLTException {
		if (node == null)
			return;

		if (isStaged())
			// We need to fill the character map from an other net before merging.
			// It looks like such a method is missing from Node interface.
			// Let's use traversal method below (inefficient for deletion nets).
			addNetCharacters(node, new HashSet<Node>());

		net.attachFSA(NetGeneric.IndexIterator.Root,
				new LWareMergerNode(node, char_map, processor));
	}
	// multitrie interface implementation
	public CharacterMap getCharacterMap() {
		return char_map;
	}
	public GlossCollectionHandler getGlossCollectionHandler() {
		return glosses;
	}
	public NetGeneric getNet() {
		return net;
	}

	// dictionary interface implementation.
	//
	public long readContents(DataInput input, int verify) throws IOException, DLTException {
		//
		// version 1 data format.
		//
		if (input.readInt() != -1161904401)
			throw new DLTException(Messages.getString("error.dict.signature")); //$NON-NLS-1$
		input.readInt(); // version
		input.readInt(); // UNUSED: signature
		int signature = input.readInt(); // net signature
		int netsize = input.readInt();
		input.readInt(); // local zero
		int flags = input.readInt();

		boolean contracted = (flags & 2) != 0;
		if (netsize < 0) 
			throw new DLTException(Messages.getString("error.dict.format")); //$NON-NLS-1$
		if (!contracted) 
			throw new DLTException(Messages.getString("error.dict.not.contracted")); //$NON-NLS-1$
		fileFstFormat = 3;
		int zeroinc = input.readInt();
		int zerobase = -1;
		if (zeroinc > 0) {
			zerobase = input.readInt();
			zeroinc--;
		}
		while(zeroinc-- > 0)
			input.readInt(); // trash additional zeros
		// The map is loaded before the net because the net's width, setMaxIndex, comes from the
		// map's highest index.
		char_map.load(input, net);
		net.setMaxIndex(char_map.getMaxIndex());
		net.readNet(input, signature, netsize, zerobase);
		glossesRefCountInitialized = false;
		return netsize;
	}
	/**
	 * The two header ints count as 8 bytes, added to the sizes that the map and the net report for
	 * what they write.
	 */
	public long writeNodes(DataOutput output) throws IOException, DLTException {
		int written = 0;
		//
		// version 1 data format.
		//
		output.writeInt(1); // version
		output.writeInt(net.getBiggestValue()); // biggest value in the net
		written += 8;

		written += char_map.save(output, net);		
		written += net.writeNet(output);
		return written;
	}
	/**
	 * Same order as readContents: map, then net width, then net. save writes in the same order.
	 */
	public void load(DataInput input) throws IOException, DLTException {
		char_map.load(input, net);
		net.setMaxIndex(char_map.getMaxIndex());
		NetGenericFactory.load(input, net);
		glossesRefCountInitialized = false;
	}
	public long save(DataOutput output) throws IOException, DLTException {
		long cnt = char_map.save(output, net);
		cnt += NetGenericFactory.save(output, net);
		return cnt;
	}
	public boolean getChainPolicy() {
		return false;
	}
	public void setChainPolicy(boolean do_chain) {
	}
	/**
	 * Stays -1 for an instance that was built rather than loaded; readContents sets it to 3 and
	 * reset returns it to -1.
	 */
	private int fileFstFormat = -1; // only applies to a loaded instance (not a newly created)
	public int getFileFSTFormat() {
		return fileFstFormat;
	}
	public boolean isContracted() {
		return true;
	}
	public boolean isModifiable() {
		return true;
	}
	public void contract() throws DLTException {
	}

	/**
	 * The extendedCharset argument is ignored.
	 */
	public void startBuild(boolean extendedCharset) throws DLTException {
		this.startModify();
	}

	public int endBuild() {
		net.endModify();
		return 0;
	}
	public void endReading() {
	}
	/**
	 * The handler's build is started only once. The first time after construction or a load, every
	 * gloss index stored under either gloss transition is passed to glosses.reference, so that the
	 * handler's counts match the net before any edit adds or removes references.
	 */
	public void startModify() throws DLTException {
		net.startModify();
		char_map.startModify();
		if (!glosses.buildStarted()) {
			glosses.startBuild(true);
			glosses.create_collections();
		}
		if (!glossesRefCountInitialized) {
			net.forAllInstances(SPECIAL_VALUE_GLOSS, new NetGeneric.ChangeEncapsulator() {
				public int Apply(int n) throws DLTException {
					return glosses.reference(n);
				}
			});
			net.forAllInstances(SPECIAL_VALUE_GENERIC_GLOSS, new NetGeneric.ChangeEncapsulator() {
				public int Apply(int n) throws DLTException {
					return glosses.reference(n);
				}
			});
			glossesRefCountInitialized = true;
		}
	}
	/**
	 * The net is closed before the glosses, and the map last.
	 */
	public void endModify() {
		net.endModify();
		glosses.endBuild();
		char_map.endModify();
	}

	@Override
	public int getSize() {
		return net.getSize();
	}
	@Override
	public int getSignature() {
		return net.getSignature();
	}
	public String transitionToString(int ch, int node) {
		String ret = ""; //$NON-NLS-1$
		switch (ch) {
		case SPECIAL_VALUE_UNUSED_CHARACTER:
			ret += "*** unused char should not be used ***";
			break;
		case SPECIAL_VALUE_GENERIC_GLOSS:
			return "gengloss->" + glosses.getGlossByIdx(node);
		case SPECIAL_VALUE_GLOSS:
			return "gloss->" + glosses.getGlossByIdx(node); //$NON-NLS-1$
		default:
			char actual_char = char_map.invert(ch);
			if (Character.isJavaIdentifierPart(actual_char))
				ret += actual_char;
			else
				ret += "\\u" + Integer.toHexString(actual_char); //$NON-NLS-1$
			break;
		}
		ret += "->" + node; //$NON-NLS-1$
		if (node < 0 || 
				(ch == SPECIAL_VALUE_GLOSS && glosses.getGlossByIdx(node) == null))
			ret += "*** incorrect link ***";
		return ret;
	}
	/**
	 * Returns false when the net is empty or net.dumpNet reports loops; otherwise prints every
	 * word key and returns true.
	 */
	public boolean dumpNet(PrintStream out) {
		if (net.dumpNet(out) || net.isEmpty()) {
			if (net.isEmpty())
				out.println("Empty dictionary.\n"); //$NON-NLS-1$
			else
				out.println("Dictionary has loops.\n"); //$NON-NLS-1$
			return false;
		}
		out.print("  words in dict: "); //$NON-NLS-1$
		for (Iterator<?> it = iterator(); it.hasNext(); ) {
			@SuppressWarnings(value = {"unchecked"})
			Map.Entry<String, Object> wi = (Map.Entry<String, Object>)(it.next());
			out.print(wi.getKey());
			out.print(' ');
		}
		out.println("\n");
		return true;

	}
	/**
	 * Counts the references each gloss index gets from plain gloss transitions and compares the
	 * counts with the handler's refcounts. The last array cell is kept as a marker for indexes out
	 * of range.
	 */
	boolean checkGlossReferences(final PrintStream out) {
		final int[] grc = new int[glosses.getHighestIndex()+1];
		boolean ml = true;
		try {
			net.forAllInstances(SPECIAL_VALUE_GLOSS, new NetGeneric.ChangeEncapsulator() {
				public int Apply(int n) {
					// Indexes at or past the last cell are reported instead of counted.
					if (n >= grc.length-1) {
						out.println("Invalid gloss index " + n);
						grc[grc.length-1] = -1;
					} else
						grc[n]++;
					// Apply is called only to count here; each instance is handed back the value
					// -2.
					return -2;
				}
			});
		} catch (DLTException e) {
			ml = false;
			e.printStackTrace(out);
		}
		for (int i = 0; i < grc.length-1; ++i) {
			if (glosses.getRefCount(i) != grc[i]) {
				out.println("Gloss refcount mismatch, gloss " + i + 
						", " + glosses.getRefCount(i) + " vs " + grc[i] + " actual references." );
				ml = false;
			}
		}
		return ml;

	}
	/**
	 * The gloss check runs only after the net itself passes. On a mismatch the whole net is dumped
	 * to standard error.
	 */
	public boolean verifyConsistency() {
		// Gloss references are only checked when the char map is not shared with other nets.
		boolean ret = net.verifyConsistency();
		if (ret && !char_map.attachedToMultipleNets()) {
			ret = checkGlossReferences(System.err);
			if (!ret)
				dumpNet(System.err);
		}
		return ret;
	}
	public void dumpNet(PrintStream out, int long_format) {
		net.dumpNet(out, long_format);
	}
	public void printStatistics(PrintStream out) {
		net.printStatistics(out);		
	}
	public void setTransitionToStringMapper(Statistics tts) {
		net.setTransitionToStringMapper(tts);
	}

    @Override
    public void setOwnerDictionary(Dictionary dictionary)
    {
        glosses.setOwnerDictionary(dictionary);
    }
   
    /**
     * An empty net is opened for modification so that later adds find the gloss handler started.
     */
    public final void ensureInitialized() throws DLTException {
        if (net.getSize() == 0)
        	startModify();
	}	

	/**
	 * The extra lookup parameters are ignored by this dictionary.
	 */
	@Override
	public GlossCollection get(CharacterIterator key, int length, int aux, int caseHandling) {
		return get(key, length);
	}

	@Override
	public boolean traverseLongest(CharacterIterator text, MatchBuffer buffer, int lengthLimit, int caseHandling) {
		return traverseLongest(text, buffer);
	}

	@Override
	public int traverse(CharacterIterator text, MatchBuffer buffer, int multitrieParam, int caseHandling) {
		return traverse(text, buffer);
	}

	@Override
	public MultiNet getMultiNet() {
		return this;
	}

	/**
	 * Lists only the links present in the node, gathered once and cached on the first num_trans
	 * call. get_trans, get_char and get_chars read that cache, so num_trans must run first on the
	 * same node.
	 */
	static class NetStagedNode extends NetGenericNode implements Node {
    	public NetStagedNode(DictionaryAccess dic, int node) {
			super(dic, node);
    	}
    	int[] transitions = null;
    	public int num_trans() {
    		if (transitions == null)
    			transitions = dic.net.gatherNodeLinks(node);
    		return transitions.length;
    	}
		public Node get_trans(int index) {
			return new NetStagedNode(dic, dic.net.transitionValue(node, transitions[index]));
		}
    	public char get_char(int index) {
    		assert(index >= 0 && index < num_trans());
    		return dic.characters.invert(transitions[index]);
    	}
    	public String get_chars(int index) {
    		assert(index >= 0 && index < num_trans());
    		char[] chs = new char[1];
    		chs[0] = dic.characters.invert(transitions[index]);
    		return new String(chs);
    	}
		public Node next(char ch) {
			ch = dic.characters.translate(ch);
			if (dic.net.transitionPresent(node, ch))
				return new NetStagedNode(dic, dic.net.transitionValue(node, ch));
    		return null;
		}
		public Node next(CharacterIterator it) {
			char ch = dic.characters.translate(it.current());
			if (dic.net.transitionPresent(node, ch)) {
				it.next();
				return new NetStagedNode(dic, dic.net.transitionValue(node, ch));
			}
			return null;
		}
		/**
		 * On a miss the previous() call is undone with next(), so the iterator is left where it
		 * was.
		 */
		public Node previous(CharacterIterator it) {
			char ch = dic.characters.translate(it.previous());
			if (dic.net.transitionPresent(node, ch))
				return new NetStagedNode(dic, dic.net.transitionValue(node, ch));
			else {
				it.next();
				return null;
			}
		}
	}

	/**
	 * Lists every used character of the map for every node. Transition i is the net index i +
	 * SPECIAL_VALUES_END, so index 0 maps to 4, and get_trans returns null where that link is
	 * absent.
	 */
	static class NetGenericNode implements Node {
		final int node;
        final DictionaryAccess dic;
		NetGenericNode(DictionaryAccess dic, int node) {
			this.node = node;
			this.dic = dic;
		}
        public boolean transitionPossible(char ch) {
            ch = dic.characters.translate(ch);
            return dic.net.transitionPresent(node, ch);
          }
		public Node next(char ch) {
			ch = dic.characters.translate(ch);
			if (dic.net.transitionPresent(node, ch))
				return new NetGenericNode(dic, dic.net.transitionValue(node, ch));
    		return null;
		}
		public Node next(CharacterIterator it) {
			char ch = dic.characters.translate(it.current());
			if (dic.net.transitionPresent(node, ch)) {
				it.next();
				return new NetGenericNode(dic, dic.net.transitionValue(node, ch));
			}
			return null;
		}
		public Node previous(CharacterIterator it) {
			char ch = dic.characters.translate(it.previous());
			if (dic.net.transitionPresent(node, ch))
				return new NetGenericNode(dic, dic.net.transitionValue(node, ch));
			else {
				it.next();
				return null;
			}
		}
		public int num_trans() {
			return dic.characters.getUsedCount();
		}
		public int num_chars() {
			return 1;
		}
		public Node get_trans(int index) {
			index += NetGenericDictionary.SPECIAL_VALUES_END;
			if (dic.net.transitionPresent(node, index))
				return new NetGenericNode(dic, dic.net.transitionValue(node, index));
			return null;    		    		
		}
		public char get_char(int index) {
			assert(index >= 0 && index < num_trans());
			return dic.characters.getUsedChar(index);
		}
		public String get_chars(int index) {
			assert(index >= 0 && index < num_trans());
			char[] chs = new char[1];
			chs[0] = dic.characters.getUsedChar(index);
			return new String(chs);
		}
		public boolean isFinal() {
			return dic.net.transitionPresent(node, NetGenericDictionary.SPECIAL_VALUE_GLOSS) 
					|| dic.net.transitionPresent(node, NetGenericDictionary.SPECIAL_VALUE_GENERIC_GLOSS);
		}
		/**
		 * When both gloss kinds are present, the generic glosses are added into a new
		 * GlossCollection built from the plain one, not into the stored collection.
		 */
		public GlossCollection getGloss() {
			GlossCollection gc = null;
			if (dic.net.transitionPresent(node, NetGenericDictionary.SPECIAL_VALUE_GLOSS))
				gc = dic.glosses.getGlossByIdx(dic.net.transitionValue(node, NetGenericDictionary.SPECIAL_VALUE_GLOSS));
			if (dic.net.transitionPresent(node, NetGenericDictionary.SPECIAL_VALUE_GENERIC_GLOSS)) {
				GlossCollection gc1 = dic.glosses.getGlossByIdx(dic.net.transitionValue(node, NetGenericDictionary.SPECIAL_VALUE_GENERIC_GLOSS));
				if (gc == null)
					gc = gc1;
				else {
					gc = new GlossCollection(gc);
					gc.addAll(gc1);
				}
			}
			return gc;
		}
		/**
		 * With no characters left the node returns itself and consumes nothing.
		 */
		public Node nextRestricted(CharacterIterator it, int charsLeft) {
			if (charsLeft > 0)
				return next(it);
			return this;	
		}
        public void dispose() {
        }
        public int hashCode() {
        	return node;
        }
        /**
         * Only the node index is compared; both nodes are expected to come from the same
         * dictionary access.
         */
        public boolean equals(Object other) {
        	assert(((NetGenericDictionary.NetGenericNode)other).dic == dic);
        	return ((NetGenericDictionary.NetGenericNode)other).node == node;
        }
    }

    /**
     * Bundles the net's read-only view with the shared map and gloss handler, for the node classes
     * to use.
     */
    static class DictionaryAccess {
        final NetGenericReadOnly net;
        final CharacterMap characters;
        final GlossCollectionHandler glosses;
        DictionaryAccess(NetGenericDictionary dic) {
            this.net = dic.net.getReader();
            this.characters = dic.char_map;
            this.glosses = dic.glosses;
        }
    }

    /**
     * Adapts any Node graph to the merger. startCopy follows a chain of nodes that have no
     * characters and a single transition, gathering glosses from the final nodes along it. It
     * stops at the first node with one character per transition, and that node's links become this
     * merger node's links.
     */
    static class LWareMergerNode implements Merger.MergerNode {
        private final Node node;
        private Node tnode;
    	Object gloss, gen_gloss;
    	final CharacterMap char_map;
        GlossProcessor processor;

        LWareMergerNode(Node node, CharacterMap char_map, GlossProcessor processor) {
            this.node = node;
            this.char_map = char_map;
            this.processor = processor;
            gloss = null;
            gen_gloss = null;
        }
        @SuppressWarnings(value = {"unchecked"})
        public boolean startCopy() throws DLTException {
            Node n = node;
        	GlossCollection g = null, g_gen = null;
            for (;;) {
            	if (n.isFinal()) {
            		GlossCollection cc = n.getGloss();
            		if (g == null)
            			g = new GlossCollection();
            		if (g_gen == null) 
            			g_gen = new GlossCollection();
			    	for (Iterator i = cc.iterator(); i.hasNext();) {
			    		Gloss gli = (Gloss)i.next();
			    		// Glosses that carry a MorphRuleGloss inside a MidGloss are split off into
			    		// the generic gloss; all others go to the plain gloss.
			    		if (gli instanceof MidGloss && ((MidGloss)gli).getGloss(MorphRuleGloss.class) != null)
			    			g_gen.add(gli);
			    		else
			    			g.add(gli);
			    	}
            	}
                if (n.num_chars() == 0) {
                    if (n.num_trans() > 1)
                        throw new DLTException(Messages.getString("node.format")); //$NON-NLS-1$
                    n = n.get_trans(0);
                } else if (n.num_chars() > 1)
                		throw new DLTException(Messages.getString("node.format")); //$NON-NLS-1$
                else
                	break;
                if (n == null)
                	break;
            }
            if (g != null && !g.isEmpty())
            	gloss = processor.process(g);
            if (g_gen != null && !g_gen.isEmpty())
            	gen_gloss = processor.process(g_gen);			    	
            tnode = n;
            // Characters of present links are registered in the map so that gatherLinks can
            // translate them.
            if (tnode != null)
                for (int i = 0; i < tnode.num_trans(); i++)
                	if (tnode.get_trans(i) != null)
                		char_map.translateAdding(tnode.get_char(i));
            return true;
        }
        /**
         * Absent links are set to Integer.MAX_VALUE so that sorting moves them to the end, where
         * they are cut off. Example: characters translating to 9, an absent link and 5 give [9,
         * MAX, 5], sorted to [5, 9, MAX] and returned as [5, 9].
         */
        public int[] gatherLinks() {
        	if (tnode==null) 
                        return new int[0];
        		
            int[] ret = new int[tnode.num_trans()];
            int not_present = 0;
            for (int i = 0; i < ret.length; ++i) {
            	ret[i] = char_map.translate(tnode.get_char(i));
            	if (tnode.get_trans(i) == null) {
            		ret[i] = Integer.MAX_VALUE;
            		not_present++;
            	}
            }
            Arrays.sort(ret);
            if (not_present > 0) {
            	int[] new_ret = new int[ret.length - not_present];
            	System.arraycopy(ret, 0, new_ret, 0, new_ret.length);
                return new_ret;        		
            } else
            	return ret;
        }
        public boolean transitionPresent(int trans) {
            // Character indexes are tested by stepping the wrapped node; reserved indexes count as
            // present only when their gloss is non-null.
            if (trans >= SPECIAL_VALUES_END) {
        		if (tnode == null)
        			return false;
           		return tnode.next(char_map.invert(trans)) != null;
        	}
        	return transitionValue(trans) != null;
        }
        @Override
		public Object transitionValue(int gloss) {
            switch (gloss)
            {
            case SPECIAL_VALUE_GLOSS:
                return this.gloss;
            case SPECIAL_VALUE_GENERIC_GLOSS:
                return this.gen_gloss;
            }
        	return null;
        }
        /**
         * The child wraps the next node of the source graph, with the same map and processor.
         */
        public Merger.MergerNode getTransition(int ch) {
        	if (tnode == null)
        		return null;
            Node n_tnode = tnode.next(char_map.invert(ch));
            if (n_tnode != null)
                return new LWareMergerNode(n_tnode, char_map, processor);
            return null;
        }
        public void finalizeCopy() {
        }
        /**
         * Identity follows the wrapped node, so the merger can recognize shared source nodes.
         */
        public int hashCode() {
            return node.hashCode();
        }
        public boolean equals(Object other) {
            return node.equals(((LWareMergerNode)other).node);
        }
        public String toString() {
            return node.toString();
        }
    }    
}
