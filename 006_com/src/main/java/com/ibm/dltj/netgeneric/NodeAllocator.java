/*
 * Declares three operations on an int node address, two returning an int and one returning a
 * boolean.
 */
package com.ibm.dltj.netgeneric;

/**
 * Allocates and releases node addresses.
 */
interface NodeAllocator {
  public int allocate(int node_address);
  public int deallocate(int node_address);
  public boolean allocated(int node_address);
  
  public static final String COPYRIGHT =
  "\n\n(C) Copyright IBM Corp. 2003, 2010.\n\n";
}
