/*
 * Subtracts one net branch from another and builds the result through the build engine. Apply
 * answers the trivial cases itself. Otherwise it builds from a SubtractNode that pairs the left
 * node with the right root held in rroot. Each SubtractNode walks only left's transitions and
 * recurses into pairs of link targets. rroot has to be set, by the constructor or by reset, before
 * Apply runs, as subtractBranches does.
 */
package com.ibm.dltj.netgeneric;

import com.ibm.dltj.DLTException;

class InPlaceSubtractor extends BuildEngine implements NetGeneric.ChangeEncapsulator {
    static String getCopyright() {
    	return "\n\nLicensed Materials - Property of Example Vendor\nASW16ZZ\n(C) Copyright Example Vendor 2003, 2010. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
    }

    int rroot;

    InPlaceSubtractor(NetGenericImpl net, int rroot) {
        super(net);
        this.rroot = rroot;
    }

    void reset(int rroot) {
        this.rroot = rroot;
    }

    public int Apply(int index) throws DLTException {
        // Subtracting a branch from itself, or subtracting anything from the empty branch -1,
        // gives the empty branch.
        if (index == -1 || index == rroot)
            return -1;
        // With nothing to subtract, the left branch is returned as is and no node is built.
        if (rroot == -1)
            return index;
        return buildAndIntegrate(new SubtractNode(index, rroot));
    }

    public int subtractBranches(int left, int right)
            throws DLTException {
        // rroot must be set before Apply reads it.
        reset(right);
        return Apply(left);
    }


    class SubtractNode extends BuildNodeBase {
        int left;
        int right;

        public SubtractNode(int l, int r) throws DLTException {
            left = l;
            right = r;
        }

        public String toString() {
            return "<" + left + ',' + right + '>'
                   + (assigned_node != Integer.MIN_VALUE ? "A" + assigned_node : "");
        }

        public BuildNode getChild() throws DLTException {
            int index = depth;
            int left_transition = net.takeTransition(left, index, -1);
            int right_transition = net.takeTransition(right, index, -1);

            // For each index: if right has no transition, left's target is kept (left 5 and right
            // -1 give 5). If left is absent, or both sides are 5, the result is -1. Payload
            // indexes subtract the two values, and link indexes recurse on the pair.
            if (right_transition == -1)
                return makeAssignedNode(left_transition);
            if (left_transition == -1 || left_transition == right_transition)
                return makeAssignedNode(-1);
            if (index < net.getFirstLinkIndex())
                return makeAssignedNode(net.getPayloadManipulator(index)
                        .subtractInternal(left_transition, right_transition));
            return new SubtractNode(left_transition, right_transition);
        }

        public int getIndex() {
            return depth;
        }

        public boolean nextTransition() {
            int index = depth;
            int max_index = net.getMaxIndex();
            // Only indexes where left has a transition are visited, since right alone adds nothing
            // to a difference. Reaching getMaxIndex ends the enumeration.
            do {
                index++;
                if (index == max_index) {
                    return false;
                }
            } while (!net.transitionPresent(left, index));
            depth = index;
            return true;
        }

        public void startEnumeration() {
            depth = 0;
        }

        public int hashCode() {
            return 31 * right + left;
        }

        public boolean equals(Object o) {
            // Assumes o is a SubtractNode, and two nodes with the same pair are equal.
            SubtractNode p = (SubtractNode) o;
            return (left == p.left && right == p.right);
        }

    }

}
