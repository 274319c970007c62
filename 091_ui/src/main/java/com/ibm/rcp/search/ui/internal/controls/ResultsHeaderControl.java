/*
 * Builds an SWT header bar shown above search results: an engine icon, a one-line summary with the
 * result count, engine name and query text set in bold, an optional drop-down of result actions,
 * and a row of sort links. The constructor only copies data out of the SearchEngineResults, and
 * createPartControl must run next to build the widgets that setResultCount writes into. Result
 * updates arrive through resultsChanged, which stores the page for the actions menu and schedules
 * a UI job to refresh the count. Clicking a sort link moves the selection in the SearchOption
 * objects and calls search(), which sets the query's sort key and hands it to every registered
 * ISearchListener.
 */
package com.ibm.rcp.search.ui.internal.controls;

import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.engines.results.SearchEngineResults;
import com.ibm.rcp.search.ui.actions.SearchQueryEvent;
import com.ibm.rcp.search.ui.internal.ISearchListener;
import com.ibm.rcp.search.ui.internal.SearchPlugin;
import com.ibm.rcp.search.ui.internal.UISearchRegistryInternal;
import com.ibm.rcp.search.ui.internal.controls.data.SearchOptionRow;
import com.ibm.rcp.search.ui.internal.options.SearchOption;
import com.ibm.rcp.search.ui.internal.results.actions.ISearchResultsListener;
import com.ibm.rcp.search.ui.internal.results.actions.SearchPageEvent;
import com.ibm.rcp.search.ui.internal.results.actions.SearchResultActionPage;

