/*
 * Intersects two net nodes by running a pair node through the inherited buildAndIntegrate,
 * returning the net index of the result or -1 when nothing is shared. Each IntersectNode
 * enumerates only the indices where both sides have a transition, and turns each child pair into a
 * leaf or a new pair. Equal pairs compare equal, so the engine's node map merges them and can
 * detect loops. intersectBranches sets rroot, which stays set for later Apply calls.
 */
package com.ibm.dltj.netgeneric;

import com.ibm.dltj.DLTException;

class InPlaceIntersector extends BuildEngine implements NetGeneric.ChangeEncapsulator {
  static String getCopyright() {
    return "\n\nLicensed Materials - Property of IBM\n"
      + "ASW16ZZ\n"
      + "(C) Copyright IBM Corp. 2003, 2010. All Rights Reserved.\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  }
  int rroot;

  InPlaceIntersector(NetGenericImpl net, int rroot) {
    super(net);
    this.rroot = rroot;
  }

  void reset(int rroot) {
    this.rroot = rroot;
  }

  public int Apply(int input) throws DLTException {
    // A node intersected with itself is itself, so no build is needed.
    if (input == rroot) {
      return rroot;
    }
    // When either side is -1 the intersection is empty.
    if (input == -1 || rroot == -1) {
      return -1;
    }
    BuildNode brroot = new IntersectNode(input, rroot);
    return buildAndIntegrate(brroot);
  }

  public int intersectBranches(int left, int right) throws DLTException {
    reset(right);
    return Apply(left);
  }

  class IntersectNode extends BuildNodeBase {
    int left;
    int right;

    public IntersectNode(int left, int right) throws DLTException {
      this.left = left;
      this.right = right;
    }

    public String toString() {
      return "<" + left + ',' + right + '>' + (assigned_node != NODE_UNASSIGNED ? "A" + assigned_node : "");
    }

    public BuildNode getChild() throws DLTException {
      int i = depth;
      int l = net.takeTransition(left, i, -1);
      int r = net.takeTransition(right, i, -1);
      // The engine's removeEmptyLinks drops a -1 child, so that index vanishes from the result;
      // equal targets need no further intersection.
      if (l == -1 || r == -1) {
        // can short circuit, intersection has 0 essentially
        return makeAssignedNode(-1);
      } else if (l == r) {
        return makeAssignedNode(r);
      } else if (i < net.getFirstLinkIndex()) {
        return makeAssignedNode(net.getPayloadManipulator(i).intersectInternal(l, r));
      } else {
        return new IntersectNode(l, r);
      }
    }

    public int getIndex() {
      return depth;
    }

    /**
     * Scans upward from the cursor and returns false at getMaxIndex. For example, with left
     * present at 2 and 4 and right at 4 and 6, starting from depth 0 only 4 is yielded.
     */
    public boolean nextTransition() {
      int next = depth;
      int lim = net.getMaxIndex();
      for (;;) {
        next += 1;
        if (next == lim) {
          return false;
        }
        if (net.transitionPresent(left, next) && net.transitionPresent(right, next)) {
          depth = next;
          return true;
        }
      }
    }

    public void startEnumeration() {
      depth = 0;
    }

    public int hashCode() {
      return 31 * right + left;
    }

    public boolean equals(Object o) {
      IntersectNode other = (IntersectNode) o;
      return left == other.left && right == other.right;
    }
  } // end class IntersectNode
}
