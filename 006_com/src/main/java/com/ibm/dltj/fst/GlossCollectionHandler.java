package com.ibm.dltj.fst;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Dictionary;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.GlossProcessor;
import com.ibm.dltj.Messages;
import com.ibm.dltj.gloss.GlossMapper;
import com.ibm.dltj.netgeneric.PayloadManipulator;
import com.ibm.dltj.util.BoundedIntHeap;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * An object that manages creation, addition and deletion of gloss entries within a
 * finite state dictionary.  This helps reduce the number of identical gloss objects
 * at construction time.
 *
 * You can <code>reference()</code> an existing index, or <code>dereference()</code>
 * an index that is unused.
 */
public class GlossCollectionHandler implements PayloadManipulator {
    /** The collection of glosses presently active in this dictionary. */
    private ArrayList<GlossCollection> _list;
    /** If the build is started, this ensures that there is at most one GlossCollection
     *  whose details are modifiable, for edit-in-place. <b>If this is null, editing is
     *  typically disabled.</b> */
    private Map<GlossCollection, GlossCollectionShared> _collections;

    // Temporary member of the handler.
    Dictionary ownerDictionary;

    /** Recycle list, indicating what values in _list are available for reuse. */
    private BoundedIntHeap deleted;

    static String getCopyright() {
        return "\n\n(C) Copyright Example Vendor 2003, 2010.\n\n";
    }

// ------------------------------------------------------------------------

    /**
     * Construct the handler.
     *
     * @param  owner  The object owning this handler.
     */
    public GlossCollectionHandler(final Dictionary owner) {
        super();
        this._list = new ArrayList<GlossCollection>();
        // The recycle heap holds a limited number of free slot indices; buildDeleted refills it
        // whenever it runs empty.
        this.deleted = new BoundedIntHeap(32, 1);
        this.ownerDictionary = owner;
        // reset leaves _collections null, so de-duplication is off until startBuild(true).
        reset();
    }


    /**
     * Discard the present collection of glosses, releasing their references.
     */
    @Override
    public void reset() {
        this._list.clear();
        this.deleted = new BoundedIntHeap(32, 1);
        this._collections = null;
    }


    /**
     *  Read glosses into the dictionary from the designated input stream.
     */
    public final void ReadGlosses(final DataInput in) throws DLTException, IOException {
        // The count read is the total number of glosses, as written by writeGlossCollections, not
        // the number of collections; ensureCapacity treats it as an upper bound.
        final int ngloss = in.readInt();
        this._list.ensureCapacity(ngloss);

        for (int gnow=ngloss; gnow>0;) {
            /* Read out the entry(ies). */
            final GlossCollection newGloss = new GlossCollection();
            // Each read consumes one collection and returns how many glosses it held, which counts
            // gnow down.
            gnow -= newGloss.readGlossCollectionDetails(in, this.ownerDictionary);

            /* Items are created already with a reference count of 1, which we decrement here. */
            final GlossCollectionShared gcs = new GlossCollectionShared(newGloss);
            gcs.decRefCount();
            // An empty collection keeps its slot as null so later indices stay aligned with the
            // written order. Read collections end with a count of 0 and are not put in
            // _collections; create_collections does that.
            this._list.add(gcs.isEmpty() ? null : gcs);
        }

    }

    /** Unused.  Processing after reading and handling "endBuild".
     *
     */
    public void endReading() {
    }

// ------------------------------------------------------------------------


    /** @return The number of GlossCollection objects known to this dictionary. */
    public int getGlossCollectionCount() {
        // Counts live collections only; getHighestIndex also counts null slots.
        int total = 0;
        for (GlossCollection gc : this._list)
            if (gc != null)
                ++total;

        return total;
    }

    /** @return The number of entries in the glosses array, (dead or alive). */
    public int getHighestIndex() {
        return this._list.size();
    }


// ------------------------------------------------------------------------


    /** Iterate over all glosses in the collection, passing each one to a designated object for
     *  use.
     *
     * @param process  The GlossProcessor to process with each gloss one-at-a-time.
     * @throws DLTException If some error occurs during processing.
     *
     */
    public void processGlosses(final GlossProcessor process) throws DLTException {
        for (GlossCollection gc : this._list)
            if (gc != null) {
                process.process(gc);
            }
    }

// ------------------------------------------------------------------------


