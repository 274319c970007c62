/*
 * Keeps a map whose removals are soft: each key maps to an inner record holding its value plus a
 * modified flag and a deleted flag, and removed keys stay stored with the deleted flag set. The
 * standard lookup and view methods skip deleted records, so callers see only live entries. Every
 * put or putAll stores a fresh record marked modified, and remove only flags the record. A caller
 * can then use getModified and getDeleted to find the changed keys, and resetModFlags to start a
 * new round of tracking; deleted flags stay set until the key is put again or clear is called.
 */
package com.ibm.rcp.ca.utils.internal.caapi.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 * A map which keeps track of deleted and modified entries. Each value is stored in a blob which holds the data
 * for the object and some extra information so that we can keep track of changes to this entry. The modified
 * flag is set when a value is inserted into the map, and the deleted flag is set only when the entry is deleted.
 * 
 * The removal of the key from this map however does not actually cause the key value to be deleted.   
 */
public class TrackMap implements Map {
    /**
     * The logger is named after the package, not the class, so all classes in the package share
     * its settings.
     */
    private static Logger logger = Logger.getLogger(TrackMap.class.getPackage().getName());
    private static final String CLAZZ = TrackMap.class.getName();

    /**
     * Backing store holding every key put since the last clear, deleted ones included; each value
     * is a ValueBlob, because put and putAll both wrap what they store.
     */
    private Map map = new HashMap();

    /**
     * Record pairing a stored value with its tracking flags; the outer map reads the flags
     * directly rather than through accessors.
     */
    private class ValueBlob {
        private boolean isModified;
        private boolean isDeleted;
        private Object value;
        
        public ValueBlob(Object value, boolean isModified) {
            logger.entering(CLAZZ, "ValueBlob", new Object[] {value, Boolean.valueOf(isModified)});
            this.value = value;
            this.isModified = isModified;
            logger.exiting(CLAZZ, "ValueBlob");
        }
        
        public ValueBlob(Object value) {
            logger.entering(CLAZZ, "ValueBlob", new Object[] {value});
            new ValueBlob(value, false);
            logger.exiting(CLAZZ, "ValueBlob");
        }
        
        public Object getValue() {
            logger.exiting(CLAZZ, "getValue", value);
            return value;
        }
        
        /**
         * Replacing a value counts as a change and undoes any earlier delete, so the record
         * becomes live and modified again.
         */
        public void setValue(Object value) {
            logger.entering(CLAZZ, "setValue", new Object[] {value});
            this.value = value; 
            this.isModified = true;
            this.isDeleted = false;
            logger.exiting(CLAZZ, "setValue");
        }
        
        /**
         * Only flags the record; the value stays readable so remove can return it.
         */
        public void delete() {
            logger.exiting(CLAZZ, "delete");
            isDeleted = true;
        }
        
        public String toString() {
            logger.exiting(CLAZZ, "toString", value.toString());
            return value.toString();
        }
        
        public boolean equals(Object obj) {
            logger.entering(CLAZZ, "equals", new Object[] { obj });
            boolean return_Val = value.equals(obj);
            logger.exiting(CLAZZ, "equals", Boolean.valueOf(return_Val));
            return return_Val;
        }
    }
    
    public TrackMap() {
        
    }

    /**
     * Every copied entry goes through putAll, so all of them start out marked modified.
     */
    public TrackMap(Map map) {
        logger.entering(CLAZZ, "TrackMap", new Object[] {map});
        putAll(map);
        logger.exiting(CLAZZ, "TrackMap");
    }

    /**
     * Drops deleted records too, so getDeleted is empty afterwards.
     */
    public void clear() {
        logger.exiting(CLAZZ, "clear");
        map.clear();
    }

    public boolean containsKey(Object key) {
        logger.entering(CLAZZ, "containsKey", new Object[] { key });
        boolean ret_val = false;
        if (map.containsKey(key)) {
            // The key is known to be present here, so the record is non-null; a soft-deleted key
            // reports false.
            ret_val = !((ValueBlob)map.get(key)).isDeleted;
            logger.exiting(CLAZZ, "containsKey", Boolean.valueOf(ret_val));
        } else {
            
            logger.exiting(CLAZZ, "containsKey", Boolean.valueOf(ret_val));
        }
        return ret_val;
    }

    public boolean containsValue(Object obj) {
        logger.entering(CLAZZ, "containsValue", new Object[] { obj });
        Iterator it = map.keySet().iterator();

        while (it.hasNext()) {
            ValueBlob val = ((ValueBlob) map.get(it.next()));
            // Null values are matched by identity with a null argument, and equals is used
            // otherwise; deleted records never match.
            if (!(val.isDeleted) && (val.getValue() == null ? obj == null : val.getValue().equals(obj))) {
               logger.exiting(CLAZZ, "containsValue", Boolean.TRUE);
               return true;
            }
        }
        logger.exiting(CLAZZ, "containsValue", Boolean.FALSE);
        return false;
    }

