/*
 * Presents a set of non-deterministic build nodes as one deterministic build node, in the manner
 * of subset construction. expandNode grows the set to its epsilon closure. startEnumeration reads
 * every member's transitions once into transition_map, keyed by transition index. nextTransition,
 * getIndex and getChild then walk that map in index order, and endEnumeration drops it unless
 * markEnumeration was called first. Targets that several members reach at one link index become a
 * nested adapter, which is itself expanded when the builder reaches it.
 */
package com.ibm.dltj.netgeneric;

import com.ibm.dltj.DLTException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adapt a non-deterministic node into a deterministic one.
 *
 *
 */
public class NonDeterministicNodeAdapter extends BuildNodeBase {
    static String copyright() {
        return "\n\n(C) Copyright Sample Vendor 2003, 2010.\n\n";
    }

    NetGeneric net;
    /**
     * Member nodes this adapter stands for; hashCode and equals use only this set, so two adapters
     * over the same members compare equal.
     */
    Set<NonDeterministicBuildNode> nodes;
    /**
     * Filled by startEnumeration: maps a transition index to a payload Integer, a BuildNode, or an
     * adapter that gathers several targets.
     */
    Map<Integer,Object> transition_map;
    /**
     * Set by markEnumeration and never cleared in this class; while it is set, endEnumeration
     * keeps transition_map.
     */
    boolean marked = false;



    public NonDeterministicNodeAdapter(
        NonDeterministicBuildNode node,
        NetGeneric net)
    {
        this.net = net;
        nodes = new HashSet<NonDeterministicBuildNode>();
        nodes.add(node);
    }



    /**
     * Keeps the given set itself, so additions made through adapter.nodes in a parent's
     * startEnumeration land in this set.
     */
    public NonDeterministicNodeAdapter(
        Set<NonDeterministicBuildNode> nodes,
        NetGeneric net)
    {
        this.net = net;
        this.nodes = nodes;
    }



    /**
     * Follows epsilon edges from every member, then repeatedly from the nodes found in the
     * previous round, until a round finds nothing new. If the first pass finds nothing, this
     * adapter is returned unchanged; otherwise a new adapter over the whole closure is returned.
     * Example: members {A} with epsilon edges A to B and B to C: pass one adds B, round one adds
     * C, round two adds nothing, giving {A,B,C}.
     */
    @Override
    public BuildNode expandNode()
        throws DLTException
    {
        Set closure = null;
        List newNodes = null;
        for (NonDeterministicBuildNode node : nodes) {
            if (node.startEpsilonEnumeration()) {
                if (closure == null) {
                    closure = new HashSet(nodes.size() + 8);
                    closure.addAll(nodes);
                }
                NonDeterministicBuildNode next;
                while ((next = node.nextEpsilonTransition()) != null) {
                    if (closure.add(next)) {
                        if (newNodes == null) {
                            newNodes = new ArrayList();
                        }
                        newNodes.add(next);
                    }
                }
            }
        }
        if (newNodes == null) {
            return this;
        }

        List altNodes = new ArrayList();
        do {
            List swap = newNodes;
            newNodes = altNodes;
            altNodes = swap;
            newNodes.clear();
            for (NonDeterministicBuildNode node : (List<NonDeterministicBuildNode>)altNodes) {
                if (node.startEpsilonEnumeration()) {
                    NonDeterministicBuildNode next;
                    while ((next = node.nextEpsilonTransition()) != null) {
                        if (closure.add(next)) {
                            newNodes.add(next);
                        }
                    }
                }
            }
        } while (! newNodes.isEmpty());

        return new NonDeterministicNodeAdapter(closure, net);
    }



    /**
     * A stored Integer is a payload and becomes a node through makeAssignedNode; any other value
     * is already a BuildNode, nested adapters included.
     */
    @Override
    public BuildNode getChild()
        throws DLTException
    {
        Object target = transition_map.get(depth);
        if (target instanceof Integer) {
            return makeAssignedNode((Integer)target);
        } else {
            return (BuildNode)target;
        }
    }



    @Override
    public int getIndex() {
        return depth;
    }



