/*
 * Merges two net nodes into the union of their transitions by running a MergeNode pair through the
 * inherited buildAndIntegrate, which returns the net index of the result. Trivial cases return one
 * side directly. Each pair yields a leaf where one side alone decides the child, and a new pair
 * where both sides differ. mergeBranches sets rroot, which stays set for later Apply calls.
 */
package com.ibm.dltj.netgeneric;

import com.ibm.dltj.DLTException;

class InPlaceMerger extends BuildEngine implements NetGeneric.ChangeEncapsulator {
  static String getCopyright() {
    return "\n\nLicensed Materials - Property of IBM\n"
      + "ASW16ZZ\n"
      + "(C) Copyright IBM Corp. 2003, 2010. All Rights Reserved.\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  }
  int rroot;

  InPlaceMerger(NetGenericImpl net, int rroot) {
    super(net);
    this.rroot = rroot;
  }

  void reset(int rroot) {
    this.rroot = rroot;
  }

  public int Apply(int input) throws DLTException {
    // Merging with -1 or with itself leaves rroot unchanged.
    if (input == -1 || input == rroot) {
      return rroot;
    }
    if (rroot == -1) {
      return input;
    }
    BuildNode brroot = new MergeNode(input, rroot);
    return buildAndIntegrate(brroot);
  }

  public int mergeBranches(int left, int right) throws DLTException {
    reset(right);
    return Apply(left);
  }

  class MergeNode extends BuildNodeBase {
    int left;
    int right;

    public MergeNode(int left, int right) throws DLTException {
      this.left = left;
      this.right = right;
    }

    public String toString() {
      return "<" + left + ',' + right + '>' + (assigned_node != NODE_UNASSIGNED ? "A" + assigned_node : "");
    }

    public BuildNode getChild() throws DLTException {
      int i = depth;
      int l = net.takeTransition(left, i, -1);
      int r = net.takeTransition(right, i, l);  // r falls back to l where right has no transition
      // Leaf cases: when l is -1 the fallback is -1 too, so r is right's target or -1; when l
      // equals r, right either matches or lacks the transition. For example, a left target of 12
      // and no right transition gives r of 12 and the leaf 12.
      if (l != -1 && l != r) {
        if (i < net.getFirstLinkIndex()) {
          return makeAssignedNode(net.getPayloadManipulator(i).mergeInternal(l, r));
        } else {
          return new MergeNode(l, r);
        }
      } else {
        return makeAssignedNode(r);
      }
    }

    public int getIndex() {
      return depth;
    }

    public boolean nextTransition() {
      int next = depth;
      int lim = net.getMaxIndex();
      do {
        next += 1;
        if (next == lim) {
          return false;
        }
      } while (!(net.transitionPresent(left, next) || net.transitionPresent(right, next)));
      depth = next;
      return true;
    }

    public void startEnumeration() {
      depth = 0;
    }

    public int hashCode() {
      return 31 * right + left;
    }

    public boolean equals(Object o) {
      MergeNode other = (MergeNode) o;
      return left == other.left && right == other.right;
    }
  }
}
