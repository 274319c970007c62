package com.ibm.dltj.netgeneric;

import com.ibm.dltj.DLTException;

/**
 * A build node that may have epsilon transitions in addition to
 * its indexed transitions.
 */
public interface NonDeterministicBuildNode {
  /**
   * Interface fields are implicitly public, static and final, so every implementing class sees
   * this constant. As a compile-time constant, its value is copied into the classes that use it.
   */
  public static final String COPYRIGHT =
  "\n\n(C) Copyright IBM Corp. 2003, 2010.\n\n";

  /** Start an epsilon enumeration of this node. 
   * @throws DLTException 
   * @return true if there is at least one epsilon transition. */
  public boolean startEpsilonEnumeration() throws DLTException;

  /** @return The next epsilon transition or null. */
  public NonDeterministicBuildNode nextEpsilonTransition();

  /** 
   * Start an enumeration of this node. */
  public void startEnumeration() throws DLTException;

  /** 
   * Close an enumeration.
   */
  public void endEnumeration();

  /** 
   * Resume a transition enumeration.
   * @return true if there is another transition.
   */
  public boolean nextTransition();

  /** 
   * @return the index of the current transition.
   */
  public int getIndex();

  /** 
   * @return the child of the current transition.
   * @throws DLTException 
   */
  public Object getChild() throws DLTException;

}
