/*
 * Holds one compile-time debug switch, which is fixed to false.
 */
package com.ibm.workplace.util.build;

public interface BuildFlag
{
    public static final boolean DEBUG = false;
}
