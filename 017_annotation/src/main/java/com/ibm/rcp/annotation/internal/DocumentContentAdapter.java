/*
 * Pairs an IDocumentContent with a selection object so the content can be matched by action
 * filters and adapted to other types. Content type, properties and text come from the wrapped
 * document. testAttribute first checks the target's text, type or properties through
 * testAttribute2, then asks the wrapped document and the selection when either is an
 * IActionFilter. getAdapter answers Collection with a new inner collection and resolves every
 * other class from the selection through Util.
 */
package com.ibm.rcp.annotation.internal;

import com.ibm.rcp.content.IContentType;
import com.ibm.rcp.content.IDocumentContent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IActionFilter;

public class DocumentContentAdapter implements IDocumentContent, IActionFilter,
        IAdaptable
{
    private static final String FILTER_TEXT = "content.text";
    private IDocumentContent doc;
    private Object sel;

    /**
     * Constructor
     */
    public DocumentContentAdapter(IDocumentContent doc, Object sel)
    {
        this.doc = doc;
        this.sel = sel;
    }

    public IContentType getContentType()
    {
        return getOriginal().getContentType();
    }

    public Properties getProperties()
    {
        return getOriginal().getProperties();
    }

    public String getText()
    {
        return getOriginal().getText();
    }

    /**
     * testAttribute reads this from another adapter, so both the document and the selection of the
     * filtered target are consulted, not those of the receiver.
     */
    protected IDocumentContent getOriginal()
    {
        return doc;
    }

    protected Object getSelection()
    {
        return sel;
    }

    /**
     * @see IActionFilter#testAttribute(Object, String, String)
     */
    public boolean testAttribute(Object target, String name, String value)
    {
        // An adapter is itself an IDocumentContent, so its own text, type and properties are
        // checked before the delegated filters below are tried.
        if (target instanceof IDocumentContent)
            if (testAttribute2(target, name, value))
                return true;
        if (target instanceof DocumentContentAdapter)
        {
            DocumentContentAdapter adapter = (DocumentContentAdapter) target;

            IDocumentContent doc = adapter.getOriginal();
            // The wrapped document is handed the adapter, not itself, as the target.
            if (doc instanceof IActionFilter)
                if (((IActionFilter) doc).testAttribute(target, name, value))
                    return true;

            Object sel = adapter.getSelection();
            if (sel instanceof IActionFilter)
                if (((IActionFilter) sel).testAttribute(target, name, value))
                    return true;
        }
        return false;
    }

    public Object getAdapter(Class adapter)
    {
        // A null class throws NullPointerException here.
        if (adapter.equals(Collection.class))
        {
            // Each call returns a new, empty collection whose document calls go to this adapter.
            return new DocumentContentCollection(this);
        }

        Object sel = getSelection();
        if (sel != null)
        {
            // Adapters come from the selection, not the wrapped document, and Util returns the
            // selection itself when it is already an instance of the class.
            return Util.getAdapterObject(sel, adapter);
        }

        return null;
    }

    /**
     *  DocumentContentCollection.
     */
    class DocumentContentCollection implements Collection, IDocumentContent,
            IActionFilter, IAdaptable
    {
        private List list;
        private IDocumentContent content;

        /**
         * Constructor
         */
        public DocumentContentCollection(IDocumentContent content)
        {
            // The list starts empty and holds only what callers add.
            this.list = new ArrayList();
            this.content = content;
        }

        public boolean add(Object o)
        {
            return list.add(o);
        }

        public boolean addAll(Collection c)
        {
            return list.addAll(c);
        }

        public void clear()
        {
            list.clear();
        }

        public boolean contains(Object o)
        {
            return list.contains(o);
        }

        public boolean containsAll(Collection c)
        {
            return list.containsAll(c);
        }

        public boolean remove(Object o)
        {
            return list.remove(o);
        }

        public boolean removeAll(Collection c)
        {
            return list.removeAll(c);
        }

        public boolean retainAll(Collection c)
        {
            return list.retainAll(c);
        }

        public boolean isEmpty()
        {
            return list.isEmpty();
        }

        public Iterator iterator()
        {
            return list.iterator();
        }

        public int size()
        {
            return list.size();
        }

        public Object[] toArray()
        {
            return list.toArray();
        }

        public Object[] toArray(Object[] array)
        {
            return list.toArray(array);
        }

        /**
         * Returns null on an empty list instead of throwing.
         */
        public Object getFirstElement()
        {
            if (list.size() == 0)
                return null;
            return list.get(0);
        }

        /**
         * The copy means changes to the returned list leave this collection untouched.
         */
        public List toList()
        {
            return new ArrayList(list);
        }

        public IContentType getContentType()
        {
            return content.getContentType();
        }

        public Properties getProperties()
        {
            return content.getProperties();
        }

        public String getText()
        {
            return content.getText();
        }

        /**
         * Ignores target and tests each element against itself, in insertion order; the first
         * match wins and an empty list gives false.
         */
        public boolean testAttribute(Object target, String name, String value)
        {
            for (Iterator i = list.iterator(); i.hasNext();)
            {
                Object obj = i.next();

                if (obj instanceof IActionFilter
                        && ((IActionFilter) obj)
                                .testAttribute(obj, name, value))
                    return true;
            }

            return false;
        }

        /**
         * Returns the first non-null adapter from the elements in insertion order; the wrapped
         * content is never asked.
         */
        public Object getAdapter(Class adapter)
        {
            for (Iterator i = list.iterator(); i.hasNext();)
            {
                Object obj = i.next();

                if (obj instanceof IAdaptable)
                {
                    obj = ((IAdaptable) obj).getAdapter(adapter);

                    if (obj != null)
                        return obj;
                }
            }

            return null;
        }

    }

    /**
     * Returns false for any target that is not an IDocumentContent.
     */
    public static boolean testAttribute2(Object target, String name,
            String value)
    {
        if (target instanceof IDocumentContent)
        {
            IDocumentContent doc = (IDocumentContent) target;

            Properties prop = doc.getProperties();

            String attrVal = null; //$NON-NLS-1$
            // For text and type, the attribute value is compared ignoring case, so a type id
            // "Text" matches the value "text".
            if (name.equals(FILTER_TEXT))
            {
                attrVal = doc.getText();
            }
            else if (name.equals("content.type")) //$NON-NLS-1$
            {
                IContentType type = doc.getContentType();
                if (type != null)
                    attrVal = type.getId();
            }
            else
            { // everything else delegate to the properties
                // For any other name the value is not compared. With no properties every attribute
                // matches. Otherwise a non-empty property matches whatever value was asked for:
                // author=x tested against y gives true.
                if (prop == null)
                    return true;
                attrVal = prop.getProperty(name);
                if (attrVal != null && attrVal.length() != 0)
                    return true;
                return false;
            }

            // A missing or empty text or type id never matches, even when the value asked for is
            // empty.
            if (attrVal == null || attrVal.length() == 0)
                return false;

            return attrVal.equalsIgnoreCase(value);
        }

        return false;
    }

}