    public Set entrySet() {
       
        // Builds a snapshot of live entries, so later changes to this map are not reflected in the
        // returned set.
        Map live = new HashMap();
        Iterator it = map.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            ValueBlob val = (ValueBlob) map.get(key);
            if (!val.isDeleted) {
                live.put(key, val.getValue());
            }
        }
        Set result = Collections.unmodifiableSet(live.entrySet());
        logger.exiting(CLAZZ, "entrySet", result);
        return result;
    }

    public Object get(Object key) {
        logger.entering(CLAZZ, "get", new Object[] { key });

        ValueBlob val = (ValueBlob) map.get(key);
        // A missing key and a soft-deleted key both yield null, the same as a live key mapped to
        // null.
        if (val != null && !(val.isDeleted)) {
            Object Value = val.getValue();
            logger.exiting(CLAZZ, "get", Value);
            return Value;
        } else {
            logger.exiting(CLAZZ, "get", null);
            return null;
        }
    }

    public boolean isEmpty() {

        // Goes through size, which walks all records twice, once to collect deleted keys and once
        // to count them.
        boolean ret_val = size() == 0;
        logger.exiting(CLAZZ, "isEmpty", Boolean.valueOf(ret_val));
        return ret_val;
    }

    public Set keySet() {
        // Snapshot copy of the live keys, wrapped read-only; removing from it cannot delete
        // entries.
        Set ret_val = new HashSet();
        Iterator it = map.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            if (!((ValueBlob) map.get(key)).isDeleted) {
                ret_val.add(key);
            }
        }
        ret_val = Collections.unmodifiableSet(ret_val);
        logger.exiting(CLAZZ, "keySet", ret_val);
        return ret_val;
    }

    public Object put(Object key, Object val) {
        logger.entering(CLAZZ, "put", new Object[] { key, val });

        // The old record is replaced, so a deleted key becomes live again with modified set. If
        // the key was deleted, null is returned even though the old record still held a value; for
        // example, put a then remove a, and a later put on a returns null.
        Object ret_val = map.put(key, new ValueBlob(val, true));
        if (ret_val != null && !((ValueBlob) ret_val).isDeleted) {
            logger.exiting(CLAZZ, "put", ((ValueBlob) ret_val).getValue());
            return ((ValueBlob) ret_val).getValue();
        } else {
            logger.exiting(CLAZZ, "put", null);
            return null;
        }
    }

    public void putAll(Map input) {
        logger.entering(CLAZZ, "putAll", new Object[] { input });

        Iterator it = input.keySet().iterator();
        while (it.hasNext()) {

            Object key = (Object) it.next();
            Object val = input.get(key);
            // Records passed in directly are unwrapped so a record is never nested inside another;
            // their flags are not copied, and every entry is marked modified.
            if (val instanceof ValueBlob) {
                map.put(key, new ValueBlob(((ValueBlob) val).getValue(), true));
            } else {
                map.put(key, new ValueBlob(val, true));
            }
        }
        logger.exiting(CLAZZ, "putAll");
    }

    public Object remove(Object key) {
        logger.entering(CLAZZ, "remove", new Object[] { key });
  
        // Only live keys are flagged; removing a missing or already deleted key returns null and
        // changes nothing.
        if (containsKey(key)) {
            ValueBlob val = (ValueBlob) map.get(key);
            // The modified flag is left as it was, so a key can appear in both getModified and
            // getDeleted.
            val.delete();
            logger.exiting(CLAZZ, "remove", val.getValue());
            return val.getValue();
        } else {
            logger.exiting(CLAZZ, "remove", null);
            return null;
        }
    }

    public int size() {
        logger.entering(CLAZZ, "size", new Object[] {  });
        // Live count is total records minus deleted ones, for example 5 stored with 2 deleted
        // gives 3.
        int ret_val = getDeleted().size();
        ret_val = map.size() - ret_val;
        logger.exiting(CLAZZ, "size", String.valueOf(ret_val));
        return ret_val;
    }

    public Collection values() {
        logger.entering(CLAZZ, "values");
        Collection ret_val = new ArrayList();
        // Walks the records directly instead of keys, since only the value and the deleted flag
        // are needed.
        Iterator it = map.values().iterator();
        while (it.hasNext()) {
            ValueBlob val = (ValueBlob) it.next();
            if (!val.isDeleted) {
                ret_val.add(val.getValue());
            }
        }
        ret_val = Collections.unmodifiableCollection(ret_val);
        logger.exiting(CLAZZ, "values", ret_val);
        return ret_val;
    }

    /**
     * Clears only modified flags; deleted records stay flagged and stored.
     */
    public void resetModFlags() {
        logger.entering(CLAZZ, "resetModFlags");

        Iterator it = map.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            ValueBlob val = (ValueBlob) map.get(key);
            if (val.isModified) {
                val.isModified = false;
            }
        }
        logger.exiting(CLAZZ, "resetModFlags");
    }

    /**
     * Includes modified keys that were later deleted, because the deleted flag is not checked
     * here.
     */
    public List getModified() {
        logger.entering(CLAZZ, "getModified");
        List ret_val = new ArrayList();
        Iterator it = map.keySet().iterator();

        while (it.hasNext()) {
            Object key = it.next();
            ValueBlob val = (ValueBlob) map.get(key);
            if (val.isModified) {
                ret_val.add(key);
            }
        }
        ret_val = Collections.unmodifiableList(ret_val);
        logger.exiting(CLAZZ, "getModified", ret_val);
        return ret_val;
    }

    /**
     * Keys removed since the last clear and not put again; size relies on this count.
     */
    public List getDeleted() {
        logger.entering(CLAZZ, "getDeleted");
        List ret_val = new ArrayList();
        Iterator it = map.keySet().iterator();

        while (it.hasNext()) {
            Object key = it.next();
            ValueBlob val = (ValueBlob) map.get(key);
            if (val.isDeleted) {
                ret_val.add(key);
            }
        }
        ret_val = Collections.unmodifiableList(ret_val);
        logger.exiting(CLAZZ, "getDeleted", ret_val);
        return ret_val;
    }

    /**
     * Prints the raw backing map, so deleted records appear alongside live ones, each shown by its
     * value.
     */
    public String toString() {
        logger.exiting(CLAZZ, "toString", map.toString());
        return map.toString();
    }

}
