/*
 * Declares an unchecked exception type that adds no fields, message or behavior.
 */
package com.ibm.amw.rme.impl.analyzer;

/**
 * Extending RuntimeException lets methods throw it without a throws clause.
 */
public class StoppedException extends RuntimeException {}
