package com.ibm.dltj.netgeneric;

import com.ibm.dltj.DLTException;

/**
 * A node of the graph handed to BuildEngine; its depth also serves as visit state during a build.
 */
public interface BuildNode {
  public static String COPYRIGHT = "\n\n(C) Copyright IBM Corp. 2003, 2010.\n\n";

  /** Assigned node value of a node that has no position in the net yet.
   */
  static public final int NODE_UNASSIGNED = Integer.MIN_VALUE;

  /**
   * Depth of a node that has been processed and whose assigned node is final.
   */
  static public final int DEPTH_FINALIZED = Integer.MAX_VALUE;

  /**
   * returns the assigned position in the net
   */
  public int getAssignedNode();

  /**
   * used to set the position in the net
   */
  public void setAssignedNode(int result);

  /**
   * used to keep iterating state.
   */
  public int getDepth();

  /**
   * The engine stores a frame position, a minimizer index or DEPTH_FINALIZED here, and
   * Integer.MIN_VALUE means not yet visited.
   */
  public void setDepth(int depth);

  /** reset the transition enumerator (run before each enumeration).
   */
  public void startEnumeration() throws DLTException;

  /** clean up from enumeration */
  public void endEnumeration();

  /**
   * Move to the next transition.
   */
  public boolean nextTransition();

  /**
   * Get index of new arc
   */
  public int getIndex();

  /**
   * Get child link on new arc
   */
  public BuildNode getChild() throws DLTException;

  /**
   * called by the builder the first time it meets an unassigned node, to obtain the
   * node that stands for it.
   */
  public BuildNode expandNode() throws DLTException;

  /**
   * Mark the enumeration in progress (so we can resume)
   */
  public int markEnumeration();

  /**
   * resume immediately after a marked point.
   */
  public void resumeEnumeration(int pos);
}
