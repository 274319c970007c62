/*
 * Shows a borderless pop-up shell over a parent shell, laying out registered ThumbnailWindowItem
 * objects as a grid of cells with a search field above them that hides items whose text does not
 * match. Callers register items with add and then call open; open builds the widgets once and
 * calls update to lay out the grid. Mouse, keyboard and traversal listeners all work through one
 * shared hot item, kept by makeItemHot. Choosing an item sends it an SWT.Selection event and then
 * calls close, which disposes the shell and resets the state so the next open builds everything
 * again.
 */
package com.ibm.rcp.ui.internal.thumbnails;

import com.ibm.rcp.swt.swidgets.SButton;
import com.ibm.rcp.swt.swidgets.SComposite;
import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.rcp.swt.swidgets.skins.Skin;
import com.ibm.rcp.swt.swidgets.skins.styled.DefaultStyledElement;
import com.ibm.rcp.swt.swidgets.skins.styled.StyledButtonSkin;
import com.ibm.rcp.ui.internal.UIMessages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.ACC;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleControlAdapter;
import org.eclipse.swt.accessibility.AccessibleControlEvent;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ThumbnailWindowManager {
	
	/**
	 * All registered items, in insertion order; grid position, traversal order and accessible
	 * child ids all follow this order.
	 */
	private List items = new ArrayList(3);

	private Shell shell;
	/**
	 * Scrollable drawing surface; items are painted onto it rather than being child controls.
	 */
	SComposite container;
	Font itemFont;
	private ScrolledComposite scroller;
	private Shell parent;
	private Text text;
	private Label label;
	private SButton clearButton;
	private Composite typeAheadComposite;
	private SButton closeButton;
	/**
	 * Item under the pointer at mouse-down; a click counts only if mouse-up lands on this same
	 * item.
	 */
	private ThumbnailWindowItem mouseDownItem;
	/**
	 * The single highlighted item; makeItemHot keeps at most one item hot and close clears it.
	 */
	private ThumbnailWindowItem hotItem;
	private int rowCount;
	private int columnCount;
	/**
	 * True while the search field still shows the placeholder text; the first key press in the
	 * field clears the text and sets this to false.
	 */
	private boolean firstFocus;
	
	private static final String THUMBNAIL_WINDOW_CSS_CLASS = "ThumbnailWindow";

	private static final String THUMBNAIL_WINDOW_HEADER_CSS_CLASS = "ThumbnailWindowHeader";
	private static final String CLOSE_BUTTON_CSS_CLASS = "TabCloseButton";
	
	/**
	 * Placeholder shown in the search field until the first key press.
	 */
	private String defaultString = UIMessages.getString("str.rcp.ui.smarttabs.FilterText"); //$NON-NLS-1$
	
	public ThumbnailWindowManager(Display display) {
		FontData fd = new FontData("Tahoma", 9, SWT.BOLD); //$NON-NLS-1$
		itemFont = new Font(display, fd);
	}
	
	private void selectItemAtIndex(Point index) {
		selectItemAtIndex(index, false);
	}
	
	/**
	 * Finds the visible item whose grid index equals the given point; if none matches, makeItemHot
	 * ignores the null and the hot item stays the same.
	 */
	private void selectItemAtIndex(Point index, boolean focus) {
		ThumbnailWindowItem item = getItemAtIndex(index);
		makeItemHot(item, focus);
	}
	
	/**
	 * Moves the highlight one visible item forward and returns false at the last one, so the
	 * caller can let normal traversal leave the container. With no hot item the cell at (0,0) is
	 * made hot first and then the move happens, so with A, B, C visible the highlight ends on B.
	 */
	private boolean selectNextItem() {
		if (hotItem == null) {
			selectItemAtIndex(new Point(0, 0), true);
		}
		ThumbnailWindowItem next = getNextItem(hotItem);
		if (next != null) {
			makeItemHot(next, true);
		}
		if (next != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Mirror of selectNextItem: returns false at the first visible item and leaves the hot item
	 * where it was.
	 */
	private boolean selectPreviousItem() {
		if (hotItem == null) {
			selectItemAtIndex(new Point(0, 0), true);
		}
		ThumbnailWindowItem previous = getPreviousItem(hotItem);
		if (previous != null) {
			makeItemHot(previous, true);
		}
		if (previous != null) {
			return true;
		}
		return false;
	}
	
	private void makeItemHot(ThumbnailWindowItem item) {
		makeItemHot(item, false);
	}
		
	/**
	 * A null item is ignored. The container is redrawn only when a different earlier hot item was
	 * cleared; the focus flag marks the highlight as keyboard focus rather than hover.
	 */
	private void makeItemHot(ThumbnailWindowItem item, boolean focus) {
		if (item != null) {
			boolean itemsSetHot = false;
			if (hotItem != null && hotItem != item) {
				hotItem.setHot(false);
				hotItem.setFocus(false);
				itemsSetHot = true;
			}
			item.setHot(true);
			item.setFocus(focus);
			hotItem = item;
			if (itemsSetHot) {
				container.redraw();
			}
		}
	}
	
	/**
	 * Hover tracking: returns true when the point falls inside a visible item. A miss leaves the
	 * earlier hot item highlighted.
	 */
	private boolean selectItem(Point point) {
		boolean selected = false;
		ThumbnailWindowItem item = getItem(point);
		makeItemHot(item);
		if (item != null) {
			selected = true;
		}
		return selected;
	}
	
	/**
	 * Returns the first visible item whose client area contains the point, in container
	 * coordinates; hidden items are skipped even though update gives them empty bounds.
	 */
	private ThumbnailWindowItem getItem(Point point) {
		Iterator it = items.iterator();
		while (it.hasNext()) {
			ThumbnailWindowItem item = (ThumbnailWindowItem)it.next();
			if (item.isVisible() && item.getClientArea().contains(point)) {
				return item;
			}
		}
		return null;
	}
	
	/**
	 * Returns the first visible item flagged hot, or null when the hot item has been filtered out.
	 */
	private ThumbnailWindowItem getSelectedItem() {
		Iterator it = items.iterator();
		while (it.hasNext()) {
			ThumbnailWindowItem item = (ThumbnailWindowItem)it.next();
			if (item.isVisible() && item.getHot()) {
				return item;
			}
		}
		return null;
	}
	
	private ThumbnailWindowItem getFirstVisibleItem() {
		Iterator it = items.iterator();
		while (it.hasNext()) {
			ThumbnailWindowItem item = (ThumbnailWindowItem)it.next();
			if (item.isVisible()) {
				return item;
			}
		}
		return null;
	}

	private ThumbnailWindowItem getItemAtIndex(Point index) {
		Iterator it = items.iterator();
		while (it.hasNext()) {
			ThumbnailWindowItem item = (ThumbnailWindowItem)it.next();
			if (item.isVisible() && index.equals(item.getIndex())) {
				return item;
			}
		}
		return null;
	}
	
	/**
	 * Builds a new list on each call, in the order of the items list; prev/next navigation runs on
	 * this list.
	 */
	private List getVisibleItems() {
		List visibleItems = new ArrayList(3);
		Iterator it = items.iterator();
		while (it.hasNext()) {
			ThumbnailWindowItem item = (ThumbnailWindowItem)it.next();
			if (item.isVisible()) {
				visibleItems.add(item);
			}
		}
		return visibleItems;
	}
	
	/**
	 * If the item is absent (for example null), indexOf gives -1, the decrement gives -2 and the
	 * result is null.
	 */
	private ThumbnailWindowItem getPreviousItem(ThumbnailWindowItem item) {
		ThumbnailWindowItem previousItem = null;
		List items = getVisibleItems();
		int index = items.indexOf(item);
		if (--index < 0) {
			previousItem = null;
		} else {
			previousItem = (ThumbnailWindowItem)items.get(index);
		}
		return previousItem;
	}
	
	/**
	 * If the item is absent, indexOf gives -1, which becomes 0, so the first visible item is
	 * returned; past the last visible item the result is null.
	 */
	private ThumbnailWindowItem getNextItem(ThumbnailWindowItem item) {
		ThumbnailWindowItem nextItem = null;
		List items = getVisibleItems();
		int index = items.indexOf(item);
		index++;
		if (index > (items.size() - 1)) {
			nextItem = null;
		} else {
			nextItem = (ThumbnailWindowItem)items.get(index);
		}
		return nextItem;
	}
	
	/**
	 * Does nothing when no items are registered. The widget tree is built only while shell is
	 * null; close sets shell back to null, so each open after a close starts fresh.
	 */
	public void open(Shell parent) {
		if (items != null && items.size() > 0) {
			this.parent = parent;
			if (shell == null) {
				shell = new Shell(parent, SWT.TOOL | SWT.NO_TRIM | SWT.ON_TOP | SWT.NO_FOCUS);
			
				shell.setLayout(new FillLayout());
				
				thumbnailComposite = new ThumbnailWindowComposite(shell, SWT.NONE);
				thumbnailComposite.setData("class", THUMBNAIL_WINDOW_HEADER_CSS_CLASS); //$NON-NLS-1$
				FormLayout layout = new FormLayout();
				// The one-pixel margins leave room for the border drawn by the paint listener
				// below.
				layout.marginWidth = 1;
				layout.marginHeight = 1;
				thumbnailComposite.setLayout(layout);
				thumbnailComposite.addPaintListener(new PaintListener(){
					public void paintControl(PaintEvent e) {
						Point size = shell.getSize();
						// Width and height are reduced by one so the right and bottom edges of the
						// rectangle fall inside the shell.
						Rectangle drawBounds = new Rectangle(0,0, size.x - 1, size.y - 1);
						e.gc.drawRectangle(drawBounds);
					}
				});

				// Activating any other window closes the pop-up, which makes it behave like a
				// transient chooser.
				shell.addListener(SWT.Deactivate, new Listener() {
					public void handleEvent(Event e) {
						close();
					}
				});
				
				shell.addListener(SWT.Close, new Listener() {
					public void handleEvent(Event e) {
						close();
					}
				});

				typeAheadComposite = new Composite(thumbnailComposite, SWT.NONE);
				GridLayout gLayout = new GridLayout();
				gLayout.marginWidth = 0;
				gLayout.marginHeight = 0;
				gLayout.numColumns = 3;
				typeAheadComposite.setLayout(gLayout);

				label = new Label(typeAheadComposite, SWT.NONE);
				label.setText(UIMessages.getString("str.rcp.ui.smarttabs.search")); //$NON-NLS-1$
				GridData gdSearch = new GridData(GridData.FILL, GridData.CENTER, false, false);
				label.setLayoutData(gdSearch);
				firstFocus = true;
				text = new Text(typeAheadComposite, SWT.BORDER);
				// The grey placeholder colour is skipped in high-contrast mode so the system
				// colours stay in effect.
				if (!text.getDisplay().getHighContrast()) {
					text.setForeground(text.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
				}
				text.setText(defaultString);
				

				// This key listener is added before the clearing KeyDown listener below, so it
				// runs first; it defers its filter work with asyncExec because of that.
				text.addKeyListener(keyListener);
				text.addFocusListener(new FocusListener(){
					public void focusGained(FocusEvent e) {
						// Clears the placeholder on later focus gains only; the first focus comes
						// from open while firstFocus is still true, so the hint stays visible
						// until the user types.
						if (text.getText().equals(defaultString) && !firstFocus) {
							text.setText(""); //$NON-NLS-1$
							text.setForeground(null);
						}
					}
					public void focusLost(FocusEvent e) {
					}
				});
				text.addListener(SWT.KeyDown, new Listener(){
					public void handleEvent(Event e) {
						if (firstFocus && !text.isDisposed()) {
							text.setText(""); //$NON-NLS-1$
							text.setForeground(null);
							firstFocus = false;
						}
					}
				});
				GridData gd = new GridData(GridData.FILL, GridData.CENTER, true, false);
				text.setLayoutData(gd);
				// Shift+Tab from the search field wraps around to the last visible cell and moves
				// focus into the grid; doit=false stops the default traversal.
				text.addTraverseListener(new TraverseListener(){
					public void keyTraversed(TraverseEvent e) {
						if (e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
							List items = getVisibleItems();
							if (items.size() > 0) {
								selectItemAtIndex(((ThumbnailWindowItem)items.get(Math.max(items.size() - 1, 0))).getIndex());
							}
							container.setFocus();
							e.doit = false;
						}
					}
				});
				text.getAccessible().addAccessibleListener(new AccessibleAdapter() {
					public void getName(AccessibleEvent e) {
						e.result = UIMessages.getString("str.rcp.ui.smarttabs.dialog"); //$NON-NLS-1$
					}
				});
				text.getAccessible().addAccessibleControlListener(new AccessibleControlAdapter() {
					public void getChildAtPoint(AccessibleControlEvent e) {
						e.childID = ACC.CHILDID_SELF;
					}
					public void getRole(AccessibleControlEvent e) {
						e.detail = ACC.ROLE_TEXT;
						}
					public void getValue(AccessibleControlEvent e) {
						e.result = text.getText();
					}
				});
				// SWT.NO_FOCUS keeps focus in the search field when the user clicks Clear.
				clearButton = new SButton(typeAheadComposite, SWT.NO_FOCUS);
				clearButton.setText(UIMessages.getString("str.rcp.ui.smarttabs.clear")); //$NON-NLS-1$
				clearButton.setToolTipText(UIMessages.getString("str.rcp.ui.smarttabs.clear")); //$NON-NLS-1$
				clearButton.addSelectionListener(new SelectionListener(){
					public void widgetDefaultSelected(SelectionEvent e) {
					}
					// Clearing calls update with an empty string, which shows every item again and
					// resets each item's selection state.
					public void widgetSelected(SelectionEvent e) {
						text.setText(""); //$NON-NLS-1$
						update(text.getText());
						container.redraw();
					}					
				});
				GridData gdClear = new GridData(GridData.FILL, GridData.CENTER, false, false);
				clearButton.setLayoutData(gdClear);
				
				// The header row takes a third of 85% of the parent width; a parent 1000 pixels
				// wide gives (int)(850)/3 = 283.
				FormData fd = new FormData();
				Rectangle bounds = parent.getBounds();
				double widthPercentage = 0.85;
				int typeAheadWidth = (int)(bounds.width * widthPercentage);
				fd.width = typeAheadWidth/3;
				fd.top = new FormAttachment(0, 10);
				fd.left = new FormAttachment(0, 10);
				typeAheadComposite.setLayoutData(fd);
				
				closeButton = new SButton(thumbnailComposite, SWT.NO_FOCUS);
				closeButton.setData("class", CLOSE_BUTTON_CSS_CLASS); //$NON-NLS-1$
				closeButton.setToolTipText(UIMessages.getString("str.rcp.ui.smarttabs.close")); //$NON-NLS-1$
				FormData fd1 = new FormData();
				fd1.top = new FormAttachment(0, 10);
				fd1.right = new FormAttachment(100, -5);
				closeButton.setLayoutData(fd1);
				closeButton.addSelectionListener(closeButtonListener);
				
				closeButton.getAccessible().addAccessibleListener(
						new AccessibleAdapter() {
							public void getName(AccessibleEvent e) {
								e.result = UIMessages.getString("str.rcp.ui.smarttabs.close"); //$NON-NLS-1$
							}
						});
				// Tab forward from the close button wraps around to the first visible cell and
				// moves focus into the grid.
				closeButton.addTraverseListener(new TraverseListener(){
					public void keyTraversed(TraverseEvent e) {
						if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
							List items = getVisibleItems();
							if (items.size() > 0) {
								selectItemAtIndex(((ThumbnailWindowItem)items.get(0)).getIndex());
							}
							container.setFocus();
							e.doit = false;
						}
					}
				});
				// the scroller is attached below whichever header control is taller
				Control last = typeAheadComposite;
				if (closeButton.computeSize(-1,  -1).y > typeAheadComposite.computeSize(-1, -1).y) {
					last = closeButton;
				}
				
				// The scroller fills the rest of the pop-up, 2 pixels in from the sides and
				// bottom, below the taller header control.
				scroller = new ScrolledComposite(thumbnailComposite, SWT.H_SCROLL | SWT.V_SCROLL);
				FormData fd2 = new FormData();				
				fd2.top = new FormAttachment(last, 10);
				fd2.left = new FormAttachment(0, 2);
				fd2.right = new FormAttachment(100, -2);
				fd2.bottom = new FormAttachment(100, -2);
				scroller.setLayoutData(fd2);
				// Wheel scrolling is handled on the shell and moves the container by hand; see
				// wheelListener.
				shell.addMouseWheelListener(wheelListener);
 
				// Double buffering avoids flicker, because every hover change repaints all visible
				// items.
				container = new SComposite(scroller, SWT.DOUBLE_BUFFERED);
				container.setData("class", THUMBNAIL_WINDOW_CSS_CLASS); //$NON-NLS-1$
				scroller.setContent(container);
				container.addPaintListener(paintListener);
				container.addMouseListener(mouseListener);
				container.addMouseMoveListener(mouseMoveListener);
				container.addTraverseListener(new TraverseListener(){

					public void keyTraversed(TraverseEvent e) {
						// Moving past either end of the grid leaves doit true, so focus moves on
						// to the next control instead of stopping.
						if (e.detail == SWT.TRAVERSE_TAB_NEXT || e.detail == SWT.TRAVERSE_ARROW_NEXT) {
							if (selectNextItem()) {
								e.doit = false;
								updateContainerAccFocus();
							}
						} else if (e.detail == SWT.TRAVERSE_TAB_PREVIOUS || e.detail == SWT.TRAVERSE_ARROW_PREVIOUS) {
							if (selectPreviousItem()) {
								e.doit = false;
								updateContainerAccFocus();
							}
						} else if (e.detail == SWT.TRAVERSE_ESCAPE) {
							close();
						} else if (e.detail == SWT.TRAVERSE_RETURN) {
							ThumbnailWindowItem selected = getSelectedItem();
							if (selected != null) {
								Event buttonEvent = new Event();
								buttonEvent.widget = selected; 
								buttonEvent.doit = true;
								selected.notifyListeners(SWT.Selection, buttonEvent);
								close();
							}
						}
					}
				});
				container.addFocusListener(new FocusListener(){

					public void focusGained(FocusEvent e) {
						updateContainerAccFocus();
						if (hotItem != null) {
							hotItem.setFocus(true);
							container.redraw();
						}						
					}

					public void focusLost(FocusEvent e) {
						if (hotItem != null) {
							hotItem.setFocus(false);
							container.redraw();
						}
					}
					
				});
				// The pop-up is 85% of the parent's size and centred on it; for a parent at x=100
				// and 1000 wide, the width is 850 and x = 100 + 500 - 425 = 175.
				int trimWidth = (int)(bounds.width * .85);
				int trimHeight = (int)(bounds.height * .85);
				int shellX = bounds.x + ((bounds.width / 2) - (trimWidth / 2));
				int shellY = bounds.y + ((bounds.height / 2) - (trimHeight / 2));
				shell.setSize(trimWidth, trimHeight);
				shell.setLocation(shellX, shellY);
				// Starts the container at the scroller's current size so the first update call has
				// a base size for its cells.
				container.setBounds(0, 0, scroller.getSize().x, scroller.getSize().y);
				// Accessible child ids are indices into the full items list, hidden items
				// included.
				container.getAccessible().addAccessibleListener(
						new AccessibleAdapter() {
							public void getName(AccessibleEvent e) {
								String name = null;
								int childId = e.childID;
								if (0 <= childId && childId < items.size()) {
									name = ((ThumbnailWindowItem)items.get(childId)).getText();
						            // Removes the first '&' only when it is not the first
						            // character, so the name is read without the mnemonic marker.
						            int ndex = name.indexOf('&');
						            if (ndex > 0)
						            	name = name.substring(0, ndex) + name.substring(ndex + 1);
								}
								e.result = name;
							}
						});
				container.getAccessible().addAccessibleControlListener(
						new AccessibleControlAdapter() {
		
							public void getChildAtPoint(AccessibleControlEvent e) {
								// Accessibility gives screen coordinates; these are converted to
								// container coordinates before hit-testing the item bounds.
								Point testPoint = container.toControl(new Point(e.x, e.y));
								// -2 is the value SWT's ACC.CHILDID_NONE uses, meaning no child is
								// at the point.
								int childID = -2;

								int index = 0;
								for (Iterator iterator = items.iterator(); iterator.hasNext();) {
									ThumbnailWindowItem b = (ThumbnailWindowItem) iterator.next();
									if (b.getBounds().contains(testPoint)) {
										childID = index;
										break;
									}
									index++;
								}
								e.childID = childID;
							}
		
							public void getLocation(AccessibleControlEvent e) {
								Rectangle location = null;
								int childID = e.childID;

								if (childID == ACC.CHILDID_SELF)
									location = container.getBounds();
								if (0 <= childID && childID < items.size()) {
									location = ((ThumbnailWindowItem) items.get(childID)).getBounds();
								}
								if (location != null) {
									Point pt = container.toDisplay(new Point(location.x,
												location.y));
									e.x = pt.x;
									e.y = pt.y;
									e.width = location.width;
									e.height = location.height;
								}
							}
		
							public void getChildCount(AccessibleControlEvent e) {
								e.detail = items.size();
							}
		
							// Reports the hot item's index only while the container has keyboard
							// focus; with no hot item the container itself is focused, and
							// otherwise -2 (none) is reported.
							public void getFocus(AccessibleControlEvent e) {
								int focus = -2;
								if (container.isFocusControl()) {
                                    if (hotItem == null)
                                        focus = ACC.CHILDID_SELF;
                                    else
                                        focus = items.indexOf(hotItem);
								}
								e.childID = focus;
							}
		
							public void getChildren(AccessibleControlEvent e) {
								Object[] children = new Object[items.size()];
								for (int i = 0; i < items.size(); i++)
									children[i] = new Integer(i);
								e.children = children;
							}
						});
				// Shows and lays out all items first, so the first item has index (0,0) before it
				// is highlighted.
				update(null);
				selectItemAtIndex(((ThumbnailWindowItem)items.get(0)).getIndex());
				shell.setVisible(true);
				text.setFocus();
			}
		}
	}
	
	/**
	 * Header composite that adds "button" styled elements for the ThumbnailItem class in six
	 * states, all sharing one skin that is created the first time the elements are requested.
	 */
	private class ThumbnailWindowComposite extends SComposite {

		StyledButtonSkin styledItemSkin;
		final static String clazz = "ThumbnailItem"; //$NON-NLS-1$

		public ThumbnailWindowComposite(Composite parent, int style) {
			super(parent, style);
		}
		
		public StyledElement[] getStyledElements() {
			if (styledItemSkin == null) {
				styledItemSkin = new StyledButtonSkin(getDisplay());
			}
			Composite parent = getParent();
			StyledElement[] styledElements1 = super.getStyledElements();
			StyledElement[] styledElements2 = new StyledElement[] {
				new DefaultStyledElement("button", null, clazz, null, null, styledItemSkin, parent), //$NON-NLS-1$
				new DefaultStyledElement("button", null, clazz, "hover", null, styledItemSkin, parent), //$NON-NLS-1$ //$NON-NLS-2$
				new DefaultStyledElement("button", null, clazz, "pressed", null, styledItemSkin, parent), //$NON-NLS-1$ //$NON-NLS-2$
				new DefaultStyledElement("button", null, clazz, "selected", null, styledItemSkin, parent), //$NON-NLS-1$ //$NON-NLS-2$
				new DefaultStyledElement("button", null, clazz, "selected:hover", null, styledItemSkin, parent), //$NON-NLS-1$ //$NON-NLS-2$
				new DefaultStyledElement("button", null, clazz, "disabled", null, styledItemSkin, parent) //$NON-NLS-1$ //$NON-NLS-2$
			};

			// The inherited elements come first and the six item states are appended after them.
			StyledElement[] styledElements = new StyledElement[styledElements1.length + styledElements2.length];
			System.arraycopy(styledElements1, 0, styledElements, 0, styledElements1.length);
			System.arraycopy(styledElements2, 0, styledElements, styledElements1.length, styledElements2.length);

			return styledElements;
		}

		/**
		 * Disposes the shared item skin with the composite; getItemSkin hands out this skin.
		 */
		public void dispose() {
			super.dispose();
			styledItemSkin.dispose();
			
		}

	}
	
	private ThumbnailWindowComposite thumbnailComposite;
	
	/**
	 * Paints only visible items; hidden items still have zero bounds from update.
	 */
	PaintListener paintListener = new PaintListener(){
		public void paintControl(PaintEvent e) {
			Iterator it = items.iterator();
			while (it.hasNext()) {
				ThumbnailWindowItem item = (ThumbnailWindowItem)it.next();
				if (item.isVisible()) {
					item.paint(e.gc);
				}
			}
		}
	};
	
	/**
	 * Update the container AccessibleObject focus to the hot item. Does
	 * nothing if the container is gone or there is no hot item.
	 */
	private void updateContainerAccFocus() {
	    if (container != null && !container.isDisposed() && hotItem != null) {
	        // Uses the index in the full items list, which matches the child ids the accessible
	        // listeners report.
	        container.getAccessible().setFocus(items.indexOf(hotItem));
	    }
	}

	/**
	 * Filters and lays out the grid. A non-empty search string shows items whose text contains it,
	 * ignoring case; null or empty shows all items and resets their selection. Visible items are
	 * then placed row by row, so 10 visible items give (int)sqrt(10) = 3 columns and 10/3 = 3 rows
	 * plus one for the remainder, 4 in total.
	 */
	private void update(String searchString) {
		int visible = 0;
		Iterator it = items.iterator();
		while(it.hasNext()) {
			ThumbnailWindowItem item = (ThumbnailWindowItem)it.next();
			
			if (searchString != null && searchString.length() > 0) {
				searchString = searchString.toLowerCase();
				if (item.getText().toLowerCase().indexOf(searchString) != -1) {
					item.setVisible(true);
					visible++;
				} else {
					item.setVisible(false);
				}
			} else {
				item.updateSelection(null);
				item.setVisible(true);
				visible++;
			}
		}
		
		// At least one column, so an empty result still gives a 1-by-1 grid and the divisions
		// below never divide by zero.
		columnCount = Math.max(1, (int)Math.sqrt(visible));

		// Cell size comes from the container's current bounds, which this method also sets, so
		// each layout depends on the previous container size.
		Rectangle bounds = container.getBounds();
		
		if (columnCount <= 0) {
			return;
		}
		int extra = visible % columnCount;
		rowCount = Math.max(visible / columnCount, 1);
		if (extra != 0) {
			rowCount++;
		}
		
		Point size = new Point(bounds.width / columnCount, bounds.height / rowCount);
		// Cells never shrink below 200 by 163; when they would, the container grows past the
		// viewport and the scroll bars take over.
		size.x = Math.max(200, size.x);
		size.y = Math.max(163, size.y);
		
		int containerWidth = columnCount * size.x;
		int containerHeight = rowCount * size.y;
		
		Point scrollerSize = scroller.getSize();
		// The container is never smaller than the scroller's viewport, so its background always
		// fills the visible area.
		container.setSize(Math.max(containerWidth, scrollerSize.x), Math.max(containerHeight, scrollerSize.y));
		
		int xIndex = 0;
		int yIndex = 0;
		int x = 0;
		int y = 0;
		it = items.iterator();
		while (it.hasNext()) {
			ThumbnailWindowItem item = (ThumbnailWindowItem)it.next();
			if (item.isVisible()) {
				item.setBounds(new Rectangle(x, y, size.x, size.y));
				item.setIndex(new Point(xIndex, yIndex));
				xIndex++;
				if (xIndex > columnCount - 1) {
					xIndex = 0;
					x = 0;
					y += size.y;
					yIndex++;
				} else {
					x += size.x;
				}
			} else {
				// Hidden items get empty bounds and index (-1,-1), so hit-testing and index
				// lookups cannot match them.
				item.setBounds(new Rectangle(0,0,0,0));
				item.setIndex(new Point(-1,-1));
			}
		}
		
	}
	
	SelectionListener closeButtonListener = new SelectionListener() {
		public void widgetDefaultSelected(SelectionEvent e) {
		}

		public void widgetSelected(SelectionEvent e) {
			close();
		}
	}; 
	
	
	MouseListener mouseListener = new MouseListener(){
		public void mouseDoubleClick(MouseEvent e) {
		}

		public void mouseDown(MouseEvent e) {
			mouseDownItem = getItem(new Point(e.x, e.y));
		}
		
		// A click fires only for the left button, and only when down and up land on the same item;
		// any mouse move in between clears mouseDownItem, so a drag cancels the click.
		public void mouseUp(MouseEvent e) {
			ThumbnailWindowItem mouseUpItem = getItem(new Point(e.x, e.y));
			if (mouseDownItem != null && mouseUpItem == mouseDownItem) {
				if (e.button == 1) {
					Event buttonEvent = new Event();
					buttonEvent.x = e.x;
					buttonEvent.y = e.y;
					buttonEvent.widget = mouseDownItem; 
					buttonEvent.doit = true;
					mouseDownItem.notifyListeners(SWT.Selection, buttonEvent);
					close();
				}
			}
		}
	};
	
	MouseMoveListener mouseMoveListener = new MouseMoveListener(){
		public void mouseMove(MouseEvent e) {
			mouseDownItem = null;
			Point point = new Point(e.x, e.y);
			selectItem(point);
		}		
	};

	KeyListener keyListener = new KeyListener(){
		public void keyReleased(KeyEvent e) {
		}

		public void keyPressed(KeyEvent e) {
			// Enter in the search field picks the hot item, just like Return in the grid.
			if (e.keyCode == SWT.CR) {
				ThumbnailWindowItem item = getSelectedItem();
				if (item != null) {
					Event buttonEvent = new Event();
					buttonEvent.widget = item; 
					buttonEvent.doit = true;
					item.notifyListeners(SWT.Selection, buttonEvent);
					close();
				}
			} else if (e.widget == text) {
				// Deferred because the Text widget does not yet hold the typed character during
				// KeyDown. When the filter hides the hot item, the first visible item is
				// highlighted instead.
				shell.getDisplay().asyncExec(new Runnable(){
					public void run() {
						update(text.getText());
						ThumbnailWindowItem item = getSelectedItem();
						if (item == null) {
							item = getFirstVisibleItem();
							makeItemHot(item);
						}
						container.redraw();
					}
				});
			}
		}					
	};

	MouseWheelListener wheelListener = new MouseWheelListener() {

		// Moves the vertical bar 10 units per wheel notch. The selection is read again because
		// setSelection clamps it to the bar's range, and the content is then moved to the negative
		// of the clamped value.
		public void mouseScrolled(MouseEvent e) {
			ScrollBar scrollBar = scroller.getVerticalBar();
			if (scrollBar != null) {
					int selection = scrollBar.getSelection();
					scroller.getVerticalBar().setSelection(selection - (10 * e.count));
					Control content = scroller.getContent();
					Point point = content.getLocation();
					selection = scrollBar.getSelection();
					content.setLocation(point.x, -selection);
			}
		}
		
	};
	
	/**
	 * Duplicates are ignored; the item is given a reference back to this manager.
	 */
	public void add(ThumbnailWindowItem item) {
		if (!items.contains(item)) {
			items.add(item);
			item.setThumbnailWindowManager(this);
		}
	}

	/**
	 * Returns the first item whose id equals the given id, or null when none does.
	 */
	public ThumbnailWindowItem find(String id) {
		Iterator it = items.iterator();
		while (it.hasNext()) {
			ThumbnailWindowItem item = (ThumbnailWindowItem)it.next();
			if (item.getId().equals(id)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Removing an item also disposes it, so it must not be reused afterwards.
	 */
	public void remove(ThumbnailWindowItem item) {
		if (items.contains(item)) {
			items.remove(item);
			item.dispose();
		}
	}

	/**
	 * Can be called more than once: the shell is disposed only if it is still live, and the hot
	 * item's flags are cleared so it is drawn as not hot when the pop-up opens again. Items stay
	 * registered. The parent is activated again so focus goes back to it.
	 */
	public void close() {
		if (shell != null && !shell.isDisposed()) {
			shell.dispose();
			shell = null;
		}
		rowCount = 0;
		columnCount = 0;
		mouseDownItem = null;
		if (hotItem != null) {
			hotItem.setHot(false);
			hotItem.setFocus(false);
		}
		hotItem = null;
		if (parent != null && !parent.isDisposed()) {
			parent.setActive();
		}
	}
	
	/**
	 * Returns null until the header composite exists and has built its skin.
	 */
	Skin getItemSkin() {
		if (thumbnailComposite != null) {
			return thumbnailComposite.styledItemSkin;
		}
		return null;
	}
}