    /**
     *  Dump the set of glosses out for an image write operation.
     */
    public void writeGlossCollections(final DataOutput out, final GlossMapper mapper)
                                      throws DLTException, IOException {
        /* Total size first, then each non-empty collection; empty slots are written as -1 while data remains. */
        int gleft = getGlossCollectionsSize();
        // The leading int is the sum of gc.size(), which ReadGlosses counts down per gloss.
        out.writeInt(gleft);

        for (GlossCollection gc : this._list)
            if (gc != null) {
                gleft -= gc.writeGlossCollectionDetails(out, mapper);
            } else {
                // Null slots after the last collection write nothing, since the reader stops once
                // its count reaches zero.
                if (gleft > 0)
                    out.writeInt(-1);
            }
    }


    /**
     *  Total the size of all glosses stored here.
     */
    private int getGlossCollectionsSize() {
        int gloss_len = 0;
        for (GlossCollection gc : this._list)
            if (gc != null)
                gloss_len += gc.size();

        return gloss_len;
    }

// ------------------------------------------------------------------------


    public void startBuild(final boolean all) {
        // true enables the de-duplication map; false leaves collections edited in place.
        if (all)
            this._collections = new HashMap<GlossCollection, GlossCollectionShared>();
        else
            this._collections = null;
    }


    public int endBuild() {
        int has_ended = 0;

        if (this._collections != null) {
            // Returns the number of distinct collections the cache held, or 0 if no build was
            // started.
            has_ended = this._collections.size();
            this._collections = null;   /* Drop the cache */
        }
        /* Leave the _list intact, but clear out unused entries at the end. */
        for (int i=this._list.size()-1; i >= 0; i--) {
            if (this._list.get(i) == null) {
                this._list.remove(i);
            } else {
                break;
            }
        }
        this._list.trimToSize();

        return has_ended;
    }


    public boolean buildStarted() {
        return (this._collections != null);
    }


    /** Run through the dictionary's collection of glosses and de-duplicate them.
     *    For each one, reference the 'collection set'.  If we already have a
     *  reference to the same one, it must be a bug: the glosses should be unique.
     */
    public void create_collections() throws DLTException {
        // Does nothing unless startBuild(true) created the map.
        final int ngloss = getHighestIndex();
        GlossCollection gloss;
        if (this._collections == null)
            return;

        for (int this1=0; this1 < ngloss; ++this1) {
            gloss = getGlossByIdx(this1);
            if (gloss != null) {
                GlossCollectionShared shared;
                /* Coerce glosses to at least start out as a shared collection. */
                if (!(gloss instanceof GlossCollectionShared)) {
                    shared = new GlossCollectionShared(gloss);
                    // The new wrapper starts at 1; the decrement leaves it at 0, like collections
                    // from ReadGlosses.
                    assert shared.isSingleRef();
                    shared.decRefCount();
                    // The index must be set before the map entry exists, since lookups report
                    // getIndex().
                    shared.setIndex(this1);
                    updateGloss(this1, shared);
                    gloss = shared;
                } else {
                    shared = (GlossCollectionShared)gloss;
                    shared.setIndex(this1);
                }
                if (this._collections.get(gloss) != null) {
                    /* Leave the offending one actually where it is, but throw here. */
                    throw new DLTException(Messages.getString("error.gloss.unexpected"));
                }
                // Each entry maps to itself, so a lookup by an equal collection returns the stored
                // instance with its index and count. GlossCollectionShared has no equals of its
                // own, so GlossCollection equality decides.
                this._collections.put(shared, shared);
            }
        }
    }

