/*
 * Merges a net node with a graph of build nodes by handing a pair node to the inherited
 * buildAndIntegrate, which returns the net index of the result. Each NetAndBuildNode enumerates
 * the union of both sides' transitions and yields finished leaves or further pairs. Its equals and
 * hashCode let the engine's node map treat equal pairs as one node, so loops can close.
 */
package com.ibm.dltj.netgeneric;

import com.ibm.dltj.DLTException;

public class BuildNodeMerger extends BuildEngine implements NetGeneric.ChangeEncapsulator {
  static String getCopyright() {
    return "\n\nLicensed Materials - Property of IBM\n"
      + "ASW16ZZ\n"
      + "(C) Copyright IBM Corp. 2003, 2010. All Rights Reserved.\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
  }
  BuildNode rroot;

  BuildNodeMerger(NetGenericImpl net, BuildNode rroot) {
    super(net);
    this.rroot = rroot;
  }

  void reset(BuildNode rroot) {
    this.rroot = rroot;
  }

  public int Apply(int input) throws DLTException {
    if (rroot == null) {
      return input;
    }
    BuildNode brroot = rroot;
    // A net side of -1 is not paired, so the build graph is integrated as it stands.
    if (input != -1) {
      brroot = new NetAndBuildNode(input, rroot);
    }
    return buildAndIntegrate(brroot);
  }

  class NetAndBuildNode extends BuildNodeBase {
    int left;
    BuildNode right;
    /**
     * Index where right's enumerator currently stands, or Integer.MAX_VALUE once right is
     * exhausted; depth is the cursor over the union.
     */
    int next_right;

    public NetAndBuildNode(int left, BuildNode rn) {
      this.left = left;
      this.right = rn;
    }

    public void startEnumeration() throws DLTException {
      right.startEnumeration();
      depth = 0;
      if (right.nextTransition()) {
        next_right = right.getIndex();
      } else {
        next_right = Integer.MAX_VALUE;
      }
    }

    public void endEnumeration() {
      super.endEnumeration();
      right.endEnumeration();
    }

    public BuildNode getChild() throws DLTException {
      int i = depth;
      int l = net.takeTransition(left, i, -1);
      if (next_right > i) {
        // can short circuit, right has no transition here,
        // meaning that left is kept
        return makeAssignedNode(l);
      }
      // Here next_right equals i, so right's enumerator stands on this index and yields the
      // matching child.
      BuildNode r = right.getChild();
      if (i < net.getFirstLinkIndex()) {
        return makeAssignedNode(net.getPayloadManipulator(i).mergeInternal(l, r.getAssignedNode()));
      } else {
        return new NetAndBuildNode(l, r);
      }
    }

    public int getIndex() {
      return depth;
    }

    /**
     * Example: left has transitions at 3 and 7, next_right is 5, and right has nothing after it.
     * From depth 0 the scan stops below 5 and yields 3. Next it reaches 5 and yields it as right's
     * index. Then right is advanced to MAX_VALUE and the scan yields 7.
     */
    public boolean nextTransition() {
      int i = depth + 1;
      if (i > next_right) {
        if (right.nextTransition()) {
          next_right = right.getIndex();
        } else {
          next_right = Integer.MAX_VALUE;
        }
      }
      int lim = Math.min(net.getMaxIndex(), next_right);
      while (i < lim) {
        if (net.transitionPresent(left, i)) {
          depth = i;
          return true;
        }
        i += 1;
      }
      depth = i;
      return (i == next_right);
    }

    public int hashCode() {
      return 31 * right.hashCode() + left;
    }

    public boolean equals(Object o) {
      NetAndBuildNode other = (NetAndBuildNode) o;
      return (left == other.left && right.equals(other.right));
    }

    public String toString() {
      return "<" + left + ',' + right + '>' + (assigned_node != NODE_UNASSIGNED ? "A" + assigned_node : "");
    }
  }
}
