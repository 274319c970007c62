/*
 * Empty common supertype for evaluation results such as property references.
 */
package com.ibm.jscript.types;

public abstract class FBSResult {
}
