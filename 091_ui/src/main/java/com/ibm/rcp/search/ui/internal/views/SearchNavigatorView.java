/*
 * Shows the search history as a navigator view: a themed title label sits above a one-column table
 * whose rows hold SearchHistoryAction objects, supplied from the SearchHistory singleton by the
 * content and label providers. A left click on a row or Enter runs that row's action and hands its
 * entry back to SearchHistory.add. A right-click menu removes one entry or clears the whole
 * history. A history listener schedules a UI job that refreshes the table and moves the selection,
 * using the shared index field to track which row should be selected. Hover tooltips come from
 * each action, and a restored memento makes the first setFocus run the newest action.
 */
package com.ibm.rcp.search.ui.internal.views;

import com.ibm.rcp.jface.viewers.TableViewer;
import com.ibm.rcp.search.ui.history.SearchHistory;
import com.ibm.rcp.search.ui.history.SearchHistoryEntry;
import com.ibm.rcp.search.ui.internal.SearchPlugin;
import com.ibm.rcp.search.ui.internal.history.ISearchHistoryListener;
import com.ibm.rcp.search.ui.internal.history.SearchHistoryAction;
import com.ibm.rcp.swt.swidgets.StyleService;
import com.ibm.rcp.swt.swidgets.StyledElement;
import com.ibm.rcp.swt.swidgets.StyledWidget;
import com.ibm.rcp.swt.swidgets.skins.styled.DefaultStyledElement;
import com.ibm.rcp.swt.swidgets.skins.styled.StyledSkin;
import com.ibm.rcp.swt.swidgets.table.STable;
import com.ibm.rcp.swt.swidgets.table.STableColumn;
import com.ibm.rcp.swt.swidgets.table.STableItem;
import com.ibm.rcp.ui.views.AbstractNavigatorView;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.ui.themes.ITheme;

public class SearchNavigatorView extends AbstractNavigatorView {

   /**
    * The ID of this view
    */
   public static final String ID = "com.ibm.rcp.search.ui.internal.views.SearchNavigatorView"; //$NON-NLS-1$

   /**
    * Tag used for storing active history entry
    */
   public static final String ACTIVE = "active"; //$NON-NLS-1$
   
   // current workbench theme
   private ITheme _currentTheme = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme();

   //color information for Viewers theme
   private ColorRegistry _colorRegistry = _currentTheme.getColorRegistry();

   //font information for Viewers theme
   private FontRegistry _fontRegistry = _currentTheme.getFontRegistry();

   //font information for NAV_UNAME_FONT
   private Font _labelFont = _fontRegistry
      .get("com.ibm.rcp.search.ui.NAV_UNAME_FONT"); //$NON-NLS-1$

   //color information for NAV_COLOR_BK
   private Color _backgroundColor = _colorRegistry
      .get("com.ibm.rcp.search.ui.NAV_COLOR_BK"); //$NON-NLS-1$

   //color information for NAV_UNAME_COLOR_BK_BEG
   private Color _backgroundColorTop = _colorRegistry
         .get("com.ibm.rcp.search.ui.NAV_UNAME_COLOR_BK_BEG"); //$NON-NLS-1$
        
   //color information for NAV_UNAME_COLOR_BK_END
   private Color _backgroundColorBottom = _colorRegistry
         .get("com.ibm.rcp.search.ui.NAV_UNAME_COLOR_BK_END"); //$NON-NLS-1$
                
   //color information for NAV_UNAME_COLOR_FORE
   private Color _foregroundColor = _colorRegistry
         .get("com.ibm.rcp.search.ui.NAV_UNAME_COLOR_FORE"); //$NON-NLS-1$
   
   /**
    * Row data in this viewer are SearchHistoryAction objects; casts throughout the class rely on
    * that.
    */
   private TableViewer viewer;   

   /**
    * Registered on the SearchHistory singleton in createViewer and removed in dispose.
    */
   private ISearchHistoryListener historyListener;

   private boolean rightClick = false;
   
   /**
    * Kept only when the workbench restored the view from a memento; setFocus reads it once and
    * clears it after running an action.
    */
   private IMemento savedState;
   
   // title label at top of view
   private MyLocationLabel titleLabel;

   /**
    * Read from the display in createViewer; when true the themed background is not applied and the
    * label's own font sets the title height.
    */
   private boolean	highContrast = false;

   private Listener settingsListener;

