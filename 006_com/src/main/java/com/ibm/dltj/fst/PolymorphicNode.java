package com.ibm.dltj.fst;

//!
//! Interface common to polymorphic nodes used in n-ary trees with
//! full state tables. All polymorphic nodes must provide access to
//! their type. Classes representing compressed nodes may attach
//! special semantics to specific types. Such nodes are referred
//! as compressed nodes. Otherwise, nodes are referred as regular
//! nodes. Links stored in compressed nodes may bridge over several
//! nodes.
//!
//!
public interface PolymorphicNode extends Node {

	static final String COPYRIGHT = "\n\n(C) Copyright Example Corp. 2003, 2010.\n\n";
	
	// node types
	static final int DLT_NODE_LSEARCH = 1;
	/**
	 * Type codes are compared by value, so each must stay distinct. Only DLT_NODE_CHAIN is a
	 * compressed type, whose links may bridge several nodes.
	 */
	static final int DLT_NODE_BSEARCH = 2;
	static final int DLT_NODE_TABLE = 3;
	static final int DLT_NODE_CHAIN = 4; // compressed
	static final int DLT_NODE_GLOSS = 5;
	static final int DLT_NODE_PTR_GLOSS = 6;
	static final int DLT_NODE_T_TABLE = 7;
	static final int DLT_NODE_FORK = 8;
	static final int DLT_NODE_UNDEF = 9;
	
	//!
	//! Method returns the node's type,  which should have one of 
	//! the values defined above.
	//!
	int getType();
}
