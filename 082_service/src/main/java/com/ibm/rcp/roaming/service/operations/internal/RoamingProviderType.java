/*
 * Models the kind of a roaming provider as one of nine fixed instances, each holding a key string,
 * and turns configuration text into those instances. Callers get a type from
 * toRoamingOperationType and compare types with equals. Like hashCode, equals works only on the
 * key text, so two objects with the same key count as the same type.
 */
package com.ibm.rcp.roaming.service.operations.internal;

import com.ibm.rcp.roaming.service.interfaces.IRoamingProviderType;

/**
 * The implementation of {@link IRoamingProviderType}.
 */
public class RoamingProviderType implements IRoamingProviderType {

  /**
   * The key strings are what toString returns and what toRoamingOperationType matches against, so
   * changing one changes which text maps to that type.
   */
  private final static String ROAMING_PROVIDER_TYPE_PRE_TRANSPORT_KEY = "ROAMING_PROVIDER_TYPE_PRE_TRANSPORT";//$NON-NLS-1$
  private final static String ROAMING_PROVIDER_TYPE_POST_TRANSPORT_KEY = "ROAMING_PROVIDER_TYPE_POST_TRANSPORT";//$NON-NLS-1$
  private final static String ROAMING_PROVIDER_TYPE_TRANSPORT_KEY = "ROAMING_PROVIDER_TYPE_TRANSPORT";//$NON-NLS-1$
  private final static String ROAMING_PROVIDER_TYPE_CLEANUP_KEY = "ROAMING_PROVIDER_TYPE_CLEANUP";//$NON-NLS-1$
  private final static String ROAMING_PROVIDER_TYPE_COLLECT_AND_RESTORE_PROVIDER_KEY = "ROAMING_PROVIDER_TYPE_COLLECT_AND_RESTORE_PROVIDER";//$NON-NLS-1$
  private final static String ROAMING_PROVIDER_TYPE_SETTINGS_KEY = "ROAMING_PROVIDER_TYPE_SETTINGS";//$NON-NLS-1$
  private final static String ROAMING_PROVIDER_TYPE_UNKNOWN_KEY = "ROAMING_PROVIDER_TYPE_UNKNOWN";//$NON-NLS-1$
  private final static String ROAMING_PROVIDER_TYPE_VETO_KEY = "ROAMING_PROVIDER_TYPE_VETO";//$NON-NLS-1$
  private final static String ROAMING_PROVIDER_TYPE_LIFE_CYCLE_KEY = "ROAMING_PROVIDER_TYPE_LIFE_CYCLE";//$NON-NLS-1$

  public final static RoamingProviderType ROAMING_PROVIDER_TYPE_COLLECT_AND_RESTORE_PROVIDER = new RoamingProviderType(
      ROAMING_PROVIDER_TYPE_COLLECT_AND_RESTORE_PROVIDER_KEY);

  public final static RoamingProviderType ROAMING_PROVIDER_TYPE_PRE_TRANSPORT = new RoamingProviderType(
      ROAMING_PROVIDER_TYPE_PRE_TRANSPORT_KEY);

  public final static RoamingProviderType ROAMING_PROVIDER_TYPE_POST_TRANSPORT = new RoamingProviderType(
      ROAMING_PROVIDER_TYPE_POST_TRANSPORT_KEY);

  public final static RoamingProviderType ROAMING_PROVIDER_TYPE_TRANSPORT = new RoamingProviderType(
      ROAMING_PROVIDER_TYPE_TRANSPORT_KEY);

  public final static RoamingProviderType ROAMING_PROVIDER_TYPE_CLEANUP = new RoamingProviderType(
      ROAMING_PROVIDER_TYPE_CLEANUP_KEY);

  public final static RoamingProviderType ROAMING_PROVIDER_TYPE_UNKNOWN = new RoamingProviderType(
      ROAMING_PROVIDER_TYPE_UNKNOWN_KEY);

  public final static RoamingProviderType ROAMING_PROVIDER_TYPE_SETTINGS = new RoamingProviderType(
      ROAMING_PROVIDER_TYPE_SETTINGS_KEY);

