/*
 * Presents a MergerNode that has no net counterpart as a build node, copying its payloads and
 * links into the net. startEnumeration lists the present payload indexes below getFirstLinkIndex,
 * followed by the indexes from gatherLinks. depth is then a position in that list, not an index.
 * Each payload is built by merging its object into -1, and each link target becomes another
 * adapter.
 */
package com.ibm.dltj.netgeneric;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.util.IntArray;

class MergerNodeAdapter extends BuildNodeBase implements BuildNode {
    static String copyright() {
    	return "\n\n(C) Copyright Example Vendor 2003, 2010.\n\n";
    }
    
    final NetGeneric net;
    final Merger.MergerNode node;
    IntArray links;

    public MergerNodeAdapter(Merger.MergerNode node, NetGeneric net) {
        this.node = node;
        this.net = net;
    }

    public void startEnumeration() throws DLTException {
        node.startCopy();
        links = new IntArray();
        int links_to_copy = net.getFirstLinkIndex();
        // Payload indexes are checked from 1 upward.
        for (int i = 1; i < links_to_copy; i++) {
            if (node.transitionPresent(i))
                links.add(i);
        }
        int[] additional_links = node.gatherLinks();
        links.addAll(additional_links);
        // Starts at -1 so that the first nextTransition moves to position 0.
        depth = -1;
    }

    public void endEnumeration() {
        super.endEnumeration();
        node.finalizeCopy();
    }

    public BuildNode getChild() throws DLTException {
        // The list position is turned back into the real transition index.
        int index = links.get(depth);
        if (index < net.getFirstLinkIndex()) {
            return makeAssignedNode(net.getPayloadManipulator(index).merge(-1,
                    node.transitionValue(index)));
        }
        return new MergerNodeAdapter(node.getTransition(index), net);
    }

    public int getIndex() {
        return links.get(depth);
    }

    public boolean nextTransition() {
        return ++depth < links.size();
    }

    public int hashCode() { return node.hashCode(); }

    public boolean equals(Object o) {
        MergerNodeAdapter mnode = (MergerNodeAdapter) o;
        return node.equals(mnode.node);
    }

    public String toString() {
        return "<" + node + '>'
               + (assigned_node != Integer.MIN_VALUE ? "A" + assigned_node : "");
    }

}
