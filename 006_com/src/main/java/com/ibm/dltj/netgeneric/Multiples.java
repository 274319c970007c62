/*
 * Adds a path of transition sets that ends in a payload at index, under the prefix given by where.
 * MultipleAdder extends that prefix with the leading single, non-optional transitions. As the
 * ChangeEncapsulator, it then either merges the payload into the node reached or builds nodes for
 * the remaining sets and merges them into that node.
 */
package com.ibm.dltj.netgeneric;

import com.ibm.dltj.DLTException;

public class Multiples {
	/**
	 * Adds the given transitions and payload to the end of the existing
	 * automaton.
	 */
	public static void addMultiple(NetGeneric net, NetGeneric.IndexIterator where,
			final int[][] transitions, final boolean[] optional, final int index,
			final Object payload) throws DLTException {
		final NetGenericFullAccess access = (NetGenericFullAccess) net;

		access.ensureModifyStarted();
		class MultipleAdder implements NetGeneric.IndexIterator, NetGeneric.ChangeEncapsulator {
			int pos = -1;

			public int Apply(int base) throws DLTException {
				if (pos == transitions.length)
					return access.getPayloadManipulator(index).merge(base, payload);
				else
					return addMultiple(base);
			}

			int addMultiple(int base) throws DLTException {
				LoopReferenceCounter references = access.getReferences();
				InPlaceMerger merger = access.getInPlaceMerger();

				int chain = access.modifyNode(-1, index, access.getPayloadManipulator(index).merge(
						-1, payload));
				references.addReference(-1, chain);

				// Nodes are built from the last set back to pos, each leading to the chain built
				// so far. Each new node gets its reference before the previous chain's reference
				// is removed.
				for (int i = transitions.length - 1; i >= pos; --i) {
					int newchain = access.addNode(transitions[i], chain, transitions[i].length);
					references.addReference(-1, newchain);

					if (optional != null && optional[i]) {
						int merged = merger.mergeBranches(newchain, chain);

						references.addReference(-1, merged);
						references.removeReference(-1, newchain);
						newchain = merged;
					}
					references.removeReference(-1, chain);
					chain = newchain;
				}
				int newbase = merger.mergeBranches(base, chain);
				references.removeReferenceKeeping(-1, chain, newbase);
				return newbase;
			}

			// Interface IndexIterator

			int getTrans(int trans) {
				// Once the prefix returns 0, each call advances pos. For example, set {3} yields
				// 3, passing the last set yields index, and a multi-index or optional set yields
				// 0, which leaves pos at the first set to build.
				if (trans == 0)
					if (++pos < transitions.length) {
						if (transitions[pos].length == 1 && (optional == null || !optional[pos]))
							trans = transitions[pos][0];
					} else if (pos == transitions.length) {
						trans = index;
					}
				return trans;
			}

			public int first() {
				pos = -1;
				return getTrans(where.first());
			};

			public int next() {
				return getTrans(where.next());
			};
		}
		;

		MultipleAdder adder = new MultipleAdder();
		access.modifyEntry(adder, adder);
	}

	static String copyright() { return NetGeneric.COPYRIGHT; }
}