  public final static RoamingProviderType ROAMING_PROVIDER_TYPE_LIFE_CYCLE = new RoamingProviderType(
      ROAMING_PROVIDER_TYPE_LIFE_CYCLE_KEY);

  public final static RoamingProviderType ROAMING_PROVIDER_TYPE_VETO = new RoamingProviderType(
      ROAMING_PROVIDER_TYPE_VETO_KEY);

  private String _providerType = null;

  /**
   * Private, so the nine public constants are the only instances, and each key is non-null.
   */
  private RoamingProviderType(String roamingProviderType) {
    _providerType = roamingProviderType;
  }

  /**
   * @param roamingProviderType
   * @return True if a match is found to this providertype; otherwise false
   */
  public boolean equals(IRoamingProviderType roamingProviderType) {

    // The three null checks cover every case in which either side is null, so the final compare
    // never dereferences a null.
    if (roamingProviderType == null && _providerType == null)
      return true;

    if (roamingProviderType == null && _providerType != null)
      return false;

    if (roamingProviderType != null && _providerType == null)
      return false;

    // Case-sensitive: a type whose toString returns ROAMING_PROVIDER_TYPE_VETO matches VETO, but
    // one returning roaming_provider_type_veto does not, unlike in toRoamingOperationType.
    return _providerType.equals(roamingProviderType.toString());
  }

  @Override
  public String toString() {
    return _providerType;
  }

  @Override
  public int hashCode() {
    // Hashes the same key that equals compares, so types that are equal by key hash alike.
    return _providerType.hashCode();
  }

  /**
   * Compares the text with each key, ignoring case. The keys differ even when case is ignored, so
   * at most one check matches and their order does not change the result. For example,
   * "Roaming_Provider_Type_Settings" returns ROAMING_PROVIDER_TYPE_SETTINGS.
   */
  public static IRoamingProviderType toRoamingOperationType(String roamingOperationType) {
    // A null name maps to the unknown type instead of failing.
    if (roamingOperationType == null)
      return ROAMING_PROVIDER_TYPE_UNKNOWN;

    if (ROAMING_PROVIDER_TYPE_CLEANUP.toString().equalsIgnoreCase(roamingOperationType))
      return ROAMING_PROVIDER_TYPE_CLEANUP;

    if (ROAMING_PROVIDER_TYPE_PRE_TRANSPORT.toString().equalsIgnoreCase(roamingOperationType))
      return ROAMING_PROVIDER_TYPE_PRE_TRANSPORT;

    if (ROAMING_PROVIDER_TYPE_POST_TRANSPORT.toString().equalsIgnoreCase(roamingOperationType))
      return ROAMING_PROVIDER_TYPE_POST_TRANSPORT;

    if (ROAMING_PROVIDER_TYPE_TRANSPORT.toString().equalsIgnoreCase(roamingOperationType))
      return ROAMING_PROVIDER_TYPE_TRANSPORT;

    if (ROAMING_PROVIDER_TYPE_COLLECT_AND_RESTORE_PROVIDER.toString().equalsIgnoreCase(
        roamingOperationType))
      return ROAMING_PROVIDER_TYPE_COLLECT_AND_RESTORE_PROVIDER;

    if (ROAMING_PROVIDER_TYPE_SETTINGS.toString().equalsIgnoreCase(roamingOperationType))
      return ROAMING_PROVIDER_TYPE_SETTINGS;

    if (ROAMING_PROVIDER_TYPE_VETO.toString().equalsIgnoreCase(roamingOperationType))
      return ROAMING_PROVIDER_TYPE_VETO;

    if (ROAMING_PROVIDER_TYPE_LIFE_CYCLE.toString().equalsIgnoreCase(roamingOperationType))
      return ROAMING_PROVIDER_TYPE_LIFE_CYCLE;

    // Any unmatched text falls through to the unknown type, so this method never returns null.
    return ROAMING_PROVIDER_TYPE_UNKNOWN;
  }
}