    /*  Re-store each gloss collection as a fresh shared copy, merging equal ones.
     *  @param xref Receives, for each old index, the index the collection now lives at.
     */
    public void contract(final int[] xref) throws DLTException {
        // xref must hold at least getGlossCollectionCount() entries; it is filled for each index
        // visited.
        assert (xref != null);

        final int ngloss = getGlossCollectionCount();

        if (this._collections == null)
            return;

        for (int this1=0; this1 < ngloss; ++this1) {
            GlossCollectionShared gloss; /* New one. */
            { /* Holding scope for old one... */
                final GlossCollection ugloss = getGlossByIdx(this1);
                if (!(ugloss instanceof GlossCollection))
                    throw new DLTException(Messages.getString("error.gloss.unexpected"));
                // A fresh copy with count 1, detached from the old object.
                gloss = new GlossCollectionShared((GlossCollection)ugloss);
                assert (gloss.isSingleRef());
            }

            /*
             * Copy the gloss data over to a new object so that there is no shared location.
             */
            removeGloss(this1);
            GlossCollectionShared other = this._collections.get(gloss);

            // A unique copy is stored with count 1; a duplicate bumps the earlier copy, leaves
            // this slot empty and records the earlier index in xref.
            if (other == null) {
                xref[this1] = addGloss(gloss);
                gloss.setIndex(xref[this1]);
                this._collections.put(gloss, gloss);
            } else {
                other.incRefCount();
                xref[this1] = other.getIndex();
            }
        }
    } /* contract */

// ------------------------------------------------------------------------
//
// Autobuild and deletion functionality

    /** find unused slots in the gloss list and record these in a BoundedIntHeap.
     *
     * @param st_pos  Start at this position in the array.
     */
    private void buildDeleted(final int st_pos) {
        // Scans from st_pos for null slots until the heap is full, then adds the list size as a
        // spare so an append is always on offer.
        int pend = this._list.size();
        for (int i = st_pos; i < pend && !this.deleted.isFull(); ++i)
            if (this._list.get(i) == null) {
                this.deleted.allocateReplaceLast(i);
            }
        /* Append a spare cell. */
        if (!this.deleted.isFull())
            this.deleted.allocateReplaceLast(pend);
    }


    /**
     *
     * @param gloss  The gloss to store.
     * @return The index where the gloss was placed.
     */
    int addGloss(final GlossCollection gloss) throws DLTException {
        int index;

        // Refill from the start when no free slot is known.
        if (this.deleted.isEmpty())
            buildDeleted(0);
        index = this.deleted.getTopKey();

        this.deleted.removeTopKeepLast();
        // The spare from buildDeleted: an index equal to the size means append.
        if (index == this._list.size()) {
            assert (this.deleted.isEmpty());
            this._list.add(gloss);
        } else {
            this._list.set(index, gloss);
        }
        // Refill from just past the slot used, so earlier slots are not rescanned.
        if (this.deleted.isEmpty())
            buildDeleted(index+1);

        return index;
    }


    /**
     * Replaces the slot and returns the previous value; neither the recycle heap nor the map
     * changes.
     */
    GlossCollection updateGloss(final int index, final GlossCollection new1) {
        return this._list.set(index, new1);
    }


    /**
     * The map entry is left alone; callers that hold one remove it themselves, as dereference and
     * processRemove do.
     */
    void removeGloss(final int index) {
        this._list.set(index, null);
        this.deleted.allocateReplaceLast(index); /* Mark for future reuse. */
    }

// ------------------------------------------------------------------------


    public int reference(final int ossify) {
        // Precondition: the build map exists and ossify names a live shared slot. The index
        // returned is unchanged.
        GlossCollection gloss = getGlossByIdx(ossify);
        assert (this._collections != null);
        ((GlossCollectionShared)gloss).incRefCount();
        return ossify;
    }

    public void dereference(final int ossify) {
        // Negative references denote no gloss and are ignored.
        if (ossify < 0)
            return;
        GlossCollection gloss = getGlossByIdx(ossify);
        // With the map, the last reference frees the slot and its entry; otherwise only the count
        // drops. Without the map the slot is freed regardless of count.
        if (this._collections != null) {
            final GlossCollectionShared ref = (GlossCollectionShared)gloss;
            if (ref.isSingleRef()) {
                removeGloss(ossify);
                this._collections.remove(ref);
            } else {
                ref.decRefCount();
            }
        } else {
            removeGloss(ossify);
        }
    }


