// Stand-in for org.eclipse.update.core.IImport of the old Eclipse Update Manager (the members the
// program calls, as in the platform's last release of it).
package org.eclipse.update.core;

/**
 * A prerequisite of a feature (an import of its manifest's requires element): a feature or a
 * plug-in, and the rule its version is matched by.
 */
public interface IImport {

	public static final int KIND_PLUGIN = 0;

	public static final int KIND_FEATURE = 1;

	public static final int RULE_NONE = 0;

	public static final int RULE_PERFECT = 1;

	public static final int RULE_EQUIVALENT = 2;

	public static final int RULE_COMPATIBLE = 3;

	public static final int RULE_GREATER_OR_EQUAL = 4;

	public int getKind();

	public int getRule();

	public VersionedIdentifier getVersionedIdentifier();
}