   static final String deleteEntry = SearchPlugin.getResourceString("SearchNavigatorView.deleteEntry"); //$NON-NLS-1$

   static final String deleteAll = SearchPlugin.getResourceString("SearchNavigatorView.deleteAll"); //$NON-NLS-1$
   
   /**
    * Row the history listener should select next when an entry arrives. Deletions above it
    * decrement it, and a visible refresh or perspectiveOpened resets it to 0.
    */
   private int index = 0;
   
   @Override
   public void init(IViewSite site, IMemento memento) throws PartInitException {
      // The superclass must initialise first; a null memento means the view was opened fresh, and
      // savedState then stays null.
      super.init(site, memento);
      if (memento != null) {
         savedState = memento;
      }
   }

   @Override
   public void saveState(IMemento memento) {
      super.saveState(memento);
      // The ACTIVE child is the marker that setFocus looks for after a restart, so that it reruns
      // the most recent search.
      memento.createChild(ACTIVE); 
   }

   protected void createViewer(Composite parent) {
      parent.setLayout(new FormLayout());
      FormData formData;

      // Display.getCurrent() assumes this runs on the UI thread, which is where view parts are
      // created.
      highContrast = Display.getCurrent().getHighContrast();
      if (!highContrast) {
          parent.setBackground(_backgroundColor);             
      }
      
      String title = SearchPlugin.getResourceString(SearchPlugin.getResourceString("SearchNavigatorView.navigator_title")); //$NON-NLS-1$

      titleLabel = new MyLocationLabel(parent, 16385) {
         
         // Trims the text one character at a time from the end until the prefix plus "..." fits in
         // w pixels. For example, with w = 50, a full text 80 pixels wide and dots 10 pixels wide,
         // it returns the longest prefix of at most 40 pixels followed by "...". If no prefix of
         // one or more characters fits, it returns just the first character.
         protected String shortenText(GC gc, final String t, int w) {
             int mode = SWT.DRAW_MNEMONIC | SWT.DRAW_TAB | SWT.DRAW_TRANSPARENT | SWT.DRAW_DELIMITER;
             String text = t;
             String dots = "..."; //$NON-NLS-1$
             if (gc.textExtent(text, mode).x <= w)
                 return text;

             int w1 = gc.textExtent(dots, mode).x;
             for (int i = text.length() - 1; i > 0; i--) {
                 text = text.substring(0, i);
                 if (gc.textExtent(text, mode).x + w1 <= w)
                     return text + dots;
             }
             // Reached only when even a one-character prefix plus the dots is too wide; text has
             // been cut to one character by then, so this returns that character without dots.
             return text.substring(0, 1);
         }       
      };
     
      //Size taking into account the font size and the buffers
      int maxY = _labelFont.getFontData()[0].getHeight() + 12;
      // In high contrast the themed font is not applied, so the height comes from the label's
      // actual font. Either way it is the point height plus 12, so a 9-point font gives 21.
      if (highContrast){
    	  maxY = titleLabel.getFont().getFontData()[0].getHeight() + 12;
      }

      // Pins the label across the full width at the top of the view with a fixed height; the table
      // below attaches to it.
      formData = new FormData();
      formData.top = new FormAttachment(0, 0);
      formData.left = new FormAttachment(0, 0);
      formData.height = maxY;
      formData.right = new FormAttachment(100, 0);      
      titleLabel.setLayoutData(formData);
      titleLabel.setText(title);
      

      //Viewer Tableviewer
      viewer = new TableViewer(parent, SWT.MULTI) {

         @Override
         protected void asyncFetchCompleted(Object[] elements) {
            // Once the asynchronous fetch fills the table, the first row is selected so that a
            // selection exists from the start.
            super.asyncFetchCompleted(elements);
            if (getElementAt(0) != null)
               setSelection(new StructuredSelection(viewer.getElementAt(0)));
         }

      };
      setStyle();      
      viewer.setContentProvider(new SearchNavigatorContentProvider());
      viewer.setLabelProvider(new SearchNavigatorLabelProvider());
      // Builds a new context menu on every right-click over a row, disposing the previous one
      // first, and shows nothing when the history is empty.
      viewer.getControl().addMenuDetectListener(new MenuDetectListener() {
         
         Menu menu;
         public void menuDetected(MenuDetectEvent e) {
            
            STable table = viewer.getTable();
            // The row is found from the cursor position mapped into table coordinates, so the menu
            // acts on the row under the mouse rather than on the selected row.
            STableItem item = table.getItem(table.toControl(Display.getCurrent().getCursorLocation()));
            if (item != null) {
               SearchHistoryAction action = (SearchHistoryAction) item.getData();
               if (menu != null)
                  menu.dispose();
               if (SearchHistory.getInstance().size() != 0){
	               menu = buildContextMenu(table.getShell(), action);  
	               Rectangle r = table.getSelection()[0].getBounds();
	               Point p = Display.getCurrent().map(table.getParent(), null, table.getLocation());
	               p.x += r.x + (r.width/2);
	               p.y += r.y + r.height;
	               // The menu appears at the display coordinates carried by the event.
	               menu.setLocation(new Point(e.x, e.y));
	               menu.setVisible(true);
               }
            }
            
         }

         /**
          * Creates the context menu for deleting one or all history entries
          * 
          * @param parent
          * @param action
          */
         private Menu buildContextMenu(Shell parent, SearchHistoryAction action) {
           
            Menu menu = new Menu(parent, SWT.NONE);

            final MenuItem deleteEntryMI = new MenuItem(menu, SWT.NONE);
            deleteEntryMI.setText(deleteEntry);
            // The entry is stored on the item so the selection handler can read it back from the
            // event source.
            deleteEntryMI.setData(action.getEntry());
            deleteEntryMI.addDisposeListener(new DisposeListener() {

               // Disposing the delete item also disposes the whole menu, so deleting an entry
               // tears down the menu it came from.
               public void widgetDisposed(DisposeEvent e) {
                  menu.dispose();
               }

            });
            deleteEntryMI.addSelectionListener(new SelectionListener() {

               public void widgetSelected(SelectionEvent e) {
            	   // Finds the deleted entry's row before removal. If it lies above the tracked
            	   // index, the index moves up one so that it still points at the same entry. For
            	   // example, with index 3 and row 1 deleted, index becomes 2.
            	   int row = rowOf((SearchHistoryEntry) ((MenuItem) e.getSource()).getData());
            	   if (row >= 0 && row < index){
            		   index --;
            	   }
            	   MenuItem menuItem = (MenuItem) e.getSource();
            	   SearchHistoryEntry entry = (SearchHistoryEntry) menuItem.getData();
            	   SearchHistory.getInstance().removeEntry(entry);  
                   
                   // Disposing the item fires the dispose listener above, which disposes the menu.
                   menuItem.dispose();
               }

               public void widgetDefaultSelected(SelectionEvent e) {
               }

            });

            final MenuItem deleteAllMI = new MenuItem(menu, SWT.NONE);
            deleteAllMI.setText(deleteAll);
            deleteAllMI.addSelectionListener(new SelectionListener() {

               public void widgetSelected(SelectionEvent e) {
            	   
                  SearchHistory.getInstance().clear();
               }

               public void widgetDefaultSelected(SelectionEvent e) {
               }

            });
            return menu;

         }
      });
      
      // Enter runs the action of the selected row, the keyboard counterpart of a left click.
      viewer.getControl().addKeyListener(new KeyListener(){

		public void keyPressed(KeyEvent e) {
			
			if (e.keyCode == SWT.CR){
				executeAction();				
			}
		}

		public void keyReleased(KeyEvent e) {
		}
    	  
      });
      
      //This listener is needed to cover all use cases, since get selection is used to figure out 
      //which item has selection, and viewer.getSelection() is not set unless single left click, and
      //selection indicator will not be visible without showing table selection.
      viewer.getControl().addMouseListener(new MouseListener() {

         public void mouseDoubleClick(MouseEvent e) {
        	 //We just need to ensure that no action taken on this event
         }

         // Only the left button counts. A click on a row runs its action; a click on empty space
         // selects row 0 when nothing is selected and rows exist; otherwise it scrolls the current
         // selection into view.
         public void mouseDown(MouseEvent e) {
        	 Point p = new Point(e.x, e.y);
        	 if (e.button == 1){
        		 if (viewer.getTable().getItem(p) != null){
        			 executeAction();        	 
        		 }
            	 else if (viewer.getTable().getSelection().length == 0 && viewer.getTable().getItemCount() > 0){
            		 // Both the table and the viewer are updated, because the table widget and the
            		 // viewer's selection are tracked separately.
            		 viewer.getTable().select(0);
            		 viewer.setSelection(new StructuredSelection(viewer.getElementAt(0)));            	 
            	 }
            	 else if (viewer.getTable().getSelection() != null){
            		 viewer.getTable().showSelection();
            	 }
        	 }
         }
        	

         public void mouseUp(MouseEvent e) {
            //We should not need to do anything here
         } 
      });

      // The singleton itself is the viewer input; the content provider turns it into rows.
      viewer.setInput(SearchHistory.getInstance());      
      
      historyListener = new ISearchHistoryListener(){            //Gets called when added
         // Listener callbacks may arrive off the UI thread, so the refresh and selection work is
         // deferred to a UIJob.
         public void entryAdded(final SearchHistoryEntry se) {

            UIJob job = new UIJob(SearchPlugin.getResourceString("SearchNavigatorView.job_title")) { //$NON-NLS-1$
               public IStatus runInUIThread(IProgressMonitor monitor) {
                  
                  viewer.refresh(true);
                  //If query is null it means navigator tab is being used
                  if (se.getQuery() == null && viewer.getTable().getItemCount() > index){                	                        
                	  viewer.setSelection(new StructuredSelection(viewer.getElementAt(index)));                	  
                  }
                  //Captures the default fallback viewer selection events--i.e. not added through navigator tab                  
                  else if (viewer.getTable().getItemCount() > 0 && viewer.getControl().isVisible()){                	  
                	  viewer.setSelection(new StructuredSelection(viewer.getElementAt(0)));
                	  index = 0;
                  }
                  //Hidden viewer: index is used to count position of new items
                  else if (viewer.getTable().getItemCount() > index +1){
                	  viewer.setSelection(new StructuredSelection(viewer.getElementAt(index +1)));
                	  index += 1;           	  
                  } 
                  
                  //Prevents negative index values
                  else if (viewer.getTable().getItemCount() == 0){                	
                	  index = 0;
                  }
                  
                  return Status.OK_STATUS;
               }
            };
            // Marked as a system job so it runs without appearing in the progress UI.
            job.setSystem(true);
            job.schedule();
         }
         
      };

      SearchHistory.getInstance().addSearchHistoryListener(historyListener);      

      formData = new FormData();
      // The table fills the rest of the view, 5 pixels below the title label.
      formData.top = new FormAttachment(titleLabel, 5);
      formData.left = new FormAttachment(0, 0);
      formData.right = new FormAttachment(100, 0);
      formData.bottom = new FormAttachment(100, 0);      
      viewer.getTable().setLayoutData(formData);

      // Lets other workbench parts observe this table's selection.
      setSelectionProvider(viewer);

      STable table = viewer.getTable();
      //disable the table's own tooltip; a custom one is shown on hover
      table.setToolTipText(""); //$NON-NLS-1$
              
      // The table may have no column yet; one is created so that column 0 exists for the fixed
      // 400-pixel width.
      if (table.getColumnCount() == 0){
    	  new STableColumn(table, SWT.NONE);
      }
      table.getColumn(0).setWidth(400);
      
      // Closes the tooltip shell when the mouse leaves its label.
      final Listener labelListener = new Listener () {
          public void handleEvent (Event event) 
          {
              Label label = (Label)event.widget;
              Shell shell = label.getShell ();
              switch (event.type) {
                  case SWT.MouseExit:
                    shell.dispose ();
                    break;
              }
          }
      };

      // Owns at most one tooltip shell at a time. Hovering over a row replaces any existing tip,
      // while disposal, a key press or any mouse move closes it.
      Listener tableListener = new Listener () {
          Shell tip = null;
          Label label = null;
          public void handleEvent (Event event) {
              STable table = viewer.getTable();
              switch (event.type) {
                  case SWT.Dispose: 
                  case SWT.KeyDown:
                  case SWT.MouseMove: {
                      if (tip == null) break;
                      tip.dispose ();
                      tip = null;
                      label = null;
                      break;
                  }
                  case SWT.MouseHover:{
                      STableItem item = table.getItem (new Point (event.x, event.y));
                      if (item != null){
                          if (tip != null && !tip.isDisposed()) tip.dispose ();
                          // An on-top tool shell parented to the view's shell, so it floats above
                          // the table without a taskbar entry.
                          tip = new Shell (viewer.getControl().getShell(), SWT.ON_TOP | SWT.TOOL);
                          tip.setLayout (new FillLayout ());
                          label = new Label (tip, SWT.NONE);
                          label.setForeground (viewer.getControl().getDisplay().getSystemColor (SWT.COLOR_INFO_FOREGROUND));
                          label.setBackground (viewer.getControl().getDisplay().getSystemColor (SWT.COLOR_INFO_BACKGROUND));
                          // The tooltip text comes from the row's action, not from the table item.
                          label.setText (((SearchHistoryAction)item.getData()).getToolTipText());
                          label.addListener (SWT.MouseExit, labelListener);
                          Point size = tip.computeSize (SWT.DEFAULT, SWT.DEFAULT);
                          // Maps the hover point to display coordinates so that the shell can be
                          // placed on screen.
                          Point p = Display.getCurrent().map(item.getParent().getParentTable(), null, new Point(event.x, event.y));
                          int direction = Window.getDefaultOrientation();
                          // In right-to-left orientation the tip is shifted left by its own width
                          // so that its right edge sits at the cursor; it always appears 20 pixels
                          // below the cursor.
                          if (direction != SWT.NONE && direction != SWT.LEFT_TO_RIGHT){
                              tip.setBounds (p.x - size.x, p.y + 20, size.x, size.y);  
                          }
                          else
                              tip.setBounds (p.x, p.y + 20, size.x, size.y);  
                          tip.setVisible (true);
                      }
                      break;
                  }
              }
          }
      };
      
      viewer.getControl().addListener (SWT.Dispose, tableListener);
      viewer.getControl().addListener (SWT.KeyDown, tableListener);
      viewer.getControl().addListener (SWT.MouseMove, tableListener);
      viewer.getControl().addListener (SWT.MouseHover, tableListener);
      
      // If rows exist already, row 0 is selected, scrolled into view and drawn bold.
      if (table.getItemCount() > 0) {
    	  table.select(0);	
    	  table.showSelection();
    	  table.getItem(0).setFontStyle(SWT.BOLD);
    	  table.getItem(0).redraw();
      }
      
   }