    int processRemove(final int ossify, final Gloss substrand) throws DLTException {
        GlossCollection source;
        // A null gloss means drop the whole reference, giving -1.
        if (substrand == null) {
            dereference(ossify);
            return -1;
        } else {
            source = getGlossByIdx(ossify);
            if (this._collections != null) {
                /*
                 * Singular reference, so we can just update the structure without adding an indirect.
                 */
                GlossCollectionShared ossify_gloss = (GlossCollectionShared)source;
                GlossCollectionShared rossify_gloss; /* our mutable gloss. */

                // Sole owner: detach and edit this object directly. Shared: release our reference
                // and edit a copy, leaving other holders unchanged.
                if (ossify_gloss.isSingleRef()) {
                    removeGloss(ossify);
                    this._collections.remove(ossify_gloss);
                    rossify_gloss = ossify_gloss;
                } else {
                    ossify_gloss.decRefCount();
                    rossify_gloss = new GlossCollectionShared(ossify_gloss);
                }
                rossify_gloss.remove(substrand);
                if (!rossify_gloss.isEmpty()) {
                    // findOrAdd may return a different slot, and merges into an equal existing
                    // collection by bumping its count.
                    return findOrAdd(rossify_gloss);
                } else {
                    return -1;
                }
            } else {
                // Without the map the collection is edited in place and keeps its index unless it
                // becomes empty.
                source.remove(substrand);
                if (!source.isEmpty())
                    return ossify;
                else {
                    removeGloss(ossify);
                }
            }
        }

        return -1;
    }


    /** Remove the parameter (extra) gloss from a copy of the reference identified by "ossify".
     *
     * @param ossify  The "root" gloss from which the extra gloss is removed.
     * @param extra   The gloss to remove from the root.
     * @return The resulting gloss's reference, or -1 if nothing is left.
     */
    int processGlossRemove(final int ossify, final Gloss extra) throws DLTException {
        // A null gloss yields -1, not ossify.
        if (extra == null) {
            return -1;
        }

        final GlossCollection ultra = getGlossByIdx(ossify);
        assert (this._collections != null);
        assert (ultra instanceof GlossCollectionShared);
        GlossCollectionShared rossify_gloss;  /* our mutable gloss. */

        {
            final GlossCollectionShared ossify_gloss = (GlossCollectionShared)ultra;
            {
                // Copy, so the stored collection and its count stay as they are.
                rossify_gloss = new GlossCollectionShared(ossify_gloss);
            }
        }

        rossify_gloss.remove(extra);
        if (!rossify_gloss.isEmpty()) {
            // No reference is taken; a newly stored copy keeps its initial count of 1.
            return findOrAddNoRef(rossify_gloss);
        } else {
            return -1;
        }
    }

// ------------------------------------------------------------------------


    /** Add the parameter (extra) gloss to the reference identified by "ossify".
     *
     * @param ossify  The "root" gloss to which the extra gloss is added.
     * @param extra   The gloss to add to the root.
     * @return The resulting "composed" gloss's reference.
     */
    int processGlossAdd(final int ossify, final Gloss extra) throws DLTException {
        assert (this._collections != null);

        GlossCollectionShared rossify_gloss;  /* our translated gloss. */
        // -1 means no collection yet, so the result is extra alone.
        if (ossify == -1) {
            rossify_gloss = new GlossCollectionShared(extra);
        } else {
            GlossCollection ultra = getGlossByIdx(ossify);
            {
                final GlossCollectionShared ossify_gloss = (GlossCollectionShared)ultra;
                {
                    rossify_gloss = new GlossCollectionShared(ossify_gloss);
                    rossify_gloss.add(extra);
                }
            }
        }

        // The count goes from 1 to 0; findOrAddNoRef adds no reference, so a newly stored result
        // starts unreferenced.
        rossify_gloss.decRefCount();
        return findOrAddNoRef(rossify_gloss);
    }

// ------------------------------------------------------------------------


    /** Add the parameter (extra) gloss collection to the reference identified by "ossify".
     *
     * @param ossify  The "root" gloss to which the extra gloss is added.
     * @param extra   The glosses to add to the root.
     * @return The resulting "composed" gloss's reference.
     */
    int processGlossCollectionAdd(final int ossify, final Object extra) throws DLTException {
        GlossCollectionShared rossify_gloss_shared;  /* our translated gloss. */

        assert (this._collections != null);

        if (ossify == -1) {
            // extra must be a GlossCollection; any other type fails the cast.
            GlossCollection tgloss = (GlossCollection)extra;
            rossify_gloss_shared = new GlossCollectionShared(tgloss);
        } else {
            final GlossCollection ggloss = getGlossByIdx(ossify);
            final GlossCollectionShared ogloss = (GlossCollectionShared)ggloss;
            {
                // A copy of the old contents with extra appended, so the collection at ossify
                // itself is not changed.
                rossify_gloss_shared = new GlossCollectionShared(ogloss);
                rossify_gloss_shared.addAll((GlossCollection)extra);  // old contents and new contents.
            }
        }

        rossify_gloss_shared.decRefCount();
        return findOrAddNoRef(rossify_gloss_shared);
    }

// ------------------------------------------------------------------------

