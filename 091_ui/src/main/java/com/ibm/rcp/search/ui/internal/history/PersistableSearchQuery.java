/*
 * Extends SearchQuery so its fields can be written to and rebuilt from an Eclipse IMemento.
 * saveState writes each scalar field under a fixed key and nests the properties as a "properties"
 * child holding one "property" child per name and value pair. The memento constructor reads the
 * same keys back, so the two must be changed together. Integers use the memento's integer slots,
 * booleans are stored as "true"/"false" strings, and the other constructors only delegate to
 * SearchQuery.
 */
package com.ibm.rcp.search.ui.internal.history;

import com.ibm.rcp.search.engines.data.SearchQuery;

import java.util.Enumeration;
import java.util.Properties;

import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistable;

public class PersistableSearchQuery extends SearchQuery implements IPersistable {
    private static final long serialVersionUID = 1317272443848634667L;
    
    /**
     * These strings name the memento attributes; renaming one means state saved under the old key
     * is no longer found for that field.
     */
    private static final String KEY_TEXT = "text"; //$NON-NLS-1$
    
    private static final String KEY_LOCATION = "location"; //$NON-NLS-1$
    
    private static final String KEY_NUM = "number"; //$NON-NLS-1$
    
    private static final String KEY_FIRST= "first"; //$NON-NLS-1$
 
    private static final String KEY_ID = "id"; //$NON-NLS-1$
  
    private static final String KEY_PROPERTIES = "properties"; //$NON-NLS-1$
  
    private static final String KEY_PROPERTY = "property"; //$NON-NLS-1$
  
    private static final String KEY_PROP_NAME = "name"; //$NON-NLS-1$
  
    private static final String KEY_PROP_VALUE = "value"; //$NON-NLS-1$
  
    private static final String KEY_LANGUAGE = "language"; //$NON-NLS-1$
  
    private static final String KEY_ACL = "acl"; //$NON-NLS-1$
  
    private static final String KEY_LINGUISTIC = "linguistic"; //$NON-NLS-1$
 
    private static final String KEY_CATLEVELDETAIL = "catleveldetail"; //$NON-NLS-1$
  
    private static final String KEY_SORTKEY = "sortkey"; //$NON-NLS-1$
  
    private static final String KEY_SORTORDER = "sortorder"; //$NON-NLS-1$
  
    private static final String KEY_SORTPOOL = "sortpool"; //$NON-NLS-1$
   
    private static final String KEY_EXPANSION = "expansion"; //$NON-NLS-1$
  
    private static final String KEY_ATTRIBUTE = "attribute"; //$NON-NLS-1$
   
    private static final String KEY_PREDEFINED = "predefined"; //$NON-NLS-1$
   
    private static final String KEY_COLLAPSE = "collapse"; //$NON-NLS-1$
   
    private static final String KEY_SPELL = "spell"; //$NON-NLS-1$
    
    public PersistableSearchQuery(String text) {
        super(text);
    }

    public PersistableSearchQuery(SearchQuery query) {
        super(query.getText());
        // The super call needs only the text; the remaining state is left to SearchQuery.copy with
        // this and query.
        SearchQuery.copy(this, query);
    }

    /**
     * Rebuilds a query from a memento written by saveState. Every integer key must be present,
     * because each Integer from getInteger is unboxed with intValue directly, and the "properties"
     * child must exist. A missing boolean key reads as false, since Boolean.parseBoolean(null) is
     * false.
     */
    public PersistableSearchQuery(IMemento memento) {
        super(memento.getString(KEY_TEXT));
        text = memento.getString(KEY_TEXT);
        location = memento.getString(KEY_LOCATION);
        num = memento.getInteger(KEY_NUM).intValue();
        first = memento.getInteger(KEY_FIRST).intValue();
        id = memento.getString(KEY_ID);
        language = memento.getString(KEY_LANGUAGE);
        acl = memento.getString(KEY_ACL);
        linguistic = memento.getInteger(KEY_LINGUISTIC).intValue();
        catleveldetail = memento.getInteger(KEY_CATLEVELDETAIL).intValue();
        sortkey = memento.getString(KEY_SORTKEY);
        sortorder = memento.getInteger(KEY_SORTORDER).intValue();
        sortpool = memento.getInteger(KEY_SORTPOOL).intValue();
        expansion = memento.getInteger(KEY_EXPANSION).intValue();
        attribute = Boolean.parseBoolean(memento.getString(KEY_ATTRIBUTE));
        predefined = Boolean.parseBoolean(memento.getString(KEY_PREDEFINED));
        collapse = Boolean.parseBoolean(memento.getString(KEY_COLLAPSE));
        spell = Boolean.parseBoolean(memento.getString(KEY_SPELL));
        
        // A fresh Properties is assigned, so only the saved name and value pairs end up in the
        // query.
        IMemento[] props = memento.getChild(KEY_PROPERTIES).getChildren(KEY_PROPERTY);
        properties = new Properties();
        
        for(int i = 0; i < props.length; i++) {
            properties.put(
                    props[i].getString(KEY_PROP_NAME),
                    props[i].getString(KEY_PROP_VALUE));
        }
    }

    public PersistableSearchQuery(String text, int num) {
        super(text, num);
    }

    /**
     * Writes each field under the keys the memento constructor reads. Call it on an empty memento:
     * a second call adds a second "properties" child, and getChild on load returns only the first
     * one.
     */
    public void saveState(IMemento memento) {
        memento.putString(KEY_TEXT, text);
        memento.putString(KEY_LOCATION, location);
        memento.putInteger(KEY_NUM, num);
        memento.putInteger(KEY_FIRST, first);
        memento.putString(KEY_ID, id);
        memento.putString(KEY_LANGUAGE, language);
        memento.putString(KEY_ACL, acl);
        memento.putInteger(KEY_LINGUISTIC, linguistic);
        memento.putInteger(KEY_CATLEVELDETAIL, catleveldetail);
        memento.putString(KEY_SORTKEY, sortkey);
        memento.putInteger(KEY_SORTORDER, sortorder);
        memento.putInteger(KEY_SORTPOOL, sortpool);
        memento.putInteger(KEY_EXPANSION, expansion);
        // Booleans go in as strings such as "true", matching Boolean.parseBoolean on load.
        memento.putString(KEY_ATTRIBUTE, String.valueOf(attribute));
        memento.putString(KEY_PREDEFINED, String.valueOf(predefined));
        memento.putString(KEY_COLLAPSE, String.valueOf(collapse));
        memento.putString(KEY_SPELL, String.valueOf(spell));
        
        IMemento props = memento.createChild(KEY_PROPERTIES);
        // propertyNames also lists names that come only from the Properties defaults, so defaults
        // are saved as ordinary pairs.
        Enumeration en = properties.propertyNames();
        
        while(en.hasMoreElements()) {
            String property = (String) en.nextElement();
            IMemento prop = props.createChild(KEY_PROPERTY);
            prop.putString(KEY_PROP_NAME, property);
            prop.putString(KEY_PROP_VALUE, properties.getProperty(property));
        }
    }
}