   private void setStyle() {
      StyleService styleservice = (StyleService) Display.getCurrent().getData(StyleService.class.getName());
      // Tags the table with the "mailnavigator" class; MyLocationLabel's styled elements and the
      // skin's setStyles match that same name.
      viewer.getTable().setData("class", "mailnavigator"); //$NON-NLS-1$ //$NON-NLS-2$
   }
   

   /**
    * Runs only after a restore. If the memento carries the ACTIVE child, the newest history action
    * is fetched and run once, then savedState is cleared. Keyboard focus always goes to the table
    * afterwards.
    */
   public void setFocus() {
	  //If savedState is not null it means navigator tab is getting the focus first.  We must open the activation request in the main browser.
	  if (savedState!= null) {	     
	      SearchHistoryAction action = null;		      
	      if (savedState.getChild(ACTIVE) != null) {
	    	   
	           // Asks for one action and uses the first if the array is non-null and non-empty.
	           SearchHistoryAction[] actions = SearchHistory.getInstance().getSearchActions(1);	   
	           if (actions != null && actions.length != 0) action = actions[0];
	      }
	      if (action != null) {
	          action.run();
	          action = null;
	          // savedState is cleared only when an action ran, so a later focus can try again if
	          // the history was empty the first time.
	          savedState = null;
	      }
	  }	  
      viewer.getControl().setFocus();      
   }


