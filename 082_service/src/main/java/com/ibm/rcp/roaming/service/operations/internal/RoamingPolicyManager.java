/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.ibm.rcp.roaming.service.operations.internal;

public class RoamingPolicyManager {
}
