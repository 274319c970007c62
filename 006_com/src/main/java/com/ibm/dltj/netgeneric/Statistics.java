package com.ibm.dltj.netgeneric;

import java.io.PrintStream;

/**
 * an interface for statistics and debugging output about a network
 */
public interface Statistics {
    /**
     * Interface fields are implicitly public, static and final, so every implementation sees this
     * string.
     */
    static final String COPYRIGHT = "\n\n(C) Copyright Example Corp. 2003, 2010.\n\n";
	/**
	 * check the network for internal consistency
	 */
	boolean verifyConsistency();
	
	/**
	 * really want to dump a huge structure to the PrintStream
	 * @param ps
	 * @param max_nodes
	 */
	public void dumpNet(final PrintStream ps, final int max_nodes);
	
	/**
	 * dump a human readable version of the network to a printstream
	 * @param ps print stream to receive a network dump
	 * @return true if the dump was limited in size
	 */
	public boolean dumpNet(final PrintStream ps);
	
	/**
	 * print some useful statistics about the NetGeneric object to a PrintStream.
	 * @param ps
	 */
	public void printStatistics(final PrintStream ps);
	
	
    /**
     * charactizers need to be converted into strings
     * @param mapper allows the transition to character mapping to be subsituted
     */
    void setTransitionToStringMapper(Statistics mapper);

    /**
     * get a string representing a transition for a node
     * @param node node to calculate transition for
     * @param idx index of transition to translate
     * @return character as a string
     */
    public String transitionToString(final int node, final int idx);
}