   @Override
   public void dispose() {	 
      // Unregisters from the singleton, which outlives this view, so that no refresh job is
      // scheduled for a disposed viewer.
      SearchHistory.getInstance().removeListener(historyListener);
      if (settingsListener!=null) {
         Display.getCurrent().removeListener(SWT.Settings, settingsListener);
      }      
      super.dispose();      
   }
   
   public boolean isRightClick(){
	   return rightClick;
   }

   /**
    * Selects first item of list if one exists when perspective is activated/opened.
    */
   public void perspectiveOpened(){
	   // Selects the first row only when rows exist, and resets the tracked index to match.
	   if (viewer.getTable().getItemCount() > 0 ) {
		   viewer.setSelection(new StructuredSelection(viewer.getElementAt(0)));
		   index = 0;
	   }
   }
   /**
    * Returns the table row holding the given entry, or -1 if no row holds it.
    */
   private int rowOf(SearchHistoryEntry entry) {
      STable table = viewer.getTable();
      for (int i = 0; i < table.getItemCount(); i++) {
         SearchHistoryAction action = (SearchHistoryAction) table.getItem(i).getData();
         // Compares by reference, so only the exact entry object stored on a row matches, not an
         // equal copy.
         if (action != null && action.getEntry() == entry) return i;
      }
      return -1;
   }

