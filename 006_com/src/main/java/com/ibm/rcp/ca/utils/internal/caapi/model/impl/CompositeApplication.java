/*
 * Represents a composite application as a tree of pages under one root page, plus a guid held on
 * the application itself. Title and description calls, in both current-language and per-language
 * forms, go to the root page, so the application keeps no text of its own. Queries over the whole
 * application walk the page tree recursively: the component query includes the root's own
 * components, while wires and layouts come only from the root's descendants. setRootPage is the
 * only place rootPage is assigned, and it takes only pages that report isRoot(). A constructor
 * given a non-root page therefore leaves rootPage null.
 */
package com.ibm.rcp.ca.utils.internal.caapi.model.impl;

import com.ibm.rcp.ca.utils.internal.caapi.model.ICompositeApplication;
import com.ibm.rcp.ca.utils.internal.caapi.model.ILayout;
import com.ibm.rcp.ca.utils.internal.caapi.model.IPage;
import com.ibm.rcp.ca.utils.internal.caapi.model.ListenerBase;
import com.ibm.rcp.ca.utils.internal.caapi.util.CAUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class CompositeApplication extends ListenerBase implements ICompositeApplication {
    private static Logger logger = Logger.getLogger(CompositeApplication.class.getPackage().getName());
    
    private static final String CLAZZ = CompositeApplication.class.getName();

    /**
     * Null only when construction was given a non-root page; the title and description methods use
     * it without a check.
     */
    private IPage rootPage;

    private String guid;

    public CompositeApplication() {
        logger.entering(CLAZZ, "CompositeApplication");
        // The default application gets a newly generated root page, so rootPage is set from the
        // start.
        setRootPage(Page.newRootPage(CAUtil.createUniqueId()));
        logger.exiting(CLAZZ, "CompositeApplication");
    }

    public CompositeApplication(Page rootPage) {
        logger.entering(CLAZZ, "CompositeApplication", new Object[] { rootPage });
        // The boolean result is ignored: a page whose isRoot() is false is simply not stored.
        setRootPage(rootPage);
        logger.exiting(CLAZZ, "CompositeApplication");
    }

    /**
     * Attaches the page directly under the root page.
     */
    public void addPage(IPage page) {
        logger.entering(CLAZZ, "addPage", new Object[] { page });
        rootPage.addChildPage(page);
        logger.exiting(CLAZZ, "addPage");
    }

    /**
     * The parent is used as given; nothing checks that it belongs to this application's tree.
     */
    public void addPage(IPage parentPage, IPage childPage) {
        logger.entering(CLAZZ, "addPage", new Object[] { parentPage, childPage });
        parentPage.addChildPage(childPage);
        logger.exiting(CLAZZ, "addPage");
    }

    public IPage[] getPages() {
        return new IPage[0];
    }

    public boolean setRootPage(IPage page) {
        logger.entering(CLAZZ, "setRootPage", new Object[] { page });
        // A rejected page leaves the current root unchanged and returns false; a null page throws
        // NullPointerException on isRoot().
        if (page.isRoot()) {
            this.rootPage = page;
            logger.exiting(CLAZZ, "setRootPage", Boolean.TRUE);
            return true;
        } else {
        	logger.exiting(CLAZZ, "setRootPage", Boolean.FALSE);
            return false;
        }
    }

    public IPage getRootPage() {
        logger.exiting(CLAZZ, "getRootPage", rootPage);
        return rootPage;
    }

    public void removePage(IPage page) {
        logger.entering(CLAZZ, "removePage", new Object[] { page });
        // page removal is not implemented
        logger.exiting(CLAZZ, "removePage");
    }

    /**
     * Returns an empty list when there is no root page. The root's own components are included
     * along with those of its descendants.
     */
    public List getAllComponents() {
        logger.entering(CLAZZ, "getAllComponents");
        List toReturn = new ArrayList(0);
        if (rootPage != null) {
            List list = recurseForComponents(rootPage);
            logger.exiting(CLAZZ, "getAllComponents", list);
            return list;
        } else {
        	logger.exiting(CLAZZ, "getAllComponents", toReturn);
            return toReturn;
        }
    }

    /**
     * Depth-first and pre-order: a page's own components come before each child subtree, in child
     * order. E.g. root [a] with child X [b], X's child Y [c], and a second child Z [d] yields [a,
     * b, c, d]. Duplicates are kept.
     */
    private List recurseForComponents(IPage page) {
        logger.entering(CLAZZ, "recurseForComponents", new Object[] { page });
        List allComps = new ArrayList();
        allComps.addAll(page.getComponents());
        if (page.hasChildPages()) {
            for (Iterator iterator = page.getChildPages().iterator(); iterator
                    .hasNext();) {
                IPage p = (IPage) iterator.next();
                allComps.addAll(recurseForComponents(p));
            }
        }
        logger.exiting(CLAZZ, "recurseForComponents", allComps);
        return allComps;
    }

    public List getAllWires() {
        logger.entering(CLAZZ, "getAllWires");
        if (rootPage == null) {
            return new ArrayList();
        } else {
            List allWires = new ArrayList();
            // Iteration starts at the root's children, so wires on the root page itself are never
            // included. Each child adds its own wires and then those of its whole subtree.
            for (Iterator iterator = rootPage.getChildPages().iterator(); iterator
                    .hasNext();) {
                IPage page = (IPage) iterator.next();
                allWires.addAll(page.getWires());
                List childWires = _getChildWires(page);
                if (childWires.size() > 0) {
                    allWires.addAll(childWires);
                }
            }
            logger.exiting(CLAZZ, "getAllWires", allWires);
            return allWires;
        }
    }

    /**
     * Returns the wires of every descendant of page in pre-order, without page's own wires, which
     * the caller adds. A leaf page yields an empty list, which the callers skip.
     */
    private List _getChildWires(IPage page) {
        List childWires = new ArrayList();
        for (Iterator iterator3 = page.getChildPages().iterator(); iterator3
                .hasNext();) {
            IPage childPage = (IPage) iterator3.next();
            childWires.addAll(childPage.getWires());
            List childPageWires = _getChildWires(childPage);
            if (childPageWires.size() > 0) {
                childWires.addAll(childPageWires);
            }
        }
        return childWires;
    }

    public Map getUnmodifiableTitles() {
        Map toRet = rootPage.getUnmodifiableTitles();
        logger.exiting(CLAZZ, "getTitle", toRet);
        return toRet;
    }

    /**
     * The current-language lookup happens in the root page; this class keeps no title of its own.
     */
    public String getTitle() {
        String toRet = rootPage.getTitle();
        logger.exiting(CLAZZ, "getTitle", toRet);
        return toRet;
    }

    public String getTitle(String lang) {
        logger.entering(CLAZZ, "getTitle", new Object[] { lang });
        String toRet = rootPage.getTitle(lang);
        logger.exiting(CLAZZ, "getTitle", toRet);
        return toRet;
    }

    public void setTitle(String title) {
        logger.entering(CLAZZ, "setTitle", new Object[] { title });
        rootPage.setTitle(title);
        logger.exiting(CLAZZ, "setTitle");
    }

    public void setTitle(String lang, String title) {
        logger.entering(CLAZZ, "setTitle", new Object[] { lang, title });
        rootPage.setTitle(lang, title);
        logger.exiting(CLAZZ, "enclosing_method");
    }

    /**
     * Unlike titles and descriptions, the guid is stored on the application, not on the root page.
     */
    public void setGuid(String guid) {
        logger.entering(CLAZZ, "setGuid", new Object[] { guid });
        this.guid = guid;
        logger.exiting(CLAZZ, "getGuid");
    }

    public String getGuid() {
        logger.exiting(CLAZZ, "getGuid", guid);
        return guid;
    }

    public void setDescription(String description) {
        logger.entering(CLAZZ, "setDescription", new Object[] { description });
        rootPage.setDescription(description);
        logger.exiting(CLAZZ, "setDescription");
    }

    public void setDescription(String lang, String description) {
        logger.entering(CLAZZ, "setDescription", new Object[] { lang, description });
        rootPage.setDescription(lang, description);
        logger.exiting(CLAZZ, "setDescription");
    }

    public Map getUnmodifiableDescriptions() {
        Map toRet = rootPage.getUnmodifiableDescriptions();
        logger.exiting(CLAZZ, "getUnmodifiableDescriptions", toRet);
        return toRet;
    }

    public String getDescription() {
        String toRet = rootPage.getDescription();
        logger.exiting(CLAZZ, "getDescription", toRet);
        return toRet;
    }

    public String getDescription(String lang) {
        logger.entering(CLAZZ, "getDescription", new Object[] { lang });
        String toRet = rootPage.getDescription(lang);
        logger.exiting(CLAZZ, "enclosing_method", toRet);
        return toRet;
    }

    public ILayout[] getLayoutElements() {
        logger.entering(CLAZZ, "getLayoutElements");
        ILayout[] toRet = new ILayout[0];
        // With no root, or a root without children, the result is an empty array, never null.
        if (rootPage != null && rootPage.hasChildPages()) {
            List list = getChildLayouts(rootPage);
            toRet = (ILayout[])list.toArray(new ILayout[list.size()]);
            logger.exiting(CLAZZ, "getLayoutElements", toRet);
            return toRet;
        } else {
        	logger.exiting(CLAZZ, "getLayoutElements", toRet);
            return toRet;
        }
    }

    /**
     * Collects getLayout() from every non-root page, depth-first in pre-order; e.g. a root with
     * children A (which has child A1) and B yields the layouts of A, A1 and B. The root is skipped
     * because its isRoot() is true.
     */
    private List getChildLayouts(IPage page) {
        logger.entering(CLAZZ, "getChildLayouts", new Object[] { page });
        List toRet = new ArrayList();
        if (!page.isRoot()) {
            toRet.add(page.getLayout());
        }
        if (page.hasChildPages()) {
            for (Iterator iterator5 = page.getChildPages().iterator(); iterator5
                    .hasNext();) {
                IPage p = (IPage) iterator5.next();
                toRet.addAll(getChildLayouts(p));
            }
        }
        logger.exiting(CLAZZ, "getChildLayouts", toRet);
        return toRet;
    }

}
