package com.ibm.rcp.annotation.ui.browser;

import com.ibm.rcp.annotation.ui.HoverShell;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.html.HTMLElement;

@SuppressWarnings("restriction")
public class BrowserLTShell extends HoverShell {

    private static final String MENU_HOVER_ID = "liveText_menuHover";
    
    private IStructuredSelection fSel = null;
    /**
     * Only the most recently constructed shell and its node are kept here. closeHover and
     * hideMenuHoverElement act on these alone, and each new hover overwrites them.
     */
    private static BrowserLTShell fShell = null;
    private static ContentNode fShellNode = null;
    private static PositionCalculator fCalculator = null;
    
    /**
     * The calculator is chosen once, from the class of the first object passed, and then cached.
     * Later callers get the same calculator whatever object they pass. On that first call the
     * object must not be null.
     */
    protected static PositionCalculator getCalculator(Object o) {
        if (fCalculator == null) {
            // this is kind of a hack to determine which browser
            // implementation to use
            if (o.getClass().getName().startsWith("com.ibm.rcp.dombrowser")) {
                fCalculator = new XulrunnerPositionCalculator();
            } else {
                fCalculator = new IEPositionCalculator();
            }
        }
        return fCalculator;
    }
    
    public BrowserLTShell(Control parent, IWorkbenchPart part,
        ContentNode node, Point point) {
        // Location and size come from static helpers because they must be ready before the
        // superclass constructor runs.
        super(parent.getShell(), part, adjustShellPoint(parent, point), getHoverShellSize());
        fSel = node.getSelection();
        fShell = this;
        fShellNode = node;
        // When the calculator returned no offset in a right-to-left control, adjustShellPoint
        // reuses this same Point. In that case point.x is already mirrored here.
        if (parent.getClass().getName().startsWith("com.ibm.rcp.dombrowser.browser")) {
            // XULRunner browser
            updateMenuNode(node.getSpan().getOwnerDocument(), point);
        }
        setVisible(true);
    }

    /**
     * Must run on the UI thread, because Display.getCurrent() is null elsewhere. A horizontal DPI
     * above 190 gives 24, otherwise 12.
     */
    private static int getHoverShellSize() {
        // larger hover icon on high-DPI displays
        if (Display.getCurrent().getDPI().x > 190) {
            return 24;
        } else {
            return 12;
        }        
    }    

    /**
     * Returns display coordinates, or (0,0) for a null parent. In right-to-left controls x is
     * mirrored: with width 400 and x 30, x becomes 370.
     */
    private static Point adjustShellPoint(Control parent, Point point) {
        Point result = null;
        if (parent != null) {
            Point offset = getCalculator(parent).getFinalOffset(parent, point);
            if (offset == null) {
                // we were unable to retrieve the element's offset, so just use what was passed in
                offset = point;
            }
            if ((parent.getStyle() & SWT.RIGHT_TO_LEFT) > 0) {
                offset.x = parent.getSize().x - offset.x;
            }
            result = parent.getDisplay().map(parent, null, offset);
        } else {
            result = new Point(0,0);
        }
        return result;
    }
    
    /**
     * The element is found by id and created only once, then moved on each call. For a point of
     * (40,100) the style is "position:absolute; top:100px; left:40px; z-index:500".
     */
    protected static void updateMenuNode(Document doc, Point point) {
        Element node = doc.getElementById(MENU_HOVER_ID);
        if (node == null) {
            node = createMenuHoverElement(doc);
        }
        if (node != null) {
            node.setAttribute("style", new StringBuilder("position:absolute; top:").append(point.y)
                .append("px; left:").append(point.x).append("px; z-index:500").toString());
        }
    }
    
    /**
     * Returns null when there is no icon URL. The image is always 12x12, whatever
     * getHoverShellSize returns. The document must have a body element.
     */
    private static Element createMenuHoverElement(Document doc) {
        String url = getHoverIconURL();
        if (url == null) {
            return null;
        }
        Element div = doc.createElement("div");
        div.setAttribute("id", MENU_HOVER_ID);
        Element img = doc.createElement("img");
        img.setAttribute("src", url);
        img.setAttribute("width", "12");
        img.setAttribute("height", "12");
        div.appendChild(img);
        doc.getElementsByTagName("body").item(0).appendChild(div);
        return div;
    }

    private static String getHoverIconURL() {
        // no icon location yet; an empty URL is used
        return "";
    }

    /**
     * True only for an img whose direct parent carries the hover id. The tag name is compared
     * ignoring case.
     */
    public static boolean isMenuHoverElement(Element elem) {
        if (elem.getNodeName().equalsIgnoreCase("img")) {
            Node parent = elem.getParentNode();
            if (parent instanceof Element) {
                String id = ((Element)parent).getAttribute("id");
                return (id != null && MENU_HOVER_ID.equals(id));
            }
        }
        return false;
    }
    
    /**
     * The element is hidden rather than removed, so updateMenuNode can find it again by id and
     * reuse it.
     */
    private static void hideMenuHoverElement() {
        if (fShellNode != null) {
            try {
                Document doc = fShellNode.getSpan().getOwnerDocument();
                if (doc != null) {
                    Element elem = doc.getElementById(MENU_HOVER_ID);
                    if (elem != null) {
                        elem.setAttribute("style", "display:none");
                    }
                }
            } catch (NullPointerException e ) {
                // the owning document may already be gone
            }
        }
    }
    
    @Override
    protected void showMenu() {
        // The page icon is hidden before the menu opens.
        hideMenuHoverElement();
        super.showMenu();
    }
    
    @Override
    public IStructuredSelection getAnnotationSelection() {
        return fSel;
    }
    
    @Override
    public IAction getToggleAction() {
        return null;
    }
    
    protected static ContentNode getShellNode() {
        return fShellNode;
    }
        
    /**
     * May be called when no hover is open. Both statics are cleared, so repeated calls do nothing
     * further.
     */
    public static void closeHover() {
        hideMenuHoverElement();
        if (fShell == null) return;
        if (!fShell.isDisposed()) {
            fShell.close();
        }
        fShell = null;
        fShellNode = null;
    }

    /**
     * The returned Point is the calculator's own, shifted in place. A node offset of (50,80) gives
     * (50,68), and a missing offset gives (0,0).
     */
    protected static Point getShellLocation(HTMLElement e, Composite c) {
        Point pos = getCalculator(e).getNodeOffset(e);
        if (pos != null) {
            // shift the shell up by 12 pixels
            pos.y -= 12;
        } else {
            pos = new Point(0, 0);
        }

        return pos;
    }

    /**
     * Browser-dependent calculation of element offsets and line positions.
     */
    protected static interface PositionCalculator {
        /**
         * Get offset for an annotated element based on the browser-dependent logic requirements
         * @param element the element of the annotation
         * @return the offset point of the element
         */
        public Point getNodeOffset(HTMLElement element);
        /**
         * Adjust the final offset location based on the browser-dependent logic requirements
         * @param control the parent control
         * @param point location of the shell prior to adjustment
         * @return the final location
         */
        public Point getFinalOffset(Control control, Point point);
        /**
         * 
         * @param n1 the first node being compared
         * @param n2 the second node being compared
         * @return whether the two nodes reside on the same visual line
         */
        public boolean onSameLine(HTMLElement n1, HTMLElement n2);
    }
}