   /**
    * Handles execute action when user chooses what item to take action on
    */
   private void executeAction(){
	   SearchHistoryAction action;
	   SearchHistoryEntry entry;
       STable table = viewer.getTable();
	   // Acts on the first selected row only, even when several rows are selected in this
	   // SWT.MULTI table.
	   if (table.getSelection() != null && table.getSelection().length > 0) {
    	   action = (SearchHistoryAction) table.getSelection()[0].getData();
    	   if ( action != null){
    		   action.run();
    	   }    
    	   entry = action.getEntry();
    	   // The entry of the action that just ran goes back to SearchHistory.add.
    	   SearchHistory.getInstance().add(entry);
       }
   }
   
   
   /**
    * Title label that takes its font and colors from MyLocationLabelSkin through the StyleService,
    * owns a private copy of its font and resizes its layout data to fit that font.
    */
   class MyLocationLabel extends CLabel implements StyledWidget, Listener {

      private MyLocationLabelSkin skin;
      private Font _labelFont;

      public MyLocationLabel(Composite parent, int style){
         super(parent, style);      
         skin = new MyLocationLabelSkin();
         StyleService styleservice = (StyleService)getDisplay().getData(StyleService.class.getName());
         // Styling happens only when the display carries a StyleService; without one the skin
         // keeps its system defaults.
         if (styleservice != null) {
            styleservice.style(this);
         }
         // Listens for its own disposal so that it can dispose the font it created.
         addListener(SWT.Dispose,this);
      }

