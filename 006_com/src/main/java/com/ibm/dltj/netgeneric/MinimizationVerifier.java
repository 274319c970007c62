/*
 * Checks whether an automaton is minimal by refining node classes. Every node, plus -1, starts in
 * class -1, and separateClasses regroups the nodes until no label changes. Two nodes share a group
 * when their raw transition values agree below fli and their targets from fli to mi are in the
 * same class. A group is labelled with the id of its first member found. Any node left with
 * another node's label is reported, and the check returns false.
 */
package com.ibm.dltj.netgeneric;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.util.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MinimizationVerifier {
	final NetGenericFullAccess net;

	/**
	 * class_node is the label used for hashing and equality during a pass, and new_class_node
	 * holds the label being computed in that pass. Because hashing reads only class_node, keys
	 * stay stable within a pass.
	 */
	private class MinimizerNode {
		int node, class_node;
		int new_class_node;

		public MinimizerNode(int node) {
			this.node = node;
		}

		public int hashCode() {
			int result = 1;

			int ti = 1;
			for (; ti < fli; ++ti)
				result = Utils.combineHash(result, ti, net.takeTransition(node, ti, -1));

			// From fli on, two targets match when they are in the same class, even if they are
			// different nodes.
			for (; ti < mi; ++ti) {
				int nodex = net.takeTransition(node, ti, -1);
				result = Utils.combineHash(result, ti, minimizerList.get(nodex).class_node);
			}

			return result;
		}

		public boolean equals(Object obj) {
			MinimizerNode candidate = (MinimizerNode) obj;
			int cnode = candidate.node;

			if (node == cnode)
				return true;

			int ti = 1;
			for (; ti < fli; ++ti)
				if (net.takeTransition(node, ti, -1) != net.takeTransition(cnode, ti, -1))
					return false;

			for (; ti < mi; ++ti) {
				int nodex = net.takeTransition(node, ti, -1);
				int cnodex = net.takeTransition(cnode, ti, -1);

				if (nodex != cnodex && minimizerList.get(nodex).class_node != minimizerList.get(cnodex).class_node)
					return false;
			}

			return true;
		}

		public String toString() {
			return "" + node + "/" + class_node;
		}
	}

	/**
	 * Keyed by node id. The -1 entry lets a -1 target be looked up like any other node.
	 */
	final Map<Integer, MinimizerNode> minimizerList = new HashMap<Integer, MinimizerNode>();

	final int fli;
	final int mi;

	private MinimizationVerifier(NetGeneric net) {
		this.net = (NetGenericFullAccess) net;

		fli = net.getFirstLinkIndex();
		mi = net.getMaxIndex();
	}

	private void separateClasses() {
		Map<MinimizerNode, MinimizerNode> equivalenceMap = new HashMap<MinimizerNode, MinimizerNode>();

		boolean equivalenceChanged;

		do {
			equivalenceChanged = false;
			// Establish equivalence classes from current assumption:
			for (MinimizerNode nn : minimizerList.values()) {
				MinimizerNode prev = equivalenceMap.get(nn);
				if (prev == null) {
					equivalenceMap.put(nn, nn);
					prev = nn;
				}
				// For example, if nodes 5 and 9 compare equal and 5 is met first, both get label
				// 5, and node 9 is later reported as equivalent to node 5.
				nn.new_class_node = prev.node;
				// If we ever set it to a different value than it had then
				// it changed.
				// We need to repeat.
				equivalenceChanged = equivalenceChanged || (nn.new_class_node != nn.class_node);
			}

			if (equivalenceChanged) {
				for (MinimizerNode nn : minimizerList.values()) {
					nn.class_node = nn.new_class_node;
				}
				// Labels have changed, so the stored hashes are stale, and the map must be emptied
				// before the next pass.
				equivalenceMap.clear();
			}
		} while (equivalenceChanged);
	}

	private boolean verifyMinimal() {
		if (!net.getReferences().initialized())
			// Not constructed yet
			return true;
		// Add universal reject
		minimizerList.put(-1, new MinimizerNode(-1));

		try {
			net.forEachNode(new NetGeneric.ChangeEncapsulator() {
				public int Apply(int nodex) throws DLTException {
					minimizerList.put(nodex, new MinimizerNode(nodex));
					return 0;
				}
			});
		} catch (DLTException e) {
			// Report further.
			e.printStackTrace();
			return false;
		}

		// With every node in class -1, the first pass can split nodes only by their raw values
		// below fli.
		int rootIndex = -1;

		// Initialize equivalence to all equal (not distinct)
		Iterator<MinimizerNode> it = minimizerList.values().iterator();
		while (it.hasNext())
			it.next().class_node = rootIndex;

		separateClasses();
		// Verify
		boolean result = true;

		for (MinimizerNode nn : minimizerList.values()) {
			if (nn.node != nn.class_node) {
				result = false;
				System.err.format("Node %d is equivalent to node %d.\n", nn.node, nn.class_node);
			}
		}

		return result;
	}

	public static boolean verifyMinimal(NetGeneric net) {
		return new MinimizationVerifier(net).verifyMinimal();
	}

	static String copyright() { return NetGeneric.COPYRIGHT; }
}
