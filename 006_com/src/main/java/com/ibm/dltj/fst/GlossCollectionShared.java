package com.ibm.dltj.fst;

import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossCollection;

/*
 * For reference counted management of GlossCollection objects in a Dictionary.
 * This class also maintains the "index" value of the associated gloss object.
 * This information is unique to the GlossCollection, but differs between handlers
 * so its odd that it is mentioned in this class.
 */
class GlossCollectionShared extends GlossCollection {
    /**
     * Slot in the owning handler's list; set by setIndex and only meaningful while stored there.
     */
    private transient int _index;
    private transient int _refCount;

    public static String getCopyright () {
        return "\n\n(C) Copyright Example Vendor 2003, 2010.\n\n";
    }

    GlossCollectionShared(final GlossCollection coll) {
        super(coll);
        // Callers that only look up a value drop this to 0 at once.
        this._refCount = 1; /* SINGLE REFERENCE. */
    }

    GlossCollectionShared(final Gloss item) {
        super(item);
        this._refCount = 1; /* SINGLE REFERENCE. */
    }

    /////////////////////////////////////////////////////////////////////////////

    void incRefCount() {
        this._refCount++;
    }

    void decRefCount() {
        this._refCount--;
        assert (this._refCount >= 0);
    }

    /**
     * Only exactly 1 counts; a count of 0 is not single.
     */
    boolean isSingleRef() {
        return this._refCount == 1;
    }

    int getIndex() {
        return this._index;
    }

    void setIndex(final int index) {
        this._index = index;
    }

    int getRefCount() {
        return this._refCount;
    }
}
