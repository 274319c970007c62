/*
 * Builds a search bar and answers queries from it. A header toolbar holds a scope drop-down (or a
 * location label), a text box and a Search button. Below it sits a stacked area showing either a
 * quick panel of option rows or an advanced panel of editable conditions, with a toggle when both
 * exist. Callers supply option rows, conditions, factories, location and query before
 * createPartControl builds the widgets. Enter or the button passes the current query to listeners
 * when its text is not blank. Named advanced searches go into an XML memento saved to
 * savedSearches.xml in the plugin state folder, which is read back at the end of
 * createPartControl.
 */
package com.ibm.rcp.search.ui.internal.controls;

import com.ibm.rcp.search.engines.data.SearchLocation;
import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.ui.controls.AbstractSearchControl;
import com.ibm.rcp.search.ui.internal.SearchPlugin;
import com.ibm.rcp.search.ui.internal.controls.data.ISearchConditionFactory;
import com.ibm.rcp.search.ui.internal.controls.data.SearchCondition;
import com.ibm.rcp.search.ui.internal.controls.data.SearchOptionData;
import com.ibm.rcp.search.ui.internal.controls.data.SearchOptionRow;
import com.ibm.rcp.search.ui.internal.controls.data.StoredSearch;
import com.ibm.rcp.search.ui.internal.options.SearchOption;
import com.ibm.rcp.swt.swidgets.SButton;
import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ibm.rcp.swt.swidgets.SToolItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.XMLMemento;

public abstract class AdvancedSearchControl extends AbstractSearchControl {

    /**
     * Id of the option row that becomes the scope drop-down rather than a row of the quick panel;
     * both createPartControl and createOptionComposite compare row ids against it.
     */
    public static final String SCOPE_ROW_ID = "com.ibm.rcp.search.ui.row.scopes"; //$NON-NLS-1$
    /**
     * Root element name used by getSearchMemento when no saved-search file has been read yet.
     */
    private static String ROOT_NAME = "search.saved"; //$NON-NLS-1$
    /**
     * Charset used both when writing and when reading the saved-search file, so the two sides
     * agree.
     */
    private static String ENCODING = "UTF-8"; //$NON-NLS-1$
    /**
     * Element name for one saved search under its engine node; getSearchMemento creates these and
     * restoreState(IMemento) reads them.
     */
    private static final String KEY_SEARCH = "search"; //$NON-NLS-1$

    /**
     * Labels for the match combo; createConditionComposite selects index 0 and disables the combo,
     * so only the first label is ever shown.
     */
    private static final String[] andOrStrings = { SearchPlugin.getResourceString("AdvancedSearchControl.match_and"), SearchPlugin.getResourceString("AdvancedSearchControl.match_or") }; //$NON-NLS-1$ //$NON-NLS-2$
    /**
     * Header height in pixels; starts at 30 and grows when getControlHeight or BorderComposite
     * finds the toolbar or text box taller. It is added to panel heights in resize and
     * getControlHeight.
     */
    private int defaultHeight = 30;
    private static final String searchItemText = SearchPlugin.getResourceString("AdvancedSearchControl.search"); //$NON-NLS-1$
    private static final String searchButtonText = SearchPlugin.getResourceString("AdvancedSearchControl.search_button"); //$NON-NLS-1$
    private static final String searchBoxTooltip = SearchPlugin.getResourceString("AdvancedSearchControl.typetext"); //$NON-NLS-1$
    private static final String searchScopeToolTip = SearchPlugin.getResourceString("AdvancedSearchControl.selectscope"); //$NON-NLS-1$

    /**
     * Saved searches listed by the Load menu; created on the first save if absent, and replaced as
     * a whole by restoreState(IMemento).
     */
    private ArrayList savedSearchList;

    private Font normalFont;
    private Font boldFont;
    private Composite optionComposite;
    private Composite conditionComposite;
    private Composite baseComposite;
    /**
     * Rows for the quick panel and scope drop-down; null means neither is built.
     */
    private SearchOptionRow[] searchOptions;
    /**
     * Current conditions in display order, each 30 pixels below the previous one. Null until
     * addCondition first runs; replaced when a saved search is loaded.
     */
    private ArrayList searchConditions = null;
    /**
     * Factories in the order added; the Add button only ever uses the first one.
     */
    private ArrayList searchConditionFactories = null;
    /**
     * Same factories keyed by class name; StoredSearch uses this map to rebuild conditions from
     * saved data.
     */
    private HashMap factoryTable;
    private String location;
    private String searchString = ""; //$NON-NLS-1$
    private Composite conditionHeaderComposite;
    /**
     * Y position for the next condition row in the advanced panel, which also serves as that
     * panel's height in resize and getControlHeight.
     */
    private int offset;
    /**
     * Height of the quick panel: defaultHeight for each non-scope option row.
     */
    private int optionOffset;
    /**
     * This flag and showQuickSearch decide which panel createPartControl shows; the toggle button
     * keeps them opposite to each other.
     */
    private boolean showAdvancedSearch = false;
    private boolean showQuickSearch = true;
    private Color optionBackground;
    private StackLayout stackLayout;
    private SearchQuery query;
    private Text text;
    private SToolBar searchScopeBar;
    private SToolItem scopes;
    private SearchOptionRow scopeList;
    protected Menu menu;
    private SToolItem searchButtonItem;
    private SToolItem searchToggleItem;
    /**
     * Root memento of the saved-search file; null until a file is read or the first save creates
     * it. saveState writes the whole tree.
     */
    private IMemento storedSearchRoot;
    /**
     * Built lazily on the first drop-down click, save, or load, and rebuilt on every drop-down
     * click.
     */
    private Menu scopeMenu;
    private Menu savedSearchMenu;

