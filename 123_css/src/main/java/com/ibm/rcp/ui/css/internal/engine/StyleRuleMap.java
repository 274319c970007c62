/*
 * Indexes style rules by the last simple selector of each selector, in three nested HashMaps keyed
 * id, then type, then class, whose leaves are lists of rules. Missing selector parts are stored
 * under null keys, so a plain ".x" rule lives at id null, type null, class "x". A lookup returns
 * one exact bucket; AbstractStyleEngine2.getRuleListFor queries each combination of an element's
 * id, class and type and merges the results.
 */
package com.ibm.rcp.ui.css.internal.engine;

import com.ibm.css.parser.CSSSelector;
import com.ibm.css.parser.CSSSelectorList;
import com.ibm.css.parser.CSSSimpleSelector;
import com.ibm.rcp.ui.css.internal.engine.swtex.StyleRule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Specialized class internal to the style engine.
 *
 */
public class StyleRuleMap {

    /**
     * This is the top level of the index, keyed by id. Its values are type maps, which in turn map
     * class names to lists of rules.
     */
    private HashMap idMap;

    public StyleRuleMap() {
        idMap = new HashMap();
    }

    public void addAll(Collection rules) {
        if (rules != null) {
            for (Iterator i = rules.iterator(); i.hasNext();) {
                Object obj = i.next();
                // Entries that are not StyleRule objects are skipped silently.
                if (obj instanceof StyleRule) {
                    add((StyleRule) obj);
                }
            }
        }
    }

    public void add(StyleRule rule) {
        if (rule == null)
            return;
        CSSSelectorList selectorList = rule.selectorList;
        if (selectorList == null)
            return;
        if (selectorList == null)
            return;
        // A rule with a selector list such as "A, B" is filed once for each selector.
        for (int i = 0; i < selectorList.getLength(); i++) {
            CSSSelector selector = selectorList.item(i);
            if (selector == null)
                continue;
            int len = selector.getLength();
            if (len <= 0)
                continue;

            // Only the rightmost simple selector is used as the key. For example, "div .b" is
            // filed under id null, type null, class "b".
            CSSSimpleSelector simpleSelector = selector.item(len - 1);
            String id = simpleSelector.getID();
            HashMap idBucket = (HashMap) idMap.get(id);
            if (idBucket == null) {
                idBucket = new HashMap();
                idMap.put(id, idBucket);
            }

            String type = simpleSelector.getType();
            HashMap typeBucket = (HashMap) idBucket.get(type);
            if (typeBucket == null) {
                typeBucket = new HashMap();
                idBucket.put(type, typeBucket);
            }

            String cls = simpleSelector.getClassName();
            List clazzBucket = (List) typeBucket.get(cls);
            if (clazzBucket == null) {
                clazzBucket = new ArrayList();
                typeBucket.put(cls, clazzBucket);
            }
            // allow repeats; not an issue (filter later)
            clazzBucket.add(rule);
        }
    }

    /**
     * The parameter order is id, clazz, type, while the maps nest as id, then type, then class.
     */
    public List get(String id, String clazz, String type) {
        List clazzBucket = null;
        HashMap idBucket = (HashMap) idMap.get(id);
        if (idBucket != null) {
            HashMap typeBucket = (HashMap) idBucket.get(type);
            if (typeBucket != null) {
                clazzBucket = (List) typeBucket.get(clazz);
            }
        }
        if (clazzBucket == null) {
            // A miss returns the shared immutable empty list, so callers must not add to the
            // result.
            clazzBucket = Collections.EMPTY_LIST;
        }
        return clazzBucket;
    }

    /**
     * With AbstractProxyElement, unset id or class attributes read as null, which then matches the
     * null-keyed buckets.
     */
    public List get(Element node) {
        String id = node.getAttribute("id"); //$NON-NLS-1$
        String type = node.getLocalName();
        String clazz = node.getAttribute("class"); //$NON-NLS-1$
        return get(id, clazz, type);
    }

    /**
     * All buckets are dropped, so rules must be added again before any lookup finds them.
     */
    public void clear() {
        idMap.clear();
    }

}