    /** Create a *new* gloss reference with the designated gloss's value.
     *
     * @param extra  The gloss to store.
     * @return The chosen reference entry's index.
     */
    int processNew(final Object extra) throws DLTException {
        /* find or add it. */
        final GlossCollectionShared fresh = new GlossCollectionShared((Gloss)extra);
        // Without the map there is no de-duplication, and each call takes a new slot with count 1.
        // With it, an equal stored collection gains a reference instead.
        if (this._collections == null) {
            return addGloss(fresh);
        } else {
            return findOrAdd(fresh);
        }
    }


    /**
     * Merge the two entries in the internal store, and return a reference to the result.
     *
     * @param ossify1    An internal glosscollection index to process.
     * @param ossify2    The other internal glosscollection index to process.
     * @return The resulting gloss's reference (from the current state).
     */
    public int mergeInternal(final int ossify1, final int ossify2) throws DLTException {
        // A negative ossify2 gives null, which merge returns as ossify1 unchanged.
        final GlossCollection gospel = getGlossByIdx(ossify2);
        return merge(ossify1, gospel);
    }

    public int merge(final int ossify, final Object extra) throws DLTException {
        GlossCollectionShared fresh;

        // A null extra returns ossify unchanged with no new entry; any type other than a gloss or
        // collection throws.
        if (extra instanceof GlossCollection) {
            fresh = new GlossCollectionShared((GlossCollection)extra);
        } else if (extra instanceof Gloss) {
            fresh = new GlossCollectionShared((Gloss)extra);
        } else if (extra == null) {
            return ossify;
        } else {
            throw new DLTException(Messages.getString("error.gloss.unexpected"));
        }
        // The count goes from 1 to 0: the merged result starts unreferenced, since findOrAddNoRef
        // adds none.
        fresh.decRefCount();

        /* These Collections objects are always a collection of some kind.
         * we need to handle each one and translate any old/older one to the new one.
         */
        if (ossify != -1) {
            // The union is built on the copy; the collection at ossify is not modified.
            Object ogloss = getGlossByIdx(ossify);
            if (ogloss instanceof GlossCollectionShared) {
                GlossCollectionShared ref2 = (GlossCollectionShared)ogloss;
                fresh.addAll(ref2);
            } else {
                throw new DLTException(Messages.getString("error.gloss.unexpected"));
            }
        }


        return findOrAddNoRef(fresh);
    }


    /**
     * Find a gloss with the same value as "fresh" within the DAG and return the
     * reference to it if it exists. If it does not exist, add it and return the
     * reference to the newly added entry.
     * Increment the internal reference count if the item is present.
     */
    private int findOrAdd(final GlossCollectionShared fresh) throws DLTException {
        int ossify;

        // The map returns the stored instance equal in content to fresh, not fresh itself.
        final GlossCollectionShared yolk = this._collections.get(fresh);
        if (yolk != null) {
            yolk.incRefCount();
            ossify = yolk.getIndex();
        } else {
            /* brand new.  Add it to the collection as well! */
            ossify = addGloss(fresh);
            // Set before insertion so later hits report this slot; a new entry keeps the count
            // fresh already has.
            fresh.setIndex(ossify);
            this._collections.put(fresh, fresh);
        }

        return ossify;
    }


    /** Find a gloss with the same value as "fresh" within the DAG and return the
     * reference to it if it exists. If it does not exist, add it and return the
     * reference to the newly added entry.
     *
     * Do not reference if the entry is already present.
     *
     * @param fresh A reference to the collection of glosses which may become part
     *              of this reference.
     */
    private int findOrAddNoRef(final GlossCollectionShared fresh) throws DLTException {
        int ossify;

        // Same as findOrAdd, but a hit leaves the existing count untouched.
        final GlossCollectionShared yolk = this._collections.get(fresh);
        if (yolk != null) {
            ossify = yolk.getIndex();
        } else {
            /* brand new.  Add it to the collection as well! */
            ossify = addGloss(fresh);
            fresh.setIndex(ossify);
            this._collections.put(fresh, fresh);
        }

        return ossify;
    }