    /**
     * Hosts the search text box so its size can be fixed in characters rather than by the toolbar.
     */
    private BorderComposite borderComposite;

    /**
     * Set in createPartControl to a pixel width (32 average characters plus 2); BorderComposite
     * later reuses it to hold the last average character width it measured.
     */
    private int defaultTextWidth;
    private SToolItem textItem;

    /**
     * Kept so resize can set the weights when the parent is a SashForm.
     */
    private Composite parent;

    /**
     * Only stores the parent and reads the option background colour from the current workbench
     * theme; no widgets are built until createPartControl.
     */
    public AdvancedSearchControl(Composite parent, int style) {
        super(parent, style);
        this.parent = parent;
        this.optionBackground = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme()
                .getColorRegistry().get("com.ibm.rcp.ui.COLOR_TAB_ITEM_BACKGROUND_END"); //$NON-NLS-1$
    }

    /**
     * Builds the header toolbar, then the stacked panels, then loads saved searches from disk.
     * setSearchOptions, addCondition, addConditionFactory and setSearchLocation must run first,
     * because this method reads their fields only once. The two fonts are created with a null
     * device and released in dispose.
     */
    @Override
    public void createPartControl(Composite container) {
        FontData fontData = new FontData("Tahoma", 9, SWT.NONE); //$NON-NLS-1$
        normalFont = new Font(null, fontData);
        fontData = new FontData("Tahoma", 9, SWT.BOLD); //$NON-NLS-1$
        boldFont = new Font(null, fontData);
        setLayout(new FormLayout());
        offset = 0;
        // The header is pinned to the top with height defaultHeight; later code resizes it by
        // replacing this FormData's bottom attachment.
        conditionHeaderComposite = new Composite(this, SWT.NONE);
        conditionHeaderComposite.setLayout(new FormLayout());
        FormData fd = new FormData();
        fd.top = new FormAttachment(0, 0);
        fd.bottom = new FormAttachment(0, defaultHeight);
        fd.left = new FormAttachment(0, 0);
        fd.right = new FormAttachment(100, 0);
        conditionHeaderComposite.setLayoutData(fd);
        searchScopeBar = new SToolBar(conditionHeaderComposite, SWT.FLAT);
        searchScopeBar.layout(true);
        conditionHeaderComposite.setBackground(searchScopeBar.getBackground());

        // The same FormData object is handed to the toolbar, so the toolbar shares the header's
        // attachments and fills it.
        fd.left = new FormAttachment(0, 0);
        fd.right = new FormAttachment(100, 0);
        searchScopeBar.setLayoutData(fd);
        SToolItem item = new SToolItem(searchScopeBar, SWT.SEPARATOR);
        item.setText(searchItemText);
        boolean foundScope = false;
        // The first row whose id is SCOPE_ROW_ID becomes scopeList and the drop-down; without such
        // a row, the location string is shown as a plain item instead.
        for (int i = 0; (searchOptions != null) && (i < searchOptions.length); i++) {
            if (searchOptions[i].getId().equals(SCOPE_ROW_ID)) {
                scopeList = searchOptions[i];
                createScopeDropdown();
                foundScope = true;
                break;
            }
        }
        if (!foundScope) {
            SToolItem locationItem = new SToolItem(searchScopeBar, SWT.SEPARATOR);
            locationItem.setText(location);
        }
        // A separator item carrying a control gets its width only from setWidth, which is set here
        // and again in BorderComposite.
        this.textItem = new SToolItem(searchScopeBar, SWT.SEPARATOR);
        borderComposite = new BorderComposite(searchScopeBar, SWT.NONE);
        borderComposite.addControlListener(new ControlListener() {

            @Override
            public void controlMoved(ControlEvent e) {
            }

            // Converts the composite's bounds from parent coordinates to its own coordinates, so
            // the text box fills the composite from its top-left corner.
            @Override
            public void controlResized(ControlEvent e) {
                Rectangle bounds = borderComposite.getBounds();
                //define the position of the text
                Point loc = borderComposite.getParent().toDisplay(bounds.x, bounds.y);
                loc = borderComposite.toControl(loc);
                bounds.x = loc.x;
                bounds.y = loc.y;
                text.setBounds(bounds);
            }

        });
        text = new Text(borderComposite, SWT.SINGLE | SWT.BORDER);
        // Measures the text box's font to set the box width to 32 average characters plus 2
        // pixels; for example, an average width of 6 gives 194 pixels. The GC is disposed once
        // measuring is done.
        GC gc = new GC(text);
        FontMetrics fontMetrics = gc.getFontMetrics();
        text.setText(searchString);
        borderComposite.setSize(text.getSize());
        textItem.setControl(borderComposite);
        defaultTextWidth = fontMetrics.getAverageCharWidth() * 32 + 2;
        textItem.setWidth(defaultTextWidth);
        gc.dispose();
        // Keeps searchString equal to the box contents, so saving and getSearchString see typed
        // text.
        text.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                if (e.widget instanceof Text) {
                    Text textBox = (Text) e.widget;
                    searchString = textBox.getText();
                }
            }

        });
        // Enter runs search, which acts on the query set through setQuery rather than on the box
        // text.
        text.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == SWT.CR) {
                    search();
                }
            }

        });
        text.setToolTipText(searchBoxTooltip);
        searchButtonItem = new SToolItem(searchScopeBar, SWT.SEPARATOR);
        // The button sets its own size and the width of its tool item on every measurement, so the
        // separator item always matches the button.
        SButton searchButton = new SButton(searchScopeBar, SWT.NONE) {

            public Point computeSize(int wHint, int hHint, boolean changed) {
                Point size = super.computeSize(wHint, hHint, changed);
                setSize(size);
                searchButtonItem.setWidth(size.x);
                return size;
            }

        };
        searchButton.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        searchButton.setToolTipText(searchButtonText);
        searchButton.setText(searchButtonText);
        searchButtonItem.setControl(searchButton);
        searchButton.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                search();
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }

        });
        // The stacked area exists only when there are conditions or option rows; StackLayout shows
        // one panel at a time.
        if ((searchConditions != null) || (searchOptions != null)) {
            baseComposite = new Composite(this, SWT.NONE);
            stackLayout = new StackLayout();
            baseComposite.setLayout(stackLayout);
            fd = new FormData();
            fd.top = new FormAttachment(conditionHeaderComposite, 0);
            fd.left = new FormAttachment(0, 0);
            fd.right = new FormAttachment(100, 0);
            fd.bottom = new FormAttachment(100, 0);
            baseComposite.setLayoutData(fd);
            if ((searchConditions != null) && (searchOptions != null)) {
                // The toggle appears only when both panels can exist. It swaps the top control and
                // both flags, resizes the sash, and relabels itself.
                searchToggleItem = new SToolItem(searchScopeBar, SWT.PUSH);
                searchToggleItem.addSelectionListener(new SelectionListener() {

                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        if (!showQuickSearch) {
                            stackLayout.topControl = optionComposite;
                            showAdvancedSearch = false;
                            showQuickSearch = true;
                            resize();
                        } else {
                            stackLayout.topControl = conditionComposite;
                            showAdvancedSearch = true;
                            showQuickSearch = false;
                            resize();
                        }
                        updateButtons();
                        baseComposite.layout(true);
                    }

                    @Override
                    public void widgetDefaultSelected(SelectionEvent e) {
                    }

                });
                updateButtons();
            }
            if (searchConditions != null) {
                conditionComposite = new Composite(baseComposite, SWT.NONE);
                createConditionComposite();
            }
            // The quick panel is built when there is more than one row, or one row that is not the
            // scope row. A lone scope row is already covered by the drop-down.
            if ((searchOptions != null)
                    && ((searchOptions.length > 1) || (searchOptions.length == 1) && !foundScope)) {
                optionComposite = new Composite(baseComposite, SWT.NONE);
                createOptionComposite();
            }
            if (showQuickSearch && (searchOptions != null)) {
                stackLayout.topControl = optionComposite;
            } else if (searchConditions != null) {
                stackLayout.topControl = conditionComposite;
            }
            baseComposite.pack(true);
            baseComposite.layout(true);
        }
        // Layout happens before restoreState, which only fills savedSearchList and builds no
        // widgets.
        pack();
        layout(true);
        restoreState();
    }

    /**
     * The toggle label names the panel the user would switch to: Advanced while the quick panel
     * shows, Back to basic otherwise.
     */
    private void updateButtons() {
        if (searchToggleItem != null) {
            if (showQuickSearch) {
                searchToggleItem.setText(SearchPlugin.getResourceString("AdvancedSearchControl.advancedsearch")); //$NON-NLS-1$
            } else {
                searchToggleItem.setText(SearchPlugin.getResourceString("AdvancedSearchControl.backtobasic")); //$NON-NLS-1$
            }
        }
    }

    /**
     * Lays out each non-scope row as a bold label at x 5 and a wrapping group from x 75 to the
     * right edge, each 10 pixels below the previous group. Each row adds defaultHeight to
     * optionOffset; for example, three rows with a height of 30 give 90.
     */
    private void createOptionComposite() {
        optionComposite.setLayout(new FormLayout());
        optionComposite.setVisible(showQuickSearch);

        FormData data = new FormData();
        data.top = new FormAttachment(0, 0);
        data.bottom = new FormAttachment(100, 0);
        data.left = new FormAttachment(0, 0);
        data.right = new FormAttachment(100, 0);
        optionComposite.setLayoutData(data);
        Group lastGroup = null;
        FormAttachment fa = null;
        optionOffset = 0;
        // Each iteration anchors to lastGroup, so rows stack in array order.
        for (int i = 0; (searchOptions != null) && (i < searchOptions.length); i++) {
            if (searchOptions[i].getId().equals(SCOPE_ROW_ID)) {
                continue;// data for scopes is already populated in the
                         // scope dropdown...don't add it again
            }
            optionOffset += defaultHeight;
            data = new FormData();
            data.left = new FormAttachment(0, 5);
            if (lastGroup != null) {
                data.top = new FormAttachment(lastGroup, 10);
                fa = new FormAttachment(lastGroup, 1);
            } else {
                data.top = new FormAttachment(0, 10);
                fa = new FormAttachment(0, 1);
            }

            Label label = new Label(optionComposite, 1);
            label.setText(searchOptions[i].getName());
            label.setFont(boldFont);
            label.setBackground(optionBackground);
            label.setLayoutData(data);
            lastGroup = new Group(optionComposite, SWT.NONE);

            lastGroup.setForeground(optionBackground);
            lastGroup.setBackground(optionBackground);

            data = new FormData();
            data.top = fa;
            data.left = new FormAttachment(0, 75);
            data.right = new FormAttachment(100, -5);
            lastGroup.setLayoutData(data);
            RowLayout fl = new RowLayout();
            fl.wrap = true;
            fl.pack = true;
            fl.marginTop = 0;
            fl.marginBottom = 0;
            fl.spacing = 5;
            lastGroup.setLayout(fl);
            SearchOptionData[] datas = searchOptions[i].getSearchOptions();
            for (int x = 0; x < datas.length; x++) {
                datas[x].createPartControl(lastGroup);
                datas[x].setFonts(normalFont, boldFont);
                datas[x].getWidget().setBackground(optionBackground);
                // Clicking an option only marks its data selected and relayouts the group; nothing
                // here clears a selection. Widgets whose data is not SearchOptionData are ignored.
                datas[x].getWidget().addSelectionListener(new SelectionListener() {
                    public void widgetSelected(SelectionEvent e) {
                        Button bt = (Button) e.widget;
                        Object data = bt.getData();
                        if (data instanceof SearchOptionData) {
                            ((SearchOptionData) data).setSelected(true);
                            bt.getParent().layout();
                        }
                    }

                    public void widgetDefaultSelected(SelectionEvent e) {
                    }

                });
            }
        }
        optionComposite.layout();
    }

    /**
     * Rebuilds the advanced panel from searchConditions, which must be non-null. The combo sits at
     * y 5, the Save and Load buttons at y 40, and conditions start at y 80, spaced 30 apart. For
     * example, three conditions land at 80, 110 and 140, leaving offset at 170.
     */
    private void createConditionComposite() {
        offset = 0;
        conditionComposite.setLayout(new FormLayout());
        conditionComposite.setVisible(showAdvancedSearch);
        FormData data = new FormData();
        data.top = new FormAttachment(0, 0);
        data.bottom = new FormAttachment(100, 0);
        data.left = new FormAttachment(0, 0);
        data.right = new FormAttachment(100, 0);
        conditionComposite.setLayoutData(data);
        Combo andOrCombo = new Combo(conditionComposite, SWT.NULL);
        data = new FormData();
        data.top = new FormAttachment(0, 5);
        data.left = new FormAttachment(0, 5);
        andOrCombo.setBackground(optionBackground);
        andOrCombo.setLayoutData(data);
        andOrCombo.setItems(andOrStrings);
        andOrCombo.select(0);
        andOrCombo.setEnabled(false);
        offset += 40;
        Button saveSearchtButton = new Button(conditionComposite, SWT.PUSH);

        saveSearchtButton.setText(SearchPlugin.getResourceString("AdvancedSearchControl.savesearch")); //$NON-NLS-1$
        saveSearchtButton.setBackground(optionBackground);
        data = new FormData();
        data.top = new FormAttachment(0, offset);
        data.left = new FormAttachment(0, 5);
        saveSearchtButton.setLayoutData(data);
        saveSearchtButton.addSelectionListener(new SelectionListener() {

            // Cancel leaves everything unchanged. The new StoredSearch gets the name, current
            // text, condition list, and a fresh child from getSearchMemento, so the memento tree
            // already holds its node when saveState writes the file.
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (savedSearchList == null) {
                    savedSearchList = new ArrayList();
                }
                InputDialog dialog = new InputDialog(getShell(),
                        SearchPlugin.getResourceString("AdvancedSearchControl.savesearch"), //$NON-NLS-1$
                        SearchPlugin.getResourceString("AdvancedSearchControl.savesearchname"), "", null); //$NON-NLS-1$ //$NON-NLS-2$
                if (dialog.open() != InputDialog.OK) {
                    return;
                }
                String searchId = dialog.getValue();

                StoredSearch search = new StoredSearch(searchId, searchString.toString(),
                        searchConditions, getSearchMemento());
                /*
                 * If scope menu is null, populate it at least once
                 * before performing any operations with it
                 * (specifically because the scope menu is lazily
                 * initialized)
                 */
                if (scopeMenu == null && scopeList != null) {
                    // buildMenu also marks selected options in the drop-down label, so building it
                    // here keeps the label in step before scopes are read.
                    scopeMenu = buildMenu(scopeList);
                }
                // Only scope ids are stored with the search; with no scope row, the search carries
                // no location ids.
                SearchOption[] selected = (scopeList != null) ? scopeList.getSelectedOptions()
                        : new SearchOption[0];
                for (int i = 0; i < selected.length; i++) {
                    search.addLocationID(selected[i].getId());
                }

                // Every save rewrites the whole file through saveState.
                search.setDirty(true);
                savedSearchList.add(search);
                saveState();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }

        });

        Button loadSearchButton = new Button(conditionComposite, SWT.PUSH);
        loadSearchButton.setText(SearchPlugin.getResourceString("AdvancedSearchControl.loadsearch")); //$NON-NLS-1$

        loadSearchButton.setBackground(optionBackground);
        data = new FormData();
        data.top = new FormAttachment(0, offset);
        data.left = new FormAttachment(saveSearchtButton, 5);
        loadSearchButton.setLayoutData(data);
        loadSearchButton.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // The menu is rebuilt on each click from savedSearchList, so searches saved since
                // the last click appear.
                if (savedSearchMenu != null && !savedSearchMenu.isDisposed()) {
                    savedSearchMenu.dispose();
                }
                savedSearchMenu = buildSavedSearchMenu();
                savedSearchMenu.setVisible(true);
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }

        });
        offset += 40;
        // Each condition places itself at the running offset and gets its own remove listener plus
        // a shared add behaviour.
        for (int i = 0; i < searchConditions.size(); i++) {
            SearchCondition condition = (SearchCondition) searchConditions.get(i);
            condition.createPartControl(conditionComposite, offset, optionBackground);
            condition.addRemoveListener(getRemoveListener(condition));

            // Set the remove button on the first cond. to false
            // if there is only one search condition
            if (i == 0 && searchConditions.size() == 1) {
                condition.getRemoveConditionButton().setEnabled(false);
            }
            condition.addAddListener(getAddListener());

            offset += 30;
        }
    }

    /**
     * Adds a condition made by the first registered factory at the current offset, wires its
     * buttons, and grows offset by 30 before resizing the sash. Going from one condition to two
     * re-enables the first condition's remove button.
     */
    private SelectionListener getAddListener() {
        return new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {

                // enable the remove button of the first condition
                // when a second condition is added
                if (searchConditions.size() == 1) {
                    SearchCondition condition = (SearchCondition) searchConditions.get(0);
                    condition.getRemoveConditionButton().setEnabled(true);
                }
                ISearchConditionFactory factory = (ISearchConditionFactory) searchConditionFactories
                        .get(0);
                SearchCondition condition = factory.getSearchConditionInstance();
                condition.createPartControl(conditionComposite, offset, optionBackground);
                condition.addRemoveListener(getRemoveListener(condition));
                condition.addAddListener(getAddListener());
                offset += 30;
                conditionComposite.layout(true);
                conditionComposite.redraw();
                baseComposite.layout(true);
                baseComposite.redraw();
                // The condition is appended after layout, so list order matches top-to-bottom
                // order.
                searchConditions.add(condition);
                resize();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }

        };
    }

    /**
     * The condition to drop is taken from the clicked widget's data. Every later condition moves
     * up 30 pixels; for example, removing index 1 of four shifts indexes 2 and 3. Removing the
     * last one shifts nothing.
     */
    private SelectionListener getRemoveListener(SearchCondition condition) {
        return new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                SearchCondition condToRemove = (SearchCondition) e.widget.getData();
                condToRemove.remove();

                /*
                 * go through the list and move up all the remaining
                 * conditions.
                 */

                int index = searchConditions.indexOf(condToRemove);
                if (index != (searchConditions.size() - 1)) {
                    for (int x = index + 1; x < searchConditions.size(); x++) {
                        ((SearchCondition) searchConditions.get(x)).changeOffset(-30);
                    }
                }
                searchConditions.remove(condToRemove);

                // if there is only one search condition left, disable the
                // remove button
                if (searchConditions.size() == 1) {
                    ((SearchCondition) searchConditions.get(0)).getRemoveConditionButton()
                            .setEnabled(false);
                }
                // Offset shrinks by one row so the next added condition fills the freed slot.
                offset -= 30;
                resize();
                conditionComposite.layout(true);
                conditionComposite.redraw();
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }

        };
    }

    /**
     * Must be called before createPartControl, which reads the rows only once.
     */
    public void setSearchOptions(SearchOptionRow[] searchOptions) {
        this.searchOptions = searchOptions;
    }

    /**
     * Conditions added after createPartControl are not drawn until the panel is rebuilt.
     */
    public void addCondition(SearchCondition condition) {
        if (searchConditions == null) {
            searchConditions = new ArrayList();
        }
        searchConditions.add(condition);
    }

    public String getSearchString() {
        return searchString;
    }

    /**
     * Set the search string for this control
     *
     * @param searchString the string to set in the search box
     */
    public void setSearchString(String searchString) {
        // Before createPartControl the text box is null; the value is kept and copied into the box
        // when it is built.
        this.searchString = searchString;
        if (text != null) {
            text.setText(this.searchString);
        }
    }

    /**
     * @see org.eclipse.swt.widgets.Widget#dispose()
     */
    @Override
    public void dispose() {
        // Both fonts belong to this control. The two menus have the shell as parent rather than
        // this control, so they are disposed here explicitly.
        super.dispose();
        boldFont.dispose();
        normalFont.dispose();
        if (scopeMenu != null && !scopeMenu.isDisposed()) {
            scopeMenu.dispose();
        }
        if (savedSearchMenu != null && !savedSearchMenu.isDisposed()) {
            savedSearchMenu.dispose();
        }
    }

    /**
     * Perform logic associated with the search action
     */
    private void search() {
        // Reads the query last given to setQuery. Listeners are notified only if its text has a
        // non-whitespace character.
        SearchQuery query = getQuery();
        String text = query.getText();
        if (!(text == null) && (text.trim().length() != 0)) {
            notifyListeners(query);
        }
    }

    public SearchCondition[] getSearchConditions() {
        if (searchConditions != null) {
            // Returns a new array each call, so changes to it do not touch the internal list.
            return (SearchCondition[]) searchConditions.toArray(new SearchCondition[searchConditions
                    .size()]);
        }
        return new SearchCondition[0];
    }

    /**
     * Add a new search condition factory
     *
     * @param factory search condition factory to add
     */
    public void addConditionFactory(ISearchConditionFactory factory) {
        // Both collections are created together on the first call. A second factory of the same
        // class replaces the map entry, but the list keeps both.
        if (searchConditionFactories == null) {
            factoryTable = new HashMap();
            searchConditionFactories = new ArrayList();
        }
        factoryTable.put(factory.getClass().getName(), factory);
        searchConditionFactories.add(factory);
    }

    /**
     * Get all of the selected options that match the specified id
     *
     * @param id row id to match, or <code>null</code> for all rows
     * @return all of the selected options that match the specified id
     */
    public SearchOption[] getSelectedOptions(String id) {
        // A null id gathers selected options from all rows. Rows returning null or empty arrays
        // add nothing.
        List toReturn = new ArrayList();
        for (int i = 0; (searchOptions != null) && (i < searchOptions.length); i++) {
            SearchOptionRow row = searchOptions[i];
            if ((id != null) && !row.getId().equals(id)) {
                continue;
            }

            SearchOption[] options = row.getSelectedOptions();
            if ((options != null) && (options.length > 0)) {
                for (int x = 0; x < options.length; x++) {
                    toReturn.add(options[x]);
                }
            }
        }
        return (SearchOption[]) toReturn.toArray(new SearchOption[toReturn.size()]);
    }

    public SearchOption[] getSelectedOptions() {
        return getSelectedOptions(null);
    }

    public SearchOptionRow[] getDefinedOptions() {
        return searchOptions;
    }

    /**
     * Same filtering as getSelectedOptions(String), but returns every defined option rather than
     * only the selected ones.
     */
    public SearchOption[] getDefinedOptions(String id) {
        List toReturn = new ArrayList();
        for (int i = 0; (searchOptions != null) && (i < searchOptions.length); i++) {
            SearchOptionRow row = searchOptions[i];
            if ((id != null) && !row.getId().equals(id)) {
                continue;
            }

            SearchOption[] options = row.getDefinedOptions();
            if ((options != null) && (options.length > 0)) {
                for (int x = 0; x < options.length; x++) {
                    toReturn.add(options[x]);
                }
            }
        }
        return (SearchOption[]) toReturn.toArray(new SearchOption[toReturn.size()]);
    }

    public boolean isAdvancedSearchVisible() {
        return showAdvancedSearch;
    }

    /**
     * Enables/disable the Advanced Search composite in this control
     *
     * @param show if <code>true</code> then the Advanced Search Composite
     *             will be rendered, else if will not be. Default value is
     *             <code>false</code>.
     */
    public void showAdvancedSearch(boolean show) {
        // Read only when createPartControl builds the panels; calling it afterwards does not
        // switch the visible panel.
        this.showAdvancedSearch = show;
    }

    public boolean isQuickSearchVisible() {
        return showQuickSearch;
    }

    /**
     * Enables/disable the Quick Search composite in this control
     *
     * @param show if <code>true</code> then the Quick Search Composite
     *             will be rendered, else if will not be. Default value is
     *             <code>true</code>.
     */
    public void showQuickSearch(boolean show) {
        this.showQuickSearch = show;
    }

    public String getSearchLocation() {
        return location;
    }

    /**
     * Sets the current search location for this control. This search
     * location is used with displaying search results.
     *
     * @param string search location
     */
    public void setSearchLocation(String string) {
        // Shown as a header label only when no scope row exists, and only if set before
        // createPartControl.
        this.location = string;
    }

    @Override
    public SearchQuery getQuery() {
        return query;
    }

    @Override
    public void setQuery(SearchQuery query) {
        // Also copies the query's text into the search box through setSearchString.
        this.query = query;
        setSearchString(query.getText());
    }

    /**
     * Adds a drop-down item labelled with the first selected scope, or with the first row entry's
     * name when none is selected. Each click rebuilds the menu so its checks reflect current
     * selections. The menu is then placed under the item, with the header coordinates mapped to
     * display coordinates and one pixel of overlap.
     */
    public void createScopeDropdown() {
        scopes = new SToolItem(searchScopeBar, SWT.DROP_DOWN);
        SearchOption[] selectedOptions = scopeList.getSelectedOptions();
        if (selectedOptions.length > 0) {
            scopes.setText(selectedOptions[0].getLabel());
        } else {
            scopes.setText(scopeList.getSearchOptions()[0].getName());
        }
        scopes.addSelectionListener(new SelectionListener() {

            public void widgetSelected(SelectionEvent e) {
                if (scopeMenu != null && !scopeMenu.isDisposed()) {
                    scopeMenu.dispose();
                }
                scopeMenu = buildMenu(scopeList);
                Rectangle bounds = scopes.getBounds();
                Point point = new Point(bounds.x, bounds.y + bounds.height - 1);
                point = Display.getCurrent().map(conditionHeaderComposite, null, point);
                scopeMenu.setLocation(point);
                scopeMenu.setVisible(true);
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }

        });
        scopes.setToolTipText(searchScopeToolTip);
    }

    /**
     * Entries whose option data equals SearchLocation.SEPARATOR become separators; all others
     * become check items. Several items can be checked at once, and the drop-down label shows
     * whichever was checked most recently. Unchecking clears the option's selection but leaves the
     * label as it is.
     */
    private Menu buildMenu(SearchOptionRow scopes) {
        Menu menu = new Menu(conditionHeaderComposite.getShell(), SWT.POP_UP);
        SearchOptionData[] options = scopes.getSearchOptions();
        for (int i = 0; i < options.length; i++) {
            if (options[i].getSearchOption().getData().equals(SearchLocation.SEPARATOR)) {
                new MenuItem(menu, SWT.SEPARATOR);
            } else {
                MenuItem item = new MenuItem(menu, SWT.CHECK);
                item.setText(options[i].getName());
                item.setData(options[i].getSearchOption());
                item.setSelection(options[i].isSelected());
                if (options[i].isSelected()) {
                    setSelectedScope(item);
                }
                item.addSelectionListener(new SelectionListener() {

                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        if (e.getSource() instanceof MenuItem) {
                            MenuItem source = (MenuItem) e.getSource();
                            if (source.getSelection()) {
                                setSelectedScope(source);
                            } else {
                                ((SearchOption) source.getData()).setSelected(false);
                            }
                            conditionHeaderComposite.layout(true);
                        }
                    }

                    @Override
                    public void widgetDefaultSelected(SelectionEvent e) {
                    }

                });

            }
        }
        return menu;
    }

    /**
     * Marks the option selected, checks the item and shows its text on the drop-down, so the label
     * follows the latest choice.
     */
    private void setSelectedScope(MenuItem item) {
        ((SearchOption) item.getData()).setSelected(true);
        item.setSelection(true);
        scopes.setText(item.getText());
        conditionHeaderComposite.layout(true);
    }

    /**
     * When there are no saved searches, the menu holds one item with a message and no listener.
     */
    private Menu buildSavedSearchMenu() {
        Menu menu = new Menu(conditionComposite.getShell(), SWT.POP_UP);
        if (savedSearchList != null && savedSearchList.size() != 0) {
            for (int i = 0; i < savedSearchList.size(); i++) {
                MenuItem item = new MenuItem(menu, SWT.NONE);
                item.setText(((StoredSearch) savedSearchList.get(i)).getId());
                item.setData(savedSearchList.get(i));
                item.addSelectionListener(new SelectionListener() {
                    public void widgetSelected(SelectionEvent e) {
                        // Loading replaces the text and checks each saved scope id; scopes already
                        // checked stay checked. getMenuItemByID falls back to the first menu item
                        // when an id is unknown.
                        StoredSearch savedSearch = (StoredSearch) ((MenuItem) e.getSource())
                                .getData();
                        // reset the search string
                        searchString = savedSearch.getSearchString();
                        // reset the search locations
                        String[] locations = savedSearch.getLocationIDs();
                        /*
                         * If scope menu is null, populate it at least
                         * once before performing any operations with it
                         * (specifically because the scope menu is
                         * lazily initialized)
                         */
                        if (scopeMenu == null && scopeList != null) {
                            scopeMenu = buildMenu(scopeList);
                        }
                        for (int i = 0; i < locations.length; i++) {
                            MenuItem location = getMenuItemByID(scopeMenu, locations[i]);
                            setSelectedScope(location);
                        }
                        // Setting the box text also fires the modify listener, which stores the
                        // same string again.
                        text.setText(searchString); // also update the text
                                                    // field
                        // remove all the current conditions
                        for (int i = 0; i < searchConditions.size(); i++) {
                            ((SearchCondition) searchConditions.get(i)).remove();
                        }
                        searchConditions = null; // re-initialize our search
                                                 // condition list
                        // get the list of search conditions
                        searchConditions = savedSearch.getSearchConditions(factoryTable);
                        // Every child of the advanced panel is disposed, including the combo and
                        // both buttons, because createConditionComposite redraws all of them from
                        // scratch.
                        Control[] oldChildren = conditionComposite.getChildren();
                        for (int c = 0; c < oldChildren.length; c++) {
                            oldChildren[c].dispose();
                        }
                        createConditionComposite(); // build the actual
                                                    // conditions
                        conditionComposite.layout(true);
                        resize();
                    }

                    public void widgetDefaultSelected(SelectionEvent e) {
                    }
                });
            }
        } else {
            MenuItem item = new MenuItem(menu, SWT.NONE);
            item.setText(SearchPlugin.getResourceString("AdvancedSearchControl.no_saved_searches")); //$NON-NLS-1$
        }
        return menu;
    }

    /**
     * Sizes itself to its first child, the text box. It also fixes that width and the header
     * height whenever the measured average character width differs from the stored
     * defaultTextWidth.
     */
    class BorderComposite extends Composite {

        public BorderComposite(Composite parent, int style) {
            super(parent, style);
        }

        public Point computeSize(int inWidth, int inHeight, boolean changed) {
            boolean updated = false;
            Point result;
            Control[] children = getChildren();
            if ((children == null) || (children.length == 0)) {
                result = super.computeSize(inWidth, inHeight, changed);
            } else {
                result = children[0].computeSize(inWidth, inHeight, changed);
                GC gc = new GC(text);
                FontMetrics fontMetrics = gc.getFontMetrics();
                int currentSize = fontMetrics.getAverageCharWidth();
                gc.dispose();
                // On the first call the stored value is still the pixel width from
                // createPartControl, so the branch runs. For example, a width of 6 gives 194
                // pixels, or 97 in high contrast, and 6 is stored. Later calls run it again only
                // if the font's average width changes.
                if (currentSize != defaultTextWidth) {
                    result.x = (fontMetrics.getAverageCharWidth() * 32 + 2);
                    if (Display.getCurrent().getHighContrast()) {
                        // halve the width in high contrast mode
                        result.x = result.x / 2;
                    }
                    defaultTextWidth = currentSize;
                    updated = true;
                }
                if (updated) {
                    children[0].setSize(result);
                }
            }
            if (updated) {
                // The header grows to the text height plus 10 so the box fits, and the tool item
                // takes the new width.
                defaultHeight = result.y + 10;
                FormData layoutData = (FormData) conditionHeaderComposite.getLayoutData();
                layoutData.bottom = new FormAttachment(0, defaultHeight);
                textItem.setWidth(result.x);
                setSize(result);
            }
            return result;
        }

    }

    /**
     * Creates the plugin state folder if needed before returning the file path; the file itself
     * may not exist yet.
     */
    private static synchronized File getStateFile() {
        File root = SearchPlugin.getDefault().getStateLocation().toFile();
        root.mkdirs();
        return new File(root.toString() + File.separator + "savedSearches.xml"); //$NON-NLS-1$
    }

    /**
     * Moves any existing file to a .bak copy, writes the whole memento tree, then deletes the
     * copy. If opening or writing fails, the copy is put back so the last good file survives.
     */
    public void saveState() {
        File prefFile = getStateFile();
        File backup = null;
        if (prefFile.exists()) {
            backup = new File(prefFile.getPath() + ".bak");//$NON-NLS-1$
            backup.delete();
            prefFile.renameTo(backup);
        }
        OutputStreamWriter writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(prefFile), ENCODING);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            if (backup != null) {
                prefFile.delete();
                backup.renameTo(prefFile);
            }
            return;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (backup != null) {
                prefFile.delete();
                backup.renameTo(prefFile);
            }
            return;

        }

        try {
            ((XMLMemento) storedSearchRoot).save(writer);
            writer.close();
            if (backup != null) {
                backup.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (backup != null) {
                prefFile.delete();
                backup.renameTo(prefFile);
            }
            return;
        }

    }

    /**
     * A missing file means nothing has been saved yet. Parse or read errors are printed and leave
     * savedSearchList as it was. The reader is closed in every case.
     */
    public void restoreState() {
        File prefFile = getStateFile();
        if (!prefFile.exists()) {
            return; // first time use
        }
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(prefFile), ENCODING);
            storedSearchRoot = XMLMemento.createReadRoot(reader);
        } catch (WorkbenchException e) {
            e.printStackTrace();
            return; // thrown if the file does not parse
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (storedSearchRoot != null) {
            restoreState(storedSearchRoot);
        }
    }

    public void restoreState(IMemento memento) {
        // Saved searches are grouped under a child named by the engine id; with no such child, the
        // list is left unchanged.
        XMLMemento engineMemento = (XMLMemento) memento.getChild(getEngineId());
        if (engineMemento == null) {
            return;
        }
        IMemento[] mementos = engineMemento.getChildren(KEY_SEARCH);
        // The list is replaced, not merged, and each loaded search is marked clean.
        savedSearchList = new ArrayList();
        for (int i = 0; i < mementos.length; i++) {
            IMemento searchMemento = mementos[i];
            StoredSearch search = new StoredSearch(searchMemento, factoryTable);
            search.setDirty(false);
            savedSearchList.add(search);
        }
    }

    /**
     * Creates the root and the engine node on first use, then adds a new empty search child on
     * every call, so each call grows the tree that saveState writes.
     */
    private IMemento getSearchMemento() {
        XMLMemento m = (XMLMemento) storedSearchRoot;
        if (m == null) {
            storedSearchRoot = XMLMemento.createWriteRoot(ROOT_NAME);
            m = (XMLMemento) storedSearchRoot.createChild(getEngineId());
        } else {
            m = (XMLMemento) storedSearchRoot.getChild(getEngineId());
            if (m == null) {
                m = (XMLMemento) storedSearchRoot.createChild(getEngineId());
            }
        }
        return m.createChild(KEY_SEARCH);
    }

    @Override
    public void update() {
        // Refreshes the drop-down label with the same rule createScopeDropdown uses, then updates
        // the toolbar and this control.
        if ((scopes != null) && (scopeList != null)) {
            SearchOption[] selectedOptions = scopeList.getSelectedOptions();
            if (selectedOptions.length > 0) {
                scopes.setText(selectedOptions[0].getLabel());
            } else {
                scopes.setText(scopeList.getSearchOptions()[0].getName());
            }
        }
        if (this.searchScopeBar != null) {
            this.searchScopeBar.update();
        }
        super.update();
    }

    /**
     * Separator items carry no data and are skipped. When no id matches, the first item is
     * returned.
     */
    private MenuItem getMenuItemByID(Menu menu, String id) {
        MenuItem[] items = menu.getItems();
        for (int i = 0; i < items.length; i++) {
            SearchOption option = (SearchOption) items[i].getData();
            if (option != null && option.getId().equals(id)) {
                return items[i];
            }
        }
        return menu.getItem(0);
    }

    /**
     * Turns the wanted height into sash weights. Quick mode uses optionOffset plus the header
     * height. Advanced mode uses offset plus the header height when offset is at least the current
     * height, and otherwise the current height plus 10. For example, 150 pixels in a 600-pixel
     * parent gives weights of 25 and 75. The two-entry array expects exactly two controls in the
     * sash.
     */
    private void resize() {
        this.pack(true);
        if ((parent instanceof SashForm)) {
            float height = 0;
            if (this.showQuickSearch) {
                height = optionOffset + defaultHeight;
            } else if (offset >= this.getSize().y) {
                height = offset + defaultHeight;
            } else {
                height = this.getSize().y + 10;
            }
            float pHeight = parent.getSize().y;
            int percentage = Math.round((height / pHeight) * 100);
            ((SashForm) parent).setWeights(new int[] { percentage, 100 - percentage });
            parent.layout(true);
            parent.redraw();
        }
    }

    @Override
    public int getControlHeight() {
        Point size = searchScopeBar.computeSize(-1, -1);
        if (size.y > defaultHeight) {
            defaultHeight = size.y + 2;
            FormData layoutData = (FormData) conditionHeaderComposite.getLayoutData();
            layoutData.bottom = new FormAttachment(0, defaultHeight);
        }
        if (showQuickSearch) {
            return (optionOffset == 0) ? defaultHeight : optionOffset + defaultHeight;
        } else {
            return offset == 0 ? defaultHeight : offset + defaultHeight;
        }
    }
}