import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class ResultsHeaderControl extends Composite implements ISearchResultsListener {

    /**
     * Key looked up in the current theme's font registry; createPartControl falls back to the
     * display's system font when the key is absent.
     */
    private static final String DEFAULT_FONT = "com.ibm.rcp.ui.css.defaultfont"; //$NON-NLS-1$

	/**
	 * Theme colour used as the bar background whenever the display is not in high-contrast mode.
	 */
	private Color                  toolBarBackground;

	private String                 location;
	
	/**
	 * Negative (-1) means the total is not yet known, which selects the "results_upper" wording
	 * with an empty count in setResultCount.
	 */
	private int                    resultCount;
	
	private String                 searchString;
	
	private String                 sortOptionText = SearchPlugin.getResourceString("ResultsHeaderControl.sort"); //$NON-NLS-1$
	
	private SearchOption[]         sortOptions;
	
	/**
	 * Link of the currently selected sort option; it is shown as plain, disabled text, while every
	 * other option is an active hyperlink.
	 */
	private Link                   currentSortOption;

    private StyledText             resultsLabel;
	
    private SearchEngineResults    results;

	/**
	 * ISearchListener instances, notified in registration order by search().
	 */
	private ArrayList              listeners;
	
	/**
	 * Latest result page delivered by resultsChanged; while it is null the actions drop-down opens
	 * no menu.
	 */
	private SearchResultActionPage page;
	
	/**
	 * Collects every sort option; search() reads the selected ones back from it.
	 */
	private SearchOptionRow        sorting;

    private Label                  engineIconLabel;
    
    private ImageDescriptor        engineImage;
    
    private Composite              sort;
    
    /**
     * Records which background is applied, so the settings listener switches colours only when the
     * mode actually changes.
     */
    private boolean                highContrast = false;

    private Label                  sortOptionLabel;
    
    private Font                   font;

    /**
     * Most recent actions menu; it is disposed before a new one is built and when the toolbar is
     * disposed.
     */
    private Menu                   actionMenu;
	
	/**
     * Constructor of ResultsHeaderControl
     * @param parent
     * @param style
     * @param res
     */
    public ResultsHeaderControl(Composite parent, int style, SearchEngineResults res) {
        super(parent, style);
        
        location = res.getEngine().getName();
        engineImage = SearchPlugin.loadImageFromURI(res.getEngine().getIcon());
        listeners = new ArrayList();
        
		// Results that have not initialized yet get -1, so the header starts with the "unknown
		// count" wording.
		if (res.hasInitialized())
			resultCount = res.getCount();
		else
			resultCount = -1;
		searchString = res.getQuery().getText();
		
		sortOptions = SearchOption.getOptions(res.getEngine().getSortOptions());
		
		// Only the group itself is created here; the options are added one by one while
		// createPartControl builds the sort links.
		sorting = new SearchOptionRow("com.ibm.rcp.search.ui.sort.option.group", //$NON-NLS-1$
				SearchPlugin.getResourceString("ResultsHeaderControl.sort_row_title"), //$NON-NLS-1$
				4);
		toolBarBackground = PlatformUI.getWorkbench().getThemeManager()
				.getCurrentTheme().getColorRegistry().get(
						"com.ibm.rcp.search.ui.NAV_UNAME_COLOR_BK_BEG"); //$NON-NLS-1$
		
		results = res;
		
		// Stays null until the first resultsChanged call supplies a page.
		page = null;
	}
    
	/**
	 * Called from within parts when they want the controls created
	 *
	 */
	public void createPartControl() {
        // Picks the starting background from the display's high-contrast flag; the settings
        // listener registered below keeps it in step later.
        if(!Display.getCurrent().getHighContrast())
            setBackground( toolBarBackground );
        else {
            setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
            highContrast = true;
        }
        FormLayout layout = new FormLayout();
        setLayout(layout);
        FormData data;
        data = new FormData();
        engineIconLabel = new Label(this, SWT.NONE);
        if (engineImage!=null) {
            // The image created from the descriptor belongs to this label, so the listener below
            // disposes it together with the label.
            engineIconLabel.setImage(engineImage.createImage());
            engineIconLabel.addDisposeListener(new DisposeListener(){
                public void widgetDisposed(DisposeEvent e) {
                    ((Label) e.widget).getImage().dispose();
                }});
        }
        
        font = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getFontRegistry().get(DEFAULT_FONT);
        if (font==null)//font may not be found in the registry
            font = Display.getCurrent().getSystemFont(); 

        FormData formData = new FormData();
        formData.top = new FormAttachment(0, 2);
        formData.left = new FormAttachment(0, 5);
        engineIconLabel.setLayoutData(formData);

        resultsLabel = new StyledText(this,SWT.SINGLE | SWT.READ_ONLY);
        resultsLabel.setFont(font);
        formData = new FormData();
        formData.top = new FormAttachment(0, 2);
        formData.left = new FormAttachment(engineIconLabel, 2);
        
        // Placeholder text with an empty count, laid out once here and replaced by the
        // setResultCount call further down.
        setResultsLabel(SearchPlugin.getResourceString("ResultsHeaderControl.results_lower"), ""); //$NON-NLS-1$ //$NON-NLS-2$
        
        resultsLabel.setLayoutData(formData);
        resultsLabel.setEditable(false);
        resultsLabel.setEnabled(false);
        
        // The actions toolbar is created only when the registry reports result actions, so the
        // sort row can sit alone.
        if (UISearchRegistryInternal.getInstance().hasSearchResultsActions()) {
		    final ToolBar bar = new ToolBar(this, SWT.FLAT);
		    formData = new FormData();
		    formData.top = new FormAttachment(0, -3);
		    formData.left = new FormAttachment(resultsLabel,5);
		    bar.setLayoutData(formData);
		    // Disposes any open actions menu with the toolbar, because the menu is parented to the
		    // shell and would otherwise outlive it.
		    bar.addDisposeListener(new DisposeListener(){
		        public void widgetDisposed(DisposeEvent e) {
		            if (actionMenu != null && !actionMenu.isDisposed())
		                actionMenu.dispose();
		        }});
		    
		    new ToolItem(bar, SWT.SEPARATOR);
		    final ToolItem tItem = new ToolItem(bar, SWT.DROP_DOWN);
		    tItem.setText(SearchPlugin.getResourceString("ResultsHeaderControl.action_item_title")); //$NON-NLS-1$
		    tItem.addSelectionListener(new SelectionAdapter() {
		        /*
		         * (non-Javadoc)
		         * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		         */
		        public void widgetSelected(SelectionEvent e) {
		            // The menu is rebuilt from the current page on every click, so it always
		            // reflects the latest results; a menu that receives no items is dropped and
		            // nothing is shown.
		            Menu menu = null;
		            if (page!=null){
		                if (actionMenu != null && !actionMenu.isDisposed())
		                    actionMenu.dispose();
		                menu = new Menu(bar.getShell(), SWT.NONE);
		                actionMenu = menu;
		                UISearchRegistryInternal.getInstance().fillMenu(menu, page);
		                if (menu.getItemCount() == 0) {
		                    menu.dispose();
		                    menu = null;
		                }
		            }
		            if (menu != null) {
		                Rectangle r = tItem.getBounds();
		                // Places the menu just below the tool item's bottom edge, mapped from
		                // toolbar coordinates to display coordinates.
		                Point point = new org.eclipse.swt.graphics.Point(r.x, r.y + r.height - 1);
		                menu.setLocation(Display.getCurrent().map(bar, null, point));
		                menu.setVisible(true);
		            }
		        }});
        }
        
		// Replaces the placeholder with the count captured in the constructor, or the
		// unknown-count wording when it is -1.
		setResultCount(resultCount, false);
        
        // The sort composite exists only when the engine offers sort options, which is why later
        // code checks sort for null.
        if (sortOptions!=null && sortOptions.length > 0) {
            sort = new Composite (this, SWT.NONE);
            sort.setLayout(new FormLayout());
        
            sortOptionLabel = new Label(sort,SWT.NONE);
            sortOptionLabel.setFont(font);
            sortOptionLabel.setText(sortOptionText);
        
            formData = new FormData();
            formData.top = new FormAttachment(0, 2);
            formData.left = new FormAttachment(0, 0);
            sortOptionLabel.setLayoutData(formData);
        
            Label separator = null;
        
            Link link = null;
            Control leftComponent = sortOptionLabel;
            int leftSpacing = 4;
            // Chains the widgets left to right: label, 4 px, first link, then for each later
            // option 2 px, separator, 2 px, link. With three options this gives label, link0, sep,
            // link1, sep, link2, with no separator after the last link.
            for (int c=0; c<sortOptions.length; c++){
                sorting.addOption(sortOptions[c]);
            	link = new Link(sort, SWT.NONE);
	            link.setFont(font);
	            link.setEnabled(true);
	            // The selected option gets plain text and a disabled link; any other option is
	            // wrapped in <A> tags so Link renders it as a clickable hyperlink.
	            if (sortOptions[c].isSelected()) {
	              	link.setText(sortOptions[c].getLabel());
	              	currentSortOption = link;
	              	currentSortOption.setEnabled(false);
	            } else {
	            	link.setText("<A>"+sortOptions[c].getLabel()+"</A>"); //$NON-NLS-1$ //$NON-NLS-2$
	            }
            	// The option is stored on the link so the selection listener can recover it from
            	// the event source.
            	link.setData(sortOptions[c]);
            	formData = new FormData();
            	formData.top = new FormAttachment(0, 2);
            	formData.left = new FormAttachment(leftComponent, leftSpacing);
            	link.setLayoutData(formData);
            	link.addSelectionListener(new SelectionListener(){
                        public void widgetDefaultSelected(SelectionEvent e) {}

                        // Relies on currentSortOption having been set at creation, meaning one
                        // option was selected then; it demotes that link to a hyperlink, promotes
                        // the clicked one, and re-runs the search.
                        public void widgetSelected(SelectionEvent e) {
                            Object source = e.getSource();
                            if (source instanceof Link){
                                //set the text of the currently selected option
                                SearchOption opt = (SearchOption)currentSortOption.getData();
                                currentSortOption.setText("<A>"+opt.getLabel()+"</A>"); //$NON-NLS-1$ //$NON-NLS-2$
                                currentSortOption.update();
                                opt.setSelected(false);
                                currentSortOption.setEnabled(true);

                                //show the newly selected option as plain text
                                SearchOption current = (SearchOption) ((Link)source).getData();
        
                                // On Mac OS X and Linux the new label gets a trailing space
                                // appended; other platforms use the label unchanged.
                                if(Platform.getOS().equals(Platform.OS_MACOSX) || Platform.getOS().equals(Platform.OS_LINUX)){
                                    ((Link)source).setText(current.getLabel()+" "); //$NON-NLS-1$
                                }
                                else {
                                    ((Link)source).setText(current.getLabel());
                                }
                                current.setSelected(true);
                                currentSortOption = (Link)source;
                                currentSortOption.setEnabled(false);
                                currentSortOption.update();
                                // The link text changes width when its tags are added or removed,
                                // so the sort row is laid out again before redrawing.
                                currentSortOption.getParent().layout(true);
                                currentSortOption.getParent().redraw();
                                search();
                            }
                            
                        }});
            	
            	leftComponent = link;
            	if (c != sortOptions.length-1) {
            		leftSpacing = 2;
            		separator = new Label(sort, SWT.SEPARATOR);
            		formData = new FormData();
            		formData.top = new FormAttachment(0, 2);
            		formData.left = new FormAttachment(leftComponent, leftSpacing);
            		separator.setLayoutData(formData);
            		leftComponent = separator;
            	}
            
            }
            FormData formData2 = new FormData();
            // Anchors the sort row 10 pixels in from the header's right edge.
            formData2.right = new FormAttachment(100, -10);
            sort.setLayoutData(formData2);
            
            sort.layout(true);
        }
        formData = new FormData();
        formData.left = new FormAttachment(0, 0);
        // Stretches the header across the full width of its parent.
        formData.right = new FormAttachment(100, 0);
        setLayoutData(formData);
        
        layout(true);
        
        // Reacts to display setting changes; it does nothing while the control is disposed or
        // hidden, and it touches the sort row only when that row exists and is visible.
        final Listener settingsListener = new Listener(){

            public void handleEvent(Event event) {
                if(!ResultsHeaderControl.this.isDisposed()){
                    if (ResultsHeaderControl.this.isVisible()) {
                        if(!Display.getCurrent().getHighContrast()){
                            if (highContrast) {
                            	setBackground(toolBarBackground);
                                if (sort!=null&&!sort.isDisposed()&&sort.isVisible())
                                    sort.setBackground(toolBarBackground);
                                highContrast = false;
                            }
                        } else {
                            setBackground(Display.getCurrent().getSystemColor(
                                SWT.COLOR_WIDGET_BACKGROUND));
                            if (sort!=null&&!sort.isDisposed()&&sort.isVisible())
                                sort.setBackground(Display.getCurrent().getSystemColor(
                                    SWT.COLOR_WIDGET_BACKGROUND));
                            highContrast = true;
                        }
                    }
                }
            }};
        final Display settingsDisplay = Display.getCurrent();
        settingsDisplay.addListener(SWT.Settings, settingsListener);
        // The display outlives this control, so the settings listener is removed on dispose to
        // stop it firing on a dead widget.
        addDisposeListener(new DisposeListener(){
            public void widgetDisposed(DisposeEvent e) {
                if (!settingsDisplay.isDisposed())
                    settingsDisplay.removeListener(SWT.Settings, settingsListener);
            }});
        
	}
	
	/**
	 * Requires at least one selected option in sorting, because only the first one's id becomes
	 * the sort key; the query is taken from the results and sent to each listener in turn.
	 */
	protected void search() {
		SearchOption[] searchQueryOptions = sorting.getSelectedOptions();
		
		final SearchQuery newQuery = results.getQuery();
		newQuery.setSortKey(searchQueryOptions[0].getId());
		for (int i = 0; i < listeners.size(); i++)
			((ISearchListener)listeners.get(i)).search(new SearchQueryEvent(newQuery));
	}
	
	public String getSearchLocation() {
		return location;
	}

	/**
	 * Only the field changes; the label shows the new value on the next setResultCount.
	 */
	public void setSearchLocation(String location) {
		this.location = location;
	}

	public int getResultCount() {
		return resultCount;
	}

	/**
	 * Chooses the wording: a count of 1 uses "results_single", another non-negative count uses
	 * "results_lower", and more overrides both with "results_more". A negative count uses
	 * "results_upper" and leaves the count text empty. For example, (25, true) gives the
	 * "results_more" text with "25" in place of {0}.
	 */
	public void setResultCount(int count, boolean more) {
		resultCount = count;
	    String firstReplaceable = ""; //$NON-NLS-1$
	    String textLabel = ""; //$NON-NLS-1$
	    if (resultCount>=0){
	        firstReplaceable+=resultCount;
            if (resultCount==1)
                textLabel = SearchPlugin.getResourceString("ResultsHeaderControl.results_single"); //$NON-NLS-1$
            else
                textLabel = SearchPlugin.getResourceString("ResultsHeaderControl.results_lower"); //$NON-NLS-1$
            if (more)
                textLabel = SearchPlugin.getResourceString("ResultsHeaderControl.results_more"); //$NON-NLS-1$
        } else {
            textLabel = SearchPlugin.getResourceString("ResultsHeaderControl.results_upper"); //$NON-NLS-1$
        }
	    
	    setResultsLabel(textLabel, firstReplaceable);
	    
        //we need to layout our parent as well
        layout(true);
        getParent().layout();
        getParent().redraw();
	}

	/**
	 * Fills the {0} (count), {1} (location) and {2} (search string) placeholders in the order they
	 * appear in the text, bolding each inserted value. Going left to right means each style start
	 * is measured after the earlier replacements and is never shifted by later ones.
	 */
	private void setResultsLabel(String textValue, String firstValue) {
        
        String firstReplacement = ""; //$NON-NLS-1$
        String secondReplacement = ""; //$NON-NLS-1$
        String thirdReplacement = ""; //$NON-NLS-1$
        String firstReplaceable = ""; //$NON-NLS-1$
        String secondReplaceable = ""; //$NON-NLS-1$
        String thirdReplaceable = ""; //$NON-NLS-1$
        
        int firstIndex = textValue.indexOf("{0}"); //$NON-NLS-1$
        int secondIndex = textValue.indexOf("{1}"); //$NON-NLS-1$
        int thirdIndex = textValue.indexOf("{2}"); //$NON-NLS-1$
        
        // A missing placeholder has index -1, which sorts first; its replace step then finds
        // nothing and adds no style. If only {2} is present, both earlier tests fail on -1<-1 and
        // the else branch handles {2} first.
        if (firstIndex<secondIndex && firstIndex<thirdIndex){
            firstReplaceable = "{0}"; //$NON-NLS-1$
            firstReplacement = firstValue;
            if (secondIndex<thirdIndex){
                secondReplaceable = "{1}"; //$NON-NLS-1$
                secondReplacement = location;
                thirdReplaceable = "{2}"; //$NON-NLS-1$
                thirdReplacement = searchString;
            }else{
                secondReplaceable = "{2}"; //$NON-NLS-1$
                secondReplacement = searchString;
                thirdReplaceable = "{1}"; //$NON-NLS-1$
                thirdReplacement = this.location;
            }
        }else if (secondIndex<firstIndex && secondIndex<thirdIndex){
            firstReplaceable = "{1}"; //$NON-NLS-1$
            firstReplacement = this.location;
            if (firstIndex<thirdIndex){
                secondReplaceable = "{0}"; //$NON-NLS-1$
                secondReplacement = firstValue;
                thirdReplaceable = "{2}"; //$NON-NLS-1$
                thirdReplacement = searchString;
            }else{
                secondReplaceable = "{2}"; //$NON-NLS-1$
                secondReplacement = searchString;
                thirdReplaceable = "{0}"; //$NON-NLS-1$
                thirdReplacement = firstValue;
            }
        }else{
            firstReplaceable = "{2}"; //$NON-NLS-1$
            firstReplacement = searchString;
            if (firstIndex<secondIndex){
                secondReplaceable = "{0}"; //$NON-NLS-1$
                secondReplacement = firstValue;
                thirdReplaceable = "{1}"; //$NON-NLS-1$
                thirdReplacement = location;
            }else{
                secondReplaceable = "{1}"; //$NON-NLS-1$
                secondReplacement = location;
                thirdReplaceable = "{0}"; //$NON-NLS-1$
                thirdReplacement = firstValue;
            }
        }
        StyleRange firstStyle = null;
        StyleRange secondStyle = null;
        StyleRange thirdStyle = null;
        
        // Example: "{0} results in {1} for {2}" with "25", "Web" and "cats" gives bold ranges at 0
        // (length 2), 14 (length 3) and 22 (length 4) in "25 results in Web for cats".
        int start = textValue.indexOf(firstReplaceable);
        int firstStep = firstReplacement.length();
        if (start >= 0) {
            StyleRange styleRange = new StyleRange();
            textValue = replace(textValue, firstReplaceable, firstReplacement);
            styleRange.start = start;
            styleRange.length = firstStep;
            styleRange.fontStyle = SWT.BOLD;
            firstStyle = styleRange;
        }
        
        start = textValue.indexOf(secondReplaceable);
        int secondStep = secondReplacement.length();
        if (start >= 0) {
            StyleRange styleRange = new StyleRange();
            textValue = replace(textValue, secondReplaceable, secondReplacement);
            styleRange.start = start;
            styleRange.length = secondStep;
            styleRange.fontStyle = SWT.BOLD;
            secondStyle = styleRange;
        }
        
        start = textValue.indexOf(thirdReplaceable);
        int thirdStep = thirdReplacement.length();
        if (start >= 0) {
            StyleRange styleRange = new StyleRange();
            textValue = replace(textValue, thirdReplaceable, thirdReplacement);
            styleRange.start = start;
            styleRange.length = thirdStep;
            styleRange.fontStyle = SWT.BOLD;
            thirdStyle = styleRange;
        }
        
        // The text is set before the style ranges because those ranges index into the text with
        // the placeholders already replaced.
        resultsLabel.setText(textValue);
        if (firstStyle!=null)resultsLabel.setStyleRange(firstStyle);
        if (secondStyle!=null)resultsLabel.setStyleRange(secondStyle);
        if (thirdStyle!=null)resultsLabel.setStyleRange(thirdStyle);
    }

    public String getSearchString() {
		return searchString;
	}

	/**
	 * Only the field changes; the label shows the new value on the next setResultCount.
	 */
	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}
    
	/**
	 * A result set has been changed, typically because of an asynchronous search
	 * engine is reporting updated results.
	 * 
	 * @param event the event carrying the updated result page and whether reporting is done
	 */
	public void resultsChanged(final SearchPageEvent event){
		// The page is stored at once so the actions menu can use it; the label update runs later
		// in the UI thread through a UIJob.
		page = event.getResults();
		if (!isDisposed()){
		    UIJob job = new UIJob(SearchPlugin.getResourceString("ResultsHeaderControl.job_title")){ //$NON-NLS-1$

                public IStatus runInUIThread(IProgressMonitor monitor) {
                    // Checked again because the control may have been disposed between scheduling
                    // and running the job.
                    if (!isDisposed()){
                        int count = event.getResults().size();
                        boolean done = event.isDone();
                        boolean more = false;
                        
                        boolean set = false;
                        // When reporting is done, the page size is final and always shown.
                        if (done) {
                            set = true;
                        } 
                        else if (results.getCount()>0) {
                            if (resultCount<0) {
                                count = results.getCount();
                                set = true;
                            }
                        } else {
                            more = true;
                            if (resultCount<0){
                                set = true;
                            } else if (count%10==0 || Math.abs(resultCount-count)>=10){
                                set = true;
                            }
                        }
                        
                        if (set)
                            setResultCount(count, more);
                    }
                    return new Status(IStatus.OK,SearchPlugin.PLUGIN_ID, IStatus.OK,
                            SearchPlugin.getResourceString("SearchContentProvider.searchviewerupdated"),null); //$NON-NLS-1$
                }};
                
                // A system job, so it stays out of the user-visible progress views.
                job.setSystem(true);
                job.schedule();
		}
	}
	
	public SearchOption[] getSortOptions() {
		return sortOptions;
	}

	/**
	 * Only the field changes; the links are built from whatever options exist when
	 * createPartControl runs.
	 */
	public void setSortOptions(SearchOption[] sortOptions) {
		this.sortOptions = sortOptions;
	}
	
	public void addSearchListener(ISearchListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * Replaces only the first occurrence of search and returns source unchanged when it is absent,
	 * which setResultsLabel relies on for placeholders that are missing from the text.
	 */
	private String replace(String source, String search, String replaceBy) {
        int index = source.indexOf(search);
        if (index >= 0) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(source.substring(0, index));
            buffer.append(replaceBy);
            buffer.append(source.substring(index + search.length()));
            return buffer.toString();
        }
        return source;
    }
}
