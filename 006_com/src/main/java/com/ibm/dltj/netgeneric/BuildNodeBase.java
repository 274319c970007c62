/*
 * Gives the default build node, which has no transitions and expands to itself. Its depth field
 * holds the engine's traversal marks and, between startEnumeration and endEnumeration, the
 * enumeration cursor of subclasses. New nodes start unvisited and unassigned, while
 * makeAssignedNode yields leaves already placed in the net.
 */
package com.ibm.dltj.netgeneric;

import com.ibm.dltj.DLTException;

public class BuildNodeBase implements BuildNode {
  public static final String COPYRIGHT = "\n\n(C) Copyright IBM Corp. 2003, 2010.\n\n";

  protected int depth = Integer.MIN_VALUE;
  int assigned_node = Integer.MIN_VALUE;

  public int getAssignedNode() {
    return assigned_node;
  }

  public int getDepth() {
    return depth;
  }

  public void setDepth(int depth) {
    this.depth = depth;
  }

  public void setAssignedNode(int assigned_node) {
    this.assigned_node = assigned_node;
  }

  public BuildNode getChild() throws DLTException {
    return null;
  }

  public int getIndex() {
    return 0;
  }

  public boolean nextTransition() {
    return false;
  }

  public void startEnumeration() throws DLTException {
    depth = -1;
  }

  /**
   * Back to the unvisited mark once enumeration ends; buildAndIntegrate sets the real traversal
   * depth right after buildNode returns.
   */
  public void endEnumeration() {
    depth = Integer.MIN_VALUE;
  }

  public String toString() {
    return "A" + assigned_node;
  }

  public BuildNode expandNode() throws DLTException {
    return this;
  }

  protected static BuildNode makeAssignedNode(int assigned_node) {
    BuildNode result = new BuildNodeBase();
    result.setAssignedNode(assigned_node);
    // A finalized depth makes the engine treat the leaf as done, and its assigned index keeps
    // remapNode from expanding it.
    result.setDepth(DEPTH_FINALIZED);
    return result;
  }

  /**
   * Mark the enumeration in progress (so we can resume)
   */
  public int markEnumeration() {
    return depth;
  }

  /**
   * resume immediately after a marked point.
   */
  public void resumeEnumeration(int pos) {
    depth = pos;
  }
}
