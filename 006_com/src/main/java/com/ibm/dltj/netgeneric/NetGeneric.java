package com.ibm.dltj.netgeneric;

import com.ibm.dltj.DLTException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Interface a DLT's internal storage must support in order to interface and
 * configure with the public API.
 * 
 * A generic net has a set of <i>payloads</i> and transitions on <i>indexes</i>.
 * 
 * The {@link NetGenericReadOnly} interface supports all read-only methods to
 * read from the Net.
 */
public interface NetGeneric extends NetGenericReadOnly, Statistics,
		Initializer {

	static String COPYRIGHT = "\n\n(C) Copyright Sample Makers 2003, 2010.\n\n";

	static final int VALUE_REMOVE = -1;
	static final int VALUE_UNCHANGED = -2;
	static final int VALUE_BREAK = -3;

	/**
	 * Define the maximum index.
	 */
	public void setMaxIndex(int maxindex) throws DLTException;

	/**
	 * Check if a transition value is present on a node.
	 * 
	 * @param nodex
	 *            The node's base node address.
	 * @param index
	 *            The transition index.
	 * @return true if transition is present, or false if not.
	 */
	public boolean transitionPresent(int nodex, int index);

	/**
	 * Access a transition's destination node.
	 * 
	 * @param nodex
	 *            The node's base node address.
	 * @param index
	 *            The transition index.
	 * @return The new node reached by following the transition.
	 */
	public int transitionValue(int nodex, int index);

	/**
	 * Take a single transition from a node.
	 * 
	 * @param nodex
	 *            a Node's base address
	 * @param index
	 *            The transition index.
	 */
	public int takeTransition(int nodex, int index, int depth);

	/**
	 * Return the transition-specific payload for a given transition.
	 * 
	 * @param nodex
	 *            The transition's base node.
	 * @param index
	 *            The transition index.
	 * @return The transition's current payload object.
	 * @throws DLTException
	 *             if it goes wrong.
	 */
	public Object getPayload(int nodex, int index, Object blank) throws DLTException;
	
	/**
	 * Modifies the entry reached through <code>where</code>, using
	 * <code>change</code> to produce its new value.
	 * 
	 * @param where
	 *            The trail to get to the transition.
	 * @param change
	 *            helper object that knows how the base is changed.
	 */
	public void modifyEntry(IndexIterator where, ChangeEncapsulator change) throws DLTException;

	/**
	 * Return the size of the net structure.
	 */
	public int getSize();

	/**
	 * Return the value of the signature.
	 */
	public int getSignature();

	/**
	 * The biggest value in use.
	 */
	public int getBiggestValue();

	/**
	 * Read a net from a binary file.
	 * 
	 * @param isMachineState
	 *            The input stream to read from.
	 * @throws IOException
	 *             If it goes wrong.
	 */
	public void readNet(DataInput isMachineState, int min_match_index,
			int nextIndex, int net_id) throws DLTException, IOException;

	/**
	 * Write a net to a binary file.
	 * 
	 * @param out
	 *            The output stream to write to.
	 */
	public long writeNet(DataOutput out) throws IOException;

	/**
	 * Attach a FSA under the given prefix.
	 * 
	 * @param prefix
	 *            The prefix as a index iterator.
	 * @param node
	 *            The digraph to add.
	 */
	public void attachFSA(IndexIterator prefix, Merger.MergerNode node) throws DLTException;

	/**
	 * Attach a FSA under the given prefix.
	 * 
	 * @param prefix
	 *            The prefix as a index iterator.
	 * @param node
	 *            The digraph to add.
	 */
	public void attachFSA(IndexIterator prefix, BuildNode node) throws DLTException;

	/**
	 * Transform the branch reached through <code>R</code>.
	 * 
	 * @param R
	 *            Path from root to the branch.
	 * @param node
	 *            A merger node containing the branching tree to transform.
	 */
	public void transformBranch(IndexIterator R, Merger.MergerNode node) throws DLTException;

	/**
	 * Transform the branch reached through <code>R</code>.
	 * 
	 * @param R
	 *            Path from root to the branch.
	 * @param node
	 *            A build node containing the branching tree to transform.
	 */
	public void transformBranch(IndexIterator R, BuildNode node) throws DLTException;

	/**
	 * Obtain a <code>RegExBuilder</code> you can use to edit the net
	 * structure inside the NetGeneric.
	 */
	public RegExBuilder getRegExBuilder();

	/**
	 * @return True if this net is cyclic.
	 */
	public boolean isCyclic();

	/**
	 * Perform an action on all instances in this NET.
	 * 
	 * @param consumer
	 *            The handler that is applied.
	 */
	public void forAllInstances(int i, ChangeEncapsulator consumer) throws DLTException;

	/**
	 * Obtain a read-only view of this net.
	 */
	public NetGenericReadOnly getReader();

	/**
	 * Make sure modification is started on the net.
	 */
	public void ensureModifyStarted() throws DLTException;

	/**
	 * Obtain the payload manipulator for an index.
	 * 
	 * @param index
	 *            Index for which the manipulator is requested.
	 */
	public PayloadManipulator getPayloadManipulator(int index);

	/**
	 * Set the payload manipulator for an index.
	 * 
	 * @param index
	 *            Index for which a manipulator is set.
	 * @param manipulator
	 *            The manipulator to use.
	 */
	public PayloadManipulator setPayloadManipulator(int index,
			PayloadManipulator manipulator);

	/**
	 * Check if a build node contains data equivalent to this net.
	 * 
	 * @param minimal
	 *            The build node to compare to.
	 * @return true if the data is equivalent.
	 * @throws DLTException
	 *             if it goes wrong.
	 */
	public boolean isEquivalent(BuildNode minimal) throws DLTException;

	/**
	 * Controls the modification of an entry, in particular the formation of the
	 * new payload and what happens to the net entry.
	 */
	public interface ChangeEncapsulator {
		/**
		 * This method modifies the basex of an entry according to need.
		 * 
		 * @param basex
		 *            The old basex.
		 * @return The new basex.
		 */
		public int Apply(int basex) throws DLTException;

		/**
		 * Ignores the old basex, e.g. new Setter(7).Apply(3) returns 7.
		 */
		public static class Setter implements ChangeEncapsulator {
			private int val;

			public Setter(int val) {
				this.val = val;
			}

			public int Apply(int basex) {
				return val;
			}
		}
	}

	/**
	 * The sequence of indexes leading to an entry.
	 */
	public interface IndexIterator {
		/**
		 * Yields 0 at once: the empty path to the root, with 0 ending a path.
		 */
		public final static IndexIterator Root = new EmptyIterator();

		/**
		 * first() restarts the walk; next() continues it.
		 */
		int first();

		int next();

		public static class EmptyIterator implements IndexIterator {
			public int first() {
				return 0;
			}

			public int next() {
				return 0;
			}
		}

		/**
		 * Index iterator over the values of an array.
		 */
		public static class Array implements IndexIterator {
			/**
			 * Adds no terminator, so the array must end with the 0 that ends the path; next() past
			 * the end throws ArrayIndexOutOfBoundsException.
			 */
			private final int[] arr;
			private int pos;

			public Array(int[] arr) {
				this.arr = arr;
			}

			public int first() {
				// Resets pos so the array can be walked again; next() before first() starts at
				// arr[1].
				return arr[pos = 0];
			}

			public int next() {
				return arr[++pos];
			}
		}
	}
}