    /**
     * depth is advanced before it is tested, so the first call after startEnumeration looks at
     * index 1; indexes with no entry are skipped, and false comes back at net.getMaxIndex().
     */
    @Override
    public boolean nextTransition() {
        while (true) {
            depth++;
            if (depth == net.getMaxIndex()) {
                return false;
            }
            if (transition_map.get(depth) != null) {
                return true;
            }
        }
    }



    @Override
    public void startEnumeration()
        throws DLTException
    {
        transition_map = new HashMap<Integer,Object>();

        for (NonDeterministicBuildNode node : nodes) {
            node.startEnumeration();
            while (node.nextTransition()) {
                Object child = node.getChild();
                if (child == null)
                    continue;
                int index = node.getIndex();
                Object existing = transition_map.get(index);
                if (existing != null) {
                    // Indexes below the first link index hold payload Integers, not nodes, so two
                    // members ending at the same index have their payloads combined by that
                    // index's manipulator.
                    if (index < net.getFirstLinkIndex()) {
                        // Tail merger case.
                        Integer incoming = (Integer)child;
                        Integer current = (Integer)existing;
                        Integer merged = net.getPayloadManipulator(index).mergeInternal(incoming, current);
                        transition_map.put(index, merged);
                    } else {
                        // At a link index both targets are kept: the first collision replaces the
                        // stored value with an adapter over it, and later collisions add to that
                        // adapter's set.
                        NonDeterministicNodeAdapter adapter;
                        if (existing instanceof NonDeterministicNodeAdapter) {
                            adapter = (NonDeterministicNodeAdapter)existing;
                        } else {
                            adapter = new NonDeterministicNodeAdapter(nonDeterministicNode(existing), net);
                            transition_map.put(index, adapter);
                        }
                        adapter.nodes.add(nonDeterministicNode(child));
                    }
                } else {
                    // A lone non-deterministic target is wrapped so getChild can return it as a
                    // BuildNode.
                    if (child instanceof NonDeterministicBuildNode) {
                        transition_map.put(index, new NonDeterministicNodeAdapter((NonDeterministicBuildNode)child, net));
                    } else {
                        assert (child instanceof Integer || child instanceof BuildNode);
                        transition_map.put(index, child);
                    }
                }
            }
            node.endEnumeration();
        }
        depth = 0;
    }



    /**
     * Converts a stored map value into a member for an adapter's set: payloads through
     * makeAssignedNode, plain BuildNodes through NDWrapper.
     */
    static private NonDeterministicBuildNode nonDeterministicNode( Object n ) {
        if (n instanceof NonDeterministicBuildNode)
            return (NonDeterministicBuildNode)n;

        BuildNode node;
        if (n instanceof Integer) {
            node = makeAssignedNode((Integer)n);
        } else {
            node = (BuildNode)n;
        }

        return new NDWrapper(node);
    }



    @Override
    public void endEnumeration() {
        super.endEnumeration();
        if (! marked) {
            transition_map = null;
        }
    }



    @Override
    public int markEnumeration() {
        marked = true;
        return super.markEnumeration();
    }

    @Override
    public String toString() {
        return nodes.toString() + (assigned_node != Integer.MIN_VALUE ? "A" + assigned_node : "");
    }

    @Override
    public int hashCode() {
        return nodes.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (getClass() != other.getClass())
            return false;
        NonDeterministicNodeAdapter adapter = (NonDeterministicNodeAdapter)other;
        return nodes.equals(adapter.nodes);
    }



    /**
     * Lets an ordinary BuildNode sit in an adapter's member set: it reports no epsilon
     * transitions, so nextEpsilonTransition is never reached, and passes enumeration calls through
     * to bn.
     */
    static class NDWrapper implements NonDeterministicBuildNode {
        BuildNode bn;

        public NDWrapper( BuildNode bn ) {
            this.bn = bn;
        }

        public boolean startEpsilonEnumeration()
            throws DLTException
        {
            return false;
        }

        public NonDeterministicBuildNode nextEpsilonTransition() {
            assert false;
            return null;
        }

        public void startEnumeration()
            throws DLTException
        {
            bn.startEnumeration();
        }

        public Object getChild()
        throws DLTException
        {
            return bn.getChild();
        }

        public int getIndex() {
            return bn.getIndex();
        }

        public boolean nextTransition() {
            return bn.nextTransition();
        }

        public void endEnumeration() {
            bn.endEnumeration();
        }
    }

}
