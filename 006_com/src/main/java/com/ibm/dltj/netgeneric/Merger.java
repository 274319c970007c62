/*
 * Merges a branch described by a MergerNode tree into a net branch through the build engine. Apply
 * pairs a net node with the root rroot in a NetAndMergerNode. If there is no net node, it wraps
 * the root alone in a MergerNodeAdapter, and if there is no tree it returns the index unchanged.
 * Each build node brackets its enumeration with startCopy and finalizeCopy on its MergerNode,
 * merges payloads through the net's payload manipulators and recurses into link targets.
 * UnchangedNode presents an existing net node as a MergerNode.
 */
package com.ibm.dltj.netgeneric;

import com.ibm.dltj.DLTException;

public class Merger extends BuildEngine implements NetGeneric.ChangeEncapsulator {
    static String getCopyright() {
    	return "\n\nLicensed Materials - Property of Example Vendor\nASW16ZZ\n(C) Copyright Example Vendor 2003, 2010. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
    }

    MergerNode rroot;

    Merger(NetGenericImpl net, MergerNode rroot) {
        super(net);
        this.rroot = rroot;
    }

    void reset(MergerNode rroot) {
        this.rroot = rroot;
    }

    public int Apply(int index) throws DLTException {
        if (rroot == null)
            return index;
        BuildNodeBase rchild;
        if (index == -1)
            rchild = new MergerNodeAdapter(rroot, net);
        else
            rchild = new NetAndMergerNode(index, rroot);
        return buildAndIntegrate(rchild);
    }


    /**
     * transitionValue yields a payload object and getTransition yields the child node. hashCode
     * and equals are redeclared because the build nodes compare and hash by their MergerNode.
     */
    public interface MergerNode {
        boolean startCopy() throws DLTException;

        int[] gatherLinks();

        boolean transitionPresent(int index);

        Object transitionValue(int index) throws DLTException;

        MergerNode getTransition(int index) throws DLTException;

        void finalizeCopy();

        int hashCode();

        boolean equals(Object o);

        class UnchangedNode implements MergerNode {
            final protected NetGeneric net;
            protected int node;

            public UnchangedNode(NetGeneric net, int node) {
                this.net = net;
                this.node = node;
            }

            public boolean startCopy() throws DLTException {
                return true;
            }

            public int[] gatherLinks() {
                return net.gatherNodeLinks(node);
            }

            public boolean transitionPresent(int index) {
                return net.transitionPresent(node, index);
            }

            public Object transitionValue(int index)
                    throws DLTException {
                return net.getPayload(node, index, null);
            }

            public MergerNode getTransition(int index) {
                return new UnchangedNode(net, net.transitionValue(node, index));
            }

            public void finalizeCopy() {
            }

            public int hashCode() {
                final int prime = 31;
                int result = 1;
                result = prime * result + node;
                return result;
            }

            public boolean equals(Object obj) {
                if (this == obj)
                    return true;
                if (obj == null)
                    return false;
                // The class must match exactly, so a subclass instance never equals an
                // UnchangedNode.
                if (getClass() != obj.getClass())
                    return false;
                final UnchangedNode other = (UnchangedNode) obj;
                if (node != other.node)
                    return false;
                return true;
            }
        }
    }


    class NetAndMergerNode extends BuildNodeBase {
        int left;
        MergerNode right;

        public NetAndMergerNode(int index, MergerNode mnode) {
            this.left = index;
            this.right = mnode;
        }

        public void startEnumeration() throws DLTException {
            // startCopy runs before the enumeration begins, and finalizeCopy runs only after the
            // engine's own end handling.
            right.startCopy();
            depth = 0;
        }

        public void endEnumeration() {
            super.endEnumeration();
            right.finalizeCopy();
        }


        public BuildNode getChild() throws DLTException {
            int index = depth;
            int left_transition = net.takeTransition(left, index, -1);
            // Without a right transition, left's target is kept, including -1. Payload indexes
            // merge left's value with right's object, and link indexes recurse on both targets.
            if (!right.transitionPresent(index))
                return makeAssignedNode(left_transition);
            if (index < net.getFirstLinkIndex())
                return makeAssignedNode(net.getPayloadManipulator(index)
                        .merge(left_transition, right.transitionValue(index)));
            return new NetAndMergerNode(left_transition, right
                    .getTransition(index));
        }

        public int getIndex() {
            return depth;
        }

        public boolean nextTransition() {
            // Visits every index below getMaxIndex where either side has a transition, starting
            // after the current one.
            int index = depth + 1;
            int max_index = net.getMaxIndex();
            while (index < max_index) {
                if (net.transitionPresent(left, index)
                        || right.transitionPresent(index)) {
                    depth = index;
                    return true;
                }
                index++;
            }
            return false;
        }

        public int hashCode() {
            return 31 * right.hashCode() + left;
        }

        public boolean equals(Object o) {
            NetAndMergerNode p = (NetAndMergerNode) o;
            return (left == p.left && right.equals(p.right));
        }

        public String toString() {
            return "<" + left + ',' + right + '>'
                   + (assigned_node != Integer.MIN_VALUE ? "A" + assigned_node : "");
        }

    }

}
