/*
 * Builds net branches that close loops. From a start node, it merges in loop_base wherever a
 * node's index-1 payload set contains loop_id, and it strips that id from the merged set.
 * Loop-nest sets live in a shared SetIndex and reach the net as payloads through LoopIVManip.
 * attachLoopEnds and attachTrail store loop_base and loop_id in fields before building, because
 * every LoopMakeNode reads them during the build. Each LoopMakeNode stands for a list of net nodes
 * that are merged into one.
 */
package com.ibm.dltj.netgeneric;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.util.IntArray;
import com.ibm.dltj.util.SetIndex;

import java.util.BitSet;

public class LoopMaker extends BuildEngine {
    static String getCopyright() {
    	return "\n\n(C) Copyright Example Vendor 2003, 2010.\n\n";
    }

    final SetIndex loop_nests;
    final PayloadManipulator ivmanip;

    int loop_base;
    int loop_id;
    long last_printout_time;

    private LoopMaker(NetGenericImpl net, SetIndex loop_nests) {
        super(net);
        this.loop_nests = loop_nests;
        ivmanip = new LoopIVManip(loop_nests);
    }

    LoopMaker(NetGenericImpl net) {
        this(net, new SetIndex());
    }

    PayloadManipulator getPayloadManipulator() {
        return ivmanip;
    }

    /**
     * Returns the SetIndex id of a new set that holds only starter.
     */
    int allocateLoopNest(int starter) {
        return loop_nests.add(SetIndex.EMPTYSET, starter);
    }

    int attachLoopEnds(int loop_base, int loop_id) throws DLTException {
        this.loop_base = loop_base;
        this.loop_id = loop_id;
        return buildAndIntegrate(new LoopMakeNode(loop_base));
    }

    int attachTrail(int x, int loop_base, int loop_id) throws DLTException {
        this.loop_base = loop_base;
        this.loop_id = loop_id;
        return buildAndIntegrate(new LoopMakeNode(x));
    }

    /**
     * Adapts loop-nest sets to the payload interface. Values are SetIndex ids, reference and
     * dereference do nothing, and each set operation goes straight to the SetIndex, with the
     * object forms taking a BitSet.
     */
    static final class LoopIVManip implements PayloadManipulator {
        final SetIndex loopNests;

        LoopIVManip(SetIndex loopNests) {
            this.loopNests = loopNests;
        }

        public int reference(int x) {
            return x;
        }

        public void dereference(int x) {
        }

        public Object getObject(int x) throws DLTException {
            return loopNests.getSet(x);
        }

        public int mergeInternal(int left, int right) throws DLTException {
            return loopNests.merge(left, right);
        }

        public int merge(int left, Object obj) throws DLTException {
            return loopNests.merge(left, (BitSet) obj);
        }

        public int intersectInternal(int left, int right) throws DLTException {
            return loopNests.intersect(left, right);
        }

        public int intersect(int left, Object obj) throws DLTException {
            return loopNests.intersect(left, (BitSet) obj);
        }

        public int subtractInternal(int left, int right) throws DLTException {
            return loopNests.subtract(left, right);
        }

        public int subtract(int left, Object obj) throws DLTException {
            return loopNests.subtract(left, (BitSet) obj);
        }
    }

    class LoopMakeNode extends BuildNodeBase {
        final IntArray nodes;

        public LoopMakeNode(int initial) throws DLTException {
            // If the index-1 set of initial contains loop_id, loop_base joins the node list, so
            // the build carries on from the loop's base.
            if (net.transitionPresent(initial, 1)
                    && loop_nests.contains(net.transitionValue(initial, 1),
                            loop_id)) {
                nodes = new IntArray(2);
                nodes.add(initial);
                nodes.add(loop_base);
            } else {
                nodes = new IntArray(1);
                nodes.add(initial);
            }
        }

        /**
         * Reports whether any member node has a transition at index.
         */
        private boolean hasTransition(int index) {
            for (int i = 0; i < nodes.size(); i++)
                if (net.transitionPresent(nodes.get(i), index))
                    return true;
            return false;
        }

        private LoopMakeNode(IntArray nodes) {
            this.nodes = nodes;
            // the loop_base must be linked into the same set; the caller
            // reserves room in the array for it
            for (int i = 0; i < nodes.size(); i++)
                if (net.transitionPresent(nodes.get(i), 1)
                        && loop_nests.contains(net.transitionValue(nodes
                                .get(i), 1), loop_id)) {
                    nodes.add(loop_base);
                    break;
                }
            // Duplicates are removed, for example when loop_base was already a member.
            nodes.removeDuplicates();
        }

        public BuildNode getChild() throws DLTException {
            int index = depth;
            if (index < net.getFirstLinkIndex()) {
                // The payload values of every member node present at this index are merged,
                // starting from -1 for none.
                int merged_value = -1;
                for (int i = 0; i < nodes.size(); i++) {
                    int base = nodes.get(i);
                    if (net.transitionPresent(base, index)) {
                        merged_value = net.getPayloadManipulator(index)
                                .mergeInternal(merged_value,
                                        net.transitionValue(base, index));
                    }
                }
                // loop_id is removed from the merged index-1 set, so the built node no longer
                // carries it.
                if (index == 1)
                    merged_value = loop_nests.remove(merged_value, loop_id);
                return makeAssignedNode(merged_value);
            }

            // Capacity is one more than the member count, which leaves room for the loop_base the
            // private constructor may add.
            IntArray selected_node_set = new IntArray(nodes.size() + 1);
            for (int i = 0; i < nodes.size(); i++) {
                if (net.transitionPresent(nodes.get(i), index))
                    selected_node_set.add(net.transitionValue(nodes.get(i),
                            index));
            }
            // The targets of all members at this link index become a new merged node, and it is
            // checked again for loop ends.
            return new LoopMakeNode(selected_node_set);
        }

        public int getIndex() {
            return depth;
        }

        public boolean nextTransition() {
            int index = depth;
            int max_index = net.getMaxIndex();
            // Visits every index used by any member node, stopping at getMaxIndex.
            do {
                index++;
                if (index == max_index) {
                    return false;
                }
            } while (!hasTransition(index));
            depth = index;
            return true;
        }

        public void startEnumeration() {
            depth = 0;
        }

        public String toString() {
            return "<" + nodes + '>'
                   + (assigned_node != Integer.MIN_VALUE ? "A" + assigned_node : "");
        }

        /**
         * Equality and hashing follow the member list, including its order.
         */
        public int hashCode() {
            return nodes.hashCode();
        }

        public boolean equals(Object o) {
            LoopMakeNode p = (LoopMakeNode) o;
            return nodes.equals(p.nodes);
        }
    }
}