      public void setLayoutData(GridData layoutData) {
         setMinHeightFromFont(layoutData);
         super.setLayoutData(layoutData);
      }

      /**
       * Sets the minimum height to the font's point height plus 10. When the font has several
       * FontData entries, the last one with a positive height wins.
       */
      private void setMinHeightFromFont(GridData layoutData) {
         FontData[] fData;
         Font font = getFont();
         if (font == null) return;
         fData = font.getFontData();
         for (int i = 0; (fData != null) && (i < fData.length); i++) {
            if ((fData[i] != null) && (fData[i].getHeight() > 0)) {
                layoutData.minimumHeight = fData[i].getHeight() + 10;
            }
         }
      }

      /**
       * Does the same as the GridData variant, but sets the fixed height of a FormData, which is
       * the layout this view uses.
       */
      private void setMinHeightFromFont(FormData layoutData) {
          FontData[] fData;
          Font font = getFont();
          if (font == null) return;
          fData = font.getFontData();
          for (int i = 0; (fData != null) && (i < fData.length); i++) {
             if ((fData[i] != null) && (fData[i].getHeight() > 0)) {
                 layoutData.height = fData[i].getHeight() + 10;
             }
          } 
      }

      public void initLookAndFeel() {
          // A new Font is created only when the skin's font differs from the one the label already
          // owns; the old owned font is disposed first, so at most one is held.
          boolean dispose = !skin.getLabelFont().equals(_labelFont);
          if (dispose) {
             if (_labelFont != null) {
                _labelFont.dispose();
             }
             _labelFont = new Font(PlatformUI.getWorkbench().getDisplay(), skin.getLabelFont().getFontData()[0]);
             setFont(_labelFont);
          }
          setForeground(skin.getForeGroundColor());
          setBackground(skin.getBGGradientColor());
            
          
          // Reapplying the layout data after adjusting its height makes the parent lay out the
          // label again at the new size.
          if (getLayoutData() != null && getLayoutData() instanceof GridData) {
             GridData gd = (GridData) getLayoutData();
             setMinHeightFromFont(gd);
             super.setLayoutData(gd); // we have to resize the label
          } else if (getLayoutData() != null && getLayoutData() instanceof FormData) {
             FormData fd = (FormData) getLayoutData();
             setMinHeightFromFont(fd);
             super.setLayoutData(fd); // we have to resize the label
          }
      }