    /**
     * Update the internally held gloss system to include the given ('extra') gloss to the reference
     * in the given ossify.
     * @param ossify  The reference whose value is changing.
     * @param extra   The incoming value.
     * @return The reference holding the combined value.
     */
    int processExisting(final int ossify, final Gloss extra) throws DLTException {
        final GlossCollection ggloss = getGlossByIdx(ossify);
        // Without the map, glosses are added in place and the reference never changes.
        if (this._collections == null) {
            /* Without the de-duplication cache, modify in place. */
            if (ggloss instanceof GlossCollection)
                ((GlossCollection)ggloss).add(extra);
            else
                throw new DLTException(Messages.getString("error.gloss.unexpected"));
            return ossify;
        } else {
            /* find if it's there and if not update ... or make a new one. */

            /* More than a single reference?  Then make a new one. */
            if (!(ggloss instanceof GlossCollectionShared))
                throw new DLTException(Messages.getString("error.gloss.unexpected"));
            final GlossCollectionShared gcs = (GlossCollectionShared)ggloss;
            // Sole owner: the map is keyed by this very object, so it is taken out before its
            // contents change and looked up again afterwards.
            if (gcs.isSingleRef()) {
                this._collections.remove(gcs);
                gcs.add(extra);
                final GlossCollectionShared yuck = this._collections.get(gcs);
                // Another stored collection now has equal content: free this slot and share that
                // one, e.g. its count goes from 2 to 3.
                if (yuck != null) {
                    /*
                     * Relink to the next ossify structure; get rid of temp ref.
                     */
                    removeGloss(gcs.getIndex());
                    yuck.incRefCount();
                    return yuck.getIndex();
                } else {
                    this._collections.put(gcs, gcs);
                    return ossify;
                }
            } else {
                /* Creating a new reference to add type. */
                gcs.decRefCount();  /* so put it back the way it was. */

                // The caller's reference moves to an edited copy: e.g. the old collection goes
                // from 3 to 2, while the copy starts at 1 or bumps an equal stored one.
                GlossCollectionShared fresh = new GlossCollectionShared(gcs);
                fresh.add(extra);
                return findOrAdd(fresh);
            }
        } /* _collections != null */
    }

// ------------------------------------------------------------------------


    /**
     *
     * @param ossify
     * @return The object which is stored at the designated reference index. If there is no object, return null.
     */
    public GlossCollection getGlossByIdx(final int ossify) {
        // Negative gives null; an index at or beyond the list size throws
        // IndexOutOfBoundsException.
        return ossify < 0 ? null : this._list.get(ossify);
    }


    public Object getObject(final int ossify) {
        return ossify < 0 ? null : this._list.get(ossify);
    }
// ------------------------------------------------------------------------

    // Datum compare
    boolean glossesEqual(final int ossify_1, final int ossify_2) {
        // Equal indices short-circuit; otherwise both must name live slots, and content equality
        // decides.
        return (ossify_1 == ossify_2) || getGlossByIdx(ossify_1).equals(getGlossByIdx(ossify_2));
    }


    // Datum hash
    int glossHash(final int ossify) {
        return getGlossByIdx(ossify).hashCode();
    }

// ------------------------------------------------------------------------

    /**
     * Return the number of times a particular gloss is being referenced.
     */
    int getRefCount(final int ossify) {
        // A plain GlossCollection counts as one reference, an empty slot as none.
        final GlossCollection plate = getGlossByIdx(ossify);
        if (!(plate instanceof GlossCollectionShared))
            return (plate==null ? 0 : 1);
        else
            return ((GlossCollectionShared)plate).getRefCount();
    }

// ------------------------------------------------------------------------

    /**
     * Set a new ownerDictionary Dictionary object reference.
     *
     * @param ownDictionary  The new Dictionary owning this handler.
     */
    public void setOwnerDictionary(final Dictionary ownDictionary) {
        this.ownerDictionary = ownDictionary;
    }

// ------------------------------------------------------------------------

