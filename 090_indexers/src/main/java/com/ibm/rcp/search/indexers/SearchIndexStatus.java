package com.ibm.rcp.search.indexers;

import com.ibm.rcp.search.indexers.internal.IndexerDescriptor;
import com.ibm.rcp.search.indexers.internal.IndexerPreferences;
import com.ibm.rcp.search.indexers.internal.IndexerRegistry;
import com.ibm.rcp.search.indexers.internal.TypeDescriptor;
import com.ibm.rcp.search.indexers.internal.TypeRegistry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** This provides information about the status of this indexer. */
public class SearchIndexStatus {
  /** This class describes the indexers that are registered. */
  public static class Indexer {
    private IndexerDescriptor desc;
    private String id;

    /**
     * Only buildIndexers creates these, one per registered descriptor.
     */
    private Indexer(IndexerDescriptor d) {
      desc = d;
      id = desc.getId();
    }

    /**
     * Null means not yet computed. An empty result is cached as an empty array, so it is never
     * recomputed.
     */
    private String[] enabledTypes = null;

    /** This returns the enabled types handled by this indexer; an indexer without
     * declared types gets all enabled types. The result is computed once.
     * 
     * @return enabled type IDs */
    public synchronized String[] getEnabledTypes() {
      // Computed once per Indexer object. Later enabling or disabling of types is not reflected
      // here; a new snapshot from getStatus is needed.
      if (enabledTypes == null) {
        Set s = desc.getTypes();
        String[] types = SearchIndexStatus.buildEnabledTypes();

        // A null declared set means the indexer handles every enabled type. Otherwise the result
        // is the intersection, e.g. enabled {A,B,C} with declared {B,D} gives {B}. The order comes
        // from a HashSet and is unspecified.
        if (s != null) {
          Set s2 = new HashSet();

          for (int i = 0; i < types.length; i++)
            s2.add(types[i]);

          s2.retainAll(s);

          types = (String[])s2.toArray(new String[s2.size()]);
        }

        enabledTypes = types;
      }

      return enabledTypes;
    }

    /** This gets the ID of the registered indexer
     * 
     * @return the ID for the indexer */
    public String getId() {
      return id;
    }
  }

  /** This adds a preference listener
   * 
   * @param idBindingsChanged to collect the callbacks on */
  public static void addListener(Runnable idBindingsChanged) {
    IndexerPreferences.getInstance().addListener(idBindingsChanged);
  }

  /** This removes a preference listener
   * 
   * @param idBindingsChanged to remove callbacks on */
  public static void removeListener(Runnable idBindingsChanged) {
    IndexerPreferences.getInstance().removeListener(idBindingsChanged);
  }

  /** This gets the current status, which includes the values for all indexers.
   * 
   * @return status */
  public static SearchIndexStatus getStatus() {
    // Each call builds a fresh snapshot, including new Indexer objects with empty caches.
    SearchIndexStatus s = new SearchIndexStatus();

    s.idleTime = IndexerPreferences.getInstance().getIdleSeconds();
    s.privBrowse = IndexerPreferences.getInstance().isPrivateBrowsing();
    s.indexers = buildIndexers();
    return s;
  }

  private static Indexer[] buildIndexers() {
    IndexerDescriptor[] descs = IndexerRegistry.getInstance().getDescriptors();
    Indexer[] indexers = new Indexer[descs.length];

    for (int i = 0; i < descs.length; i++)
      indexers[i] = new Indexer(descs[i]);

    return indexers;
  }

  private static String[] buildEnabledTypes() {
    TypeDescriptor[] tdescs = TypeRegistry.getInstance().getDescriptors();
    List types = new ArrayList();

    for (int i = 0; i < tdescs.length; i++) {
      // Null entries in the type registry are skipped rather than failing the whole list.
      if (tdescs[i] != null) {
        if (tdescs[i].isEnabled())
          types.add(tdescs[i].getId());
      }
    }

    return (String[])types.toArray(new String[types.size()]);
  }

  /** Constructs a status */
  private SearchIndexStatus() {
  }

  private long idleTime;
  private boolean privBrowse;
  private Indexer[] indexers;

  /** This returns the number of idle seconds.
   * 
   * @return number of idle seconds */
  public long getIdleSeconds() {
    return idleTime;
  }

  /** This returns whether or not private browsing is enabled.
   * 
   * @return true if private browsing is enabled */
  public boolean isPrivateBrowsing() {
    return privBrowse;
  }

  /** This returns the registered indexers.
   * 
   * @return the indexers registered */
  public Indexer[] getIndexers() {
    return indexers;
  }
}