      @Override
      public void handleEvent(Event e) {
         // Disposes only the font this label created, never the skin's or the theme's font.
         if (e.type == SWT.Dispose) {
            if (_labelFont != null)
               _labelFont.dispose();
         }
      }

      @Override
      public StyledElement[] getStyledElements() {
         DefaultStyledElement toolBar = new DefaultStyledElement("toolbar", null, "view", null, null, skin, this); //$NON-NLS-1$ //$NON-NLS-2$
         DefaultStyledElement navigator = new DefaultStyledElement("mailnavigator", null, null, null, null, skin, this); //$NON-NLS-1$
         DefaultStyledElement selRow = new DefaultStyledElement(navigator, "row", null, null, "selected", null, getSkin(), this); //$NON-NLS-1$ //$NON-NLS-2$
         DefaultStyledElement norRow = new DefaultStyledElement(navigator, "row", null, null, "normal", null, getSkin(), this); //$NON-NLS-1$ //$NON-NLS-2$
         DefaultStyledElement action = new DefaultStyledElement(selRow, "link", null, null, "normal", null, getSkin(), this); //$NON-NLS-1$ //$NON-NLS-2$
         return new StyledElement[] {toolBar, navigator, selRow, norRow, action};
      }

      /**
       * Switching native mode changes which colors the skin returns, so the look is reapplied at
       * once.
       */
      public void setNative(boolean isNative) {
         skin.setNative(isNative);
         initLookAndFeel();
      }

      public MyLocationLabelSkin getSkin() {
         return skin;
      }
   }

   /**
    * Holds the styled font and colors for the title label. Each getter falls back to system list
    * colors or the system font when native mode is on or no styled value is set.
    */
   class MyLocationLabelSkin implements StyledSkin {
      private Font _labelFont;
      private Color _bgGradientColor;
      private Color _bgColor;
      private boolean _native;

      public void setStyles(StyledElement element, Map newStyleProperties) {
         // A null property map clears the styled font and gradient color, so the getters fall back
         // to system defaults.
         if (newStyleProperties == null) {
            this._bgGradientColor = null;
            this._labelFont = null;
            return;
         }
         String pseudoClassName = element.getPseudoClassName();
         // Maps the pseudo-class name to a number: normal or none gives 0, hover 1, selected 2,
         // focus 3, and an unknown name stays -1.
         int pseudoClass = -1;
         if (pseudoClassName == null || "normal".equals(pseudoClassName)) //$NON-NLS-1$
            pseudoClass = 0;
         else if ("hover".equals(pseudoClassName)) //$NON-NLS-1$
            pseudoClass = 1;
         else if ("selected".equals(pseudoClassName)) //$NON-NLS-1$
            pseudoClass = 2;
         else if ("focus".equals(pseudoClassName)) //$NON-NLS-1$
            pseudoClass = 3;

         // Only the normal row element under "mailnavigator" supplies the label font, taken from
         // FONT_PROPERTY. A missing value keeps the current font.
         if ("row".equals(element.getElementName()) && element.getParentElement() != null && "mailnavigator".equals(element.getParentElement().getElementName()) && (pseudoClass == 0)) { //$NON-NLS-1$ //$NON-NLS-2$
            Font bgc;
            bgc = (Font) newStyleProperties.get("FONT_PROPERTY"); //$NON-NLS-1$
            if (bgc != null)
               _labelFont = bgc;
         }
      }

      public Color getForeGroundColor() {
         // Uses the theme's NAV_UNAME_COLOR_FORE from the enclosing view unless native mode is on
         // or the theme has no such color.
         if (_native || (_foregroundColor == null))
            return (PlatformUI.getWorkbench().getDisplay().getSystemColor(
               SWT.COLOR_LIST_FOREGROUND));
         else
            return _foregroundColor;
      }

      public void setNative(boolean isNative) {
         this._native = isNative;
      }

      public Font getLabelFont() {
         // The system font is the fallback, so initLookAndFeel always receives a font whose
         // FontData it can copy.
         return this._labelFont == null ? PlatformUI.getWorkbench().getDisplay().getSystemFont() : this._labelFont;
      }

      public Color getBGGradientColor() {
         if (_native || (this._bgGradientColor == null))
            return (PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

         return this._bgGradientColor;
      }

      public Color getBackgroundColor() {
         if (_native || (this._bgColor == null))
            return (PlatformUI.getWorkbench().getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
         return this._bgColor;
      }
   }
}