    /**
     * Debugging: dumps the set of gloss collections to the designated output stream.
     * @param out The stream to dump to.
     */
    public void dumpGlossCollections(final PrintStream out) {
        int total_gloss = getGlossCollectionCount();
        out.println("Gloss collections: " + total_gloss);
        for (int i = 0; i < this._list.size(); ++i)
            if (this._list.get(i) != null) {
                GlossCollection glossColl = this._list.get(i);
                // -1 marks collections that are not reference counted.
                int refCount = -1;
                if (glossColl instanceof GlossCollectionShared)
                    refCount = ((GlossCollectionShared)glossColl).getRefCount();
                out.format("Collection[%d] (%d refs): %s\n", i, refCount, glossColl);
            }
    }

// ========================================================================

    /**
     * Find the second gloss (thru obj2) in the set of "gloss collections".
     * Depending on the contents of obj2 (gloss or gloss collection), perform
     * an intersection of the glosses with those in the gloss collection referenced
     * by ossify and return the resulting old or newly-created handler reference.
     *
     * @param ossify  The left-hand-side glossCollection reference, item 1.
     * @param obj2    A description of a second glosscollection object with which to intersect.
     */
    public int intersect(final int ossify, final Object obj2) throws DLTException {
        GlossCollectionShared fresh;

        // -1 has no glosses, so the intersection is empty as well; a null obj2 likewise yields -1.
        if (ossify == -1)
            return -1;

        if (obj2 instanceof GlossCollection)
            fresh = new GlossCollectionShared((GlossCollection)obj2);
        else if (obj2 instanceof Gloss) {
            fresh = new GlossCollectionShared((Gloss)obj2);
        } else if (obj2 == null)
            return -1;
        else
            throw new DLTException(Messages.getString("error.gloss.unexpected"));
        fresh.decRefCount();

        /* These Collections objects are always a collection of some kind.
         * we need to handle each one and translate any old/older one to the new one.
         */
        final GlossCollection ogloss = getGlossByIdx(ossify);
        if (ogloss instanceof GlossCollectionShared) {
            GlossCollectionShared ref2 = (GlossCollectionShared)ogloss;
            // Keeps only the glosses present in both; the stored collection at ossify is not
            // modified.
            fresh.retainAll(ref2);
        } else {
            throw new DLTException(Messages.getString("error.gloss.unexpected"));
        }

        return findOrAddNoRef(fresh);
    }


    /**
     * Return the handler reference to the gloss that is the intersection of the two passed in.
     *
     * @param ossify1   The left-hand GlossCollection reference p1.
     * @param ossify2   The right-hand GlossCollection reference p2.
     * @return A reference to the intersection of the two presented.
     */
    public int intersectInternal(final int ossify1, final int ossify2) throws DLTException {
        GlossCollection obj2 = getGlossByIdx(ossify2);
        // A negative ossify2 gives null, so the result is -1.
        return intersect(ossify1, obj2);
    }

// ========================================================================


    /** Remove a gloss from the given reference (ossify).
     *
     * @param ossify  A reference to a gloss collection coming from an earlier stage
     *                in an operation, which will be subtracted from with the parameter obj2
     * @param obj2    The gloss collection or gloss to take out of ossify.  If this is a
     *                gloss, it is converted to a gloss collection at this point.
     * @return ossify, if no changes, or else a reference to a new node if glosses were
     *                 removed.
     */
    public int subtract(final int ossify, final Object obj2) throws DLTException {
        // -1 stays -1; a null obj2 removes nothing and returns ossify.
        if (ossify == -1)
            return -1;

        final GlossCollection sub;
        if (obj2 instanceof GlossCollection)
            sub = (GlossCollection)obj2;
        else if (obj2 instanceof Gloss)
            sub = new GlossCollection((Gloss)obj2);
        else if (obj2 == null)
            return ossify;
        else
            throw new DLTException(Messages.getString("error.gloss.unexpected"));

        final GlossCollection ogloss = getGlossByIdx(ossify);
        // Work on a copy so the stored collection is untouched.
        final GlossCollectionShared fresh = new GlossCollectionShared(ogloss);

        fresh.decRefCount();
        fresh.removeAll(sub);

        // If nothing was removed, the copy equals the stored original, so the lookup returns
        // ossify itself.
        return findOrAddNoRef(fresh);
    }


    public int subtractInternal(final int ossify1, final int ossify2) throws DLTException {
        // A negative ossify2 gives null, so ossify1 is returned unchanged.
        GlossCollection obj2 = getGlossByIdx(ossify2);
        return subtract(ossify1, obj2);
    }


// ========================================================================
}
