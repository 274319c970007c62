/*
 * Builds the directory search UI: a group with a read-only filter combo, an editable text combo
 * that autocompletes from saved searches, and Advanced and Search toolbar buttons. Simple searches
 * go through runResultsAction, which hands BluePages.search the filter returned by
 * BluePagesLookup.getFilter. The Advanced Search shell is built once, on the first
 * showAdvancedSearchOptions call, and is then hidden and reopened. Its rows are ConditionLine
 * composites, and the code reads each row's children by position. getFilterFromWidgets turns the
 * rows into an LDAP filter, a description and a "andor|attr|cond|text#" string. saveFilter stores
 * these as numbered plugin properties, and loadSavedFilters reads them back through
 * setAdvancedSearchOptions.
 */
package com.ibm.collaboration.realtime.directory.bluepages.gui;

import com.ibm.collaboration.realtime.directory.bluepages.BluePages;
import com.ibm.collaboration.realtime.directory.bluepages.BluePagesPlugin;
import com.ibm.collaboration.realtime.directory.bluepages.lookup.BluePagesLookup;

import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * A Composite containing all objects relating to searching.
 *
 */
public class BluePagesSearchPane {
	/**
	 * A Combo box of various filter criteria.
	 */
	private Combo filterCombo = null;
	
	/**
	 * A Combo box to take user input and remember the last few entries.
	 */
	private Combo forText = null;
	
	/**
	 * The Search button.
	 */
	private ToolItem ti_search = null;
	
	/**
	 * The last search entered by the user.
	 */
	private String lastSearch = "";
	
	/**
	 * The Group containing the search UI.
	 */
	protected Group search = null;
	
	/**
	 * The ToolBar containing the different search options (advanced, etc).
	 */
	private ToolBar tb0 = null;
	
	/**
	 * Logger for this class.
	 */
	private static final Logger logger = Logger.getLogger(BluePagesSearchPane.class.
			getPackage().getName());
	
	/**
	 * The display names for the various BP filtering options.  These 
	 * are the names that appear in the combo box.
	 */
	private static String searchTermDisplay[] = {
		"Name",
		"Notes Mail",
		"Internet Address",
		"User ID",
		"Job Responsibility",
		"Tie Line",
		"External Phone",
		"Serial Number"
	};
	
	/**
	 * Create the gui composite.
	 * 
	 * @param parent	The parent GUI composite
	 */
	public BluePagesSearchPane(Composite parent) {
		// The group is placed with FormData: it sits 4 pixels in from the parent's top, left and
		// right edges. Its bottom is unattached, so it keeps its preferred height.
		search = new Group(parent, SWT.NONE);
		
		search.setText("Search For");
		// Two columns: the filter combo and the text combo share a row, and the toolbar spans both
		// columns below them.
		GridLayout searchLayout = new GridLayout(2, false);
		search.setLayout(searchLayout);
		search.setLayoutData(new FormData());
		FormData fdSearch = (FormData) search.getLayoutData();
		// Top and left share one FormAttachment object, which is 0% of the parent plus a 4-pixel
		// offset. The right edge is 100% minus 4 pixels.
		fdSearch.top = fdSearch.left = new FormAttachment(0, 4);
		fdSearch.right = new FormAttachment(100, -4);
		search.setLayoutData(fdSearch);
		
		// Read-only, so its text is always one of searchTermDisplay. runResultsAction passes that
		// display string to BluePagesLookup.getFilter, so these labels must match what getFilter
		// expects.
		filterCombo = new Combo(search, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		filterCombo.setItems(searchTermDisplay);
		filterCombo.setText(searchTermDisplay[0]);
		
		// Editable combo whose drop-down items are filled by loadSavedSearches in focusText.
		forText = new Combo(search, SWT.BORDER);
		GridData gd_forText = new GridData();
		gd_forText.grabExcessHorizontalSpace = true;
		gd_forText.horizontalAlignment = SWT.FILL;
		forText.setLayoutData(gd_forText);
		
		//enable the search button when a previous entry is selected
		forText.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Picking an earlier entry from the drop-down fires a selection, not a key
				// release, so the Search button has to be enabled here as well.
				if (forText.getText().length() > 0) {
					ti_search.setEnabled(true);
				}
			}
		});
		
		//fill out suggestions as keys are typed
		forText.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent event) {
				// Enter or Return runs the same steps as the Search button. Blank or
				// whitespace-only text is ignored. lastSearch is set before the search runs, so
				// focusText can restore it later.
				if (event.character == '\n' || event.character == '\r') {
					if (forText.getText().trim().length() == 0) {
						return;
					}
					BluePages.bpGUI.setCursor(SWT.CURSOR_WAIT);
					BluePagesPlugin.getDefault().saveSearch("", forText.getText().trim());
					lastSearch = forText.getText().trim();
					runResultsAction();
				} else if (event.character == SWT.DEL || event.character == SWT.BS) {
					//clear previous selection on delete
					forText.clearSelection();
				} else { //fill other chars
					// Delete and Backspace take the branch above and skip autocompletion;
					// otherwise the tail the user just deleted would be completed again. Every
					// other key, arrows included, enables Search when the field has text and asks
					// for a completion. An empty field disables Search.
					if (forText.getText().length() > 0) {
						ti_search.setEnabled(true);
						checkForPreviousSearches(forText.getText());
					} else {
						ti_search.setEnabled(false);
					}
				}
			}
		});
		
		// Right-aligned and spanning both grid columns, so the buttons sit under the two combos at
		// the right edge.
		tb0 = new ToolBar(search, SWT.FLAT | SWT.RIGHT | SWT.HORIZONTAL);
        GridData gd_tb0 = new GridData();
        gd_tb0.grabExcessHorizontalSpace = true;
        gd_tb0.horizontalAlignment = GridData.END;
        gd_tb0.horizontalSpan = 2;
        tb0.setLayoutData(gd_tb0);
		
        ToolItem ti_advSearch = new ToolItem(tb0, SWT.PUSH);
		GridData gd1 = new GridData();
		gd1.horizontalAlignment = GridData.END;
		ti_advSearch.setText("Advanced...");
		ti_advSearch.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showAdvancedSearchOptions();
			}
		});
        ti_advSearch.setEnabled(true);
		
		// The listeners above refer to ti_search before it is assigned. They only fire after the
		// constructor returns, so by then it is set.
		ti_search = new ToolItem(tb0, SWT.PUSH);
		ti_search.setImage(BluePagesGUI.PERSON);
		ti_search.setText("Search");
		ti_search.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Uses the trimmed text and ignores a blank field. It saves the search, records
				// lastSearch, shows the wait cursor, then searches.
				String searchFor = forText.getText().trim();
				if (searchFor.length() == 0) {
					return;
				}
				BluePagesPlugin.getDefault().saveSearch("", searchFor);
				lastSearch = searchFor;
				BluePages.bpGUI.setCursor(SWT.CURSOR_WAIT);
				runResultsAction();
			}
		});
	}
	/**
	 * Completes the search field with previous searches that start with the
	 * given text, selecting the completed part.
	 * 
	 * @param	txt			The text typed so far
	 */
	public void checkForPreviousSearches(final String txt) {
		// Matching ignores case and needs a strict prefix; an entry equal to the typed text is
		// skipped, so it is not selected again. Each match queues its own asyncExec, and the
		// queued runnables run in order after the key event, so the last match in the list wins.
		// Example: typed "jo" with saved ["John", "Joan"] ends as "Joan" with characters 2 to 4
		// ("an") selected, so the next keystroke replaces the suggestion.
		final String[] searchList = BluePagesPlugin.getDefault().getPreviousSearches();
		if (searchList != null) {
			for (final String previous : searchList) {
				if (previous.toLowerCase().startsWith(txt.toLowerCase())
						&& !previous.equalsIgnoreCase(txt)) {
					
					forText.getDisplay().asyncExec(new Runnable() {
						public void run() {
							forText.setText(previous);
							forText.setSelection(new Point(txt.length(), previous.length()));
						}
					});
				}
			}
		}
	}
	
	/**
	 * Returns the last search text.
	 * 
	 * @return	The last search text
	 */
	protected String getLastSearch() {
		return lastSearch;
	}
	
	/**
	 * Set focus on the text field, and the text in the field should be selected.
	 */
	public void focusText() {
		// Refills the combo from the saved searches, passing lastSearch, then selects all of its
		// text so that typing replaces it.
		BluePagesPlugin.getDefault().loadSavedSearches(lastSearch, forText);
		forText.setSelection(new Point(0, forText.getText().length()));
		forText.forceFocus();
	}
	
	/**
	 * Activates the search.
	 */
	private void runResultsAction() {
		// Reads the filter combo's display text and the trimmed field text at call time, not the
		// values saved when the search was triggered.
		BluePages.search(BluePagesLookup.getFilter(filterCombo.getText(), forText.getText().trim()), 
				false);
	}
	
	/**
	 * attrs, attrNames and attrExample are parallel arrays of 14 entries each. One attribute-combo
	 * selection index picks the label, the LDAP attribute name and the tooltip example. Saved
	 * filters store these indexes, so reordering the arrays would change what existing saved
	 * filters load as.
	 */
	private final String[] attrs = new String[] {"Full Name", "Last Name", "First Name", 
			"Notes Mail", "Internet Email", "Job Responsibility",
			"Tie Line", "External Phone", "Directory", "Serial Number", "Department",
			"Country Code", "Work Location", "Building Name"};
	private final String[] attrNames = new String[] {"cn", "sn", "givenname", 
			"notesemail", "mail", "jobresponsibilities",
			"tieline", "telephonenumber", "directoryalias", "ibmserialnumber", "dept",
			"employeecountrycode", "workloc", "buildingname"};
	private final String[] attrExample = new String[] {"Jane Smith", "Smith", "Jane", 
			"Jane Smith/Somewhere/IBM", "myemail@us.ibm.com", "project management",
			"555-1212", "800-555-1212", "NEAREA", "123456", "GDRA", "897", "SBR", "SBYB"};
	/**
	 * The order is fixed: getFilterFromWidgets switches on index 0 (all of), 1 (any of), 2 (is)
	 * and 3 (starts with), and saved filters store the index.
	 */
	private final String[] conds = new String[] { "contains ALL of", "contains ANY of", 
			"is", "starts with" };
	/**
	 * options is built once and only hidden afterwards. addtext is the Edit popup, at most one at
	 * a time. conditions holds only ConditionLine rows, which the casts elsewhere rely on.
	 */
	private Shell options = null;
	private Shell addtext = null;
	private Composite conditions = null;
	
	public void showAdvancedSearchOptions() {
		// Only the first call builds the window. Later calls reopen the same shell with the rows
		// the user left in it.
		if (options == null) {
			options = new Shell(BluePagesPlugin.getDefault().getWorkbench().getDisplay(), SWT.SHELL_TRIM);
			options.setText("Advanced Search");
			Menu bar = new Menu(options, SWT.BAR);
			MenuItem it = new MenuItem(bar, SWT.CASCADE);
			it.setText("File");
			Menu file = new Menu(it);
			{
				MenuItem m = new MenuItem(file, SWT.CASCADE);
				m.setText("Load filter...");
				m.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent event) {
						loadSavedFilters();
					}
				});
				m = new MenuItem(file, SWT.CASCADE);
				m.setText("Save filter...");
				m.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent event) {
						saveFilter();
					}
				});
			}
			it.setMenu(file);
			// The separator and Close are added after setMenu but still go into the File menu,
			// because they are created on the same menu object. The variable it is reused for the
			// Close item.
			new MenuItem(file, SWT.SEPARATOR);
			it = new MenuItem(file, SWT.CASCADE);
			it.setText("Close");
			it.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					// Hides instead of disposing, so the options field and the current rows stay
					// usable.
					options.setVisible(false);
				}
			});
			options.setMenuBar(bar);
			
			options.setLayout(new GridLayout(1, false));
			Label lab = new Label(options, SWT.WRAP);
			lab.setText("Create your search criteria. To add another condition, click the 'Add a condition' button. "
							+ "\nTo edit each condition, click the 'Edit' button. Delete a condition using the 'Delete' button.");
			lab.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			Button m = new Button(options, SWT.PUSH);
			m.setText("Add a condition");
			m.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					addNewConditionLine();
				}
			});
			conditions = new Composite(options, SWT.NONE);
			conditions.setLayout(new GridLayout(1, false));
			conditions.setLayoutData(new GridData(GridData.FILL_BOTH));
			
			// Starts with one empty row. As the only child, its AND/OR box is hidden and its
			// Delete button is disabled.
			addNewConditionLine();
			new Label(options, SWT.HORIZONTAL | SWT.SEPARATOR).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			Composite okcancel = new Composite(options, SWT.NONE);
			okcancel.setLayout(new RowLayout());
			okcancel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
			Button ok = new Button(okcancel, SWT.PUSH);
			ok.setText("Search");
			ok.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					// Runs only element 0, the LDAP filter. The result is null only when there are
					// no rows, and then nothing is searched.
					String[] filt = getFilterFromWidgets();
					if (filt != null) {
						BluePages.search(filt[0], false);
					}
				}
			});
			Button cancel = new Button(okcancel, SWT.PUSH);
			cancel.setText("Close");
			cancel.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					options.setVisible(false);
				}
			});
			
			options.addShellListener(new ShellAdapter() {
				public void shellClosed(ShellEvent event) {
					// Setting doit to false cancels the dispose, so closing from the title bar
					// only hides the window, like the Close buttons do.
					event.doit = false;
					options.setVisible(false);
				}
			});
			options.pack();
		}
		// open() also reshows the hidden shell on later calls and brings it to the front.
		options.open();
	}
	
	/**
	 * Adds a new condition line to the advanced search window.
	 */
	public void addNewConditionLine() {
		// Options must already exist, because the row is added to conditions and the window is
		// packed. The ConditionLine constructor attaches the row to conditions, and pack resizes
		// the window to fit it.
		ConditionLine line = new ConditionLine(conditions, SWT.NONE);
		options.pack();
	}
	
	/**
	 * Adds a new condition line to the advanced search window.
	 */
	public void addNewConditionLine(
			int indexAndOr,
			int indexAttribute,
			int indexCondition,
			String text
	) {
		// An index outside a combo's item range makes getItem throw after the row already exists,
		// so the row keeps its default values.
		ConditionLine line = new ConditionLine(conditions, SWT.NONE);
		line.setValues(indexAndOr, indexAttribute, indexCondition, text);
		options.pack();
	}
	
	/**
	 * A Composite containing UI for a search condition: the AND/OR box,
	 * attribute chooser, condition chooser, text field, edit button and
	 * delete button.
	 */
	public class ConditionLine extends Composite {
		
		/**
		 * Child order is fixed: 0 AND/OR combo, 1 attribute combo, 2 condition combo, 3 value
		 * Text, then Edit and Delete. setValues, getFilterFromWidgets and the AND/OR sync all read
		 * the children by these positions.
		 */
		public ConditionLine(Composite parent, int style) {
			super(parent, style);
			this.setLayout(new RowLayout());
			parent.setLayoutData(new GridData(GridData.FILL_BOTH));
			
			//first combo; AND/OR, matching the other lines
			final Combo andor = new Combo(this, SWT.BORDER | SWT.READ_ONLY);
			andor.add("AND");
			andor.add("OR");
			andor.setText("AND");
			// When this runs, the new row is already a child of conditions. So the second row
			// copies its own "AND", and a third or later row copies the second row's operator,
			// keeping new rows in step with the others.
			Control[] cons = conditions.getChildren();
			if (cons != null && cons.length > 1) {
				//the second line, because the first line's box is hidden
				andor.setText(((Combo)((Composite)cons[1]).getChildren()[0]).getText());
			}
			andor.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					// Changing any row's operator writes the same text into every row, the hidden
					// first row included. All rows therefore share one operator, and
					// getFilterFromWidgets relies on that by reading only the last row's value.
					Control[] cons = conditions.getChildren();
					if (cons != null && cons.length > 0) {
						for (int j = 0; j < cons.length; j++) {
							((Combo)((Composite)cons[j]).getChildren()[0]).setText(
									((Combo)event.getSource()).getText());
						}
					}
				}
			});
			// Only the first row has its operator hidden, because nothing comes before it to join
			// with.
			if (parent.getChildren().length == 1) {
				andor.setVisible(false);
			}
			final Combo forAttr = new Combo(this, SWT.BORDER | SWT.READ_ONLY);
			for (int i = 0; i < attrs.length; i++) {
				forAttr.add(attrs[i]);
			}
			// Defaults to the first attribute, "Full Name", with the matching example as the
			// tooltip.
			forAttr.setText(forAttr.getItem(0));
			forAttr.setToolTipText("e.g. " + attrExample[0]);
			forAttr.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					Combo src = (Combo)event.getSource();
					// The selection index also indexes attrExample, which is why the parallel
					// arrays must stay aligned.
					src.setToolTipText("e.g. " + attrExample[src.getSelectionIndex()]);
				}
			});
			final Combo foreach = new Combo(this, SWT.BORDER | SWT.READ_ONLY);
			for (int i = 0; i < conds.length; i++) {
				foreach.add(conds[i]);
			}
			// Defaults to index 0, "contains ALL of".
			foreach.setText(foreach.getItem(0));
			final Text valueText = new Text(this, SWT.BORDER);
			RowData rd = new RowData();
			rd.width = 150;
			valueText.setLayoutData(rd);
			valueText.setToolTipText("Click 'Edit' to edit this field, or enter a comma-delimited list of search terms.\n (e.g. bob, robert, bobby)");
			
			//edit button
			Button edit = new Button(this, SWT.PUSH);
			edit.setText("Edit...");
			edit.setData("combo1", forAttr);
			edit.setData("combo2", foreach);
			edit.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					// Only one Edit popup exists at a time; opening another disposes the earlier
					// one, even if it belongs to a different row.
					if (addtext != null && !addtext.isDisposed()) {
						addtext.dispose();
					}
					addtext = new Shell(options, SWT.ON_TOP);
					addtext.setSize(225, 150);
					// toDisplay turns the field's position inside this row into screen
					// coordinates. The popup then opens just below the value field.
					Point pt = toDisplay(valueText.getLocation());
					addtext.setLocation(pt.x, pt.y + valueText.getBounds().height);
					addtext.setLayout(new GridLayout(1, false));
					Label explain = new Label(addtext, SWT.WRAP);
					explain.setText("Enter a word or phrase to search for on separate lines:");
					GridData ld = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
					ld.widthHint = 175;
					explain.setLayoutData(ld);
					final Text text = new Text(addtext, SWT.BORDER | SWT.MULTI);
					GridData gd = new GridData(GridData.FILL_BOTH);
					gd.widthHint = 175;
					gd.heightHint = 100;
					text.setLayoutData(gd);
					// Turns the comma list into one term per line: "bob, robert" becomes
					// "bob\nrobert". StringTokenizer skips empty tokens, so ",," adds no blank
					// lines.
					if (valueText.getText().trim().length() > 0) {
						//one term per line
						StringTokenizer toks = new StringTokenizer(valueText.getText(), ",");
						String filttext = null;
						while (toks.hasMoreTokens()) {
							if (filttext == null) {
								filttext = toks.nextToken().trim();
							} else {
								filttext = filttext + "\n" + toks.nextToken().trim();
							}
						}
						text.setText(filttext);
						//put the caret at the end of the text
						text.setSelection(text.getText().length());
					}
					Label sep = new Label(addtext, SWT.SEPARATOR | SWT.HORIZONTAL);
					sep.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
					Composite okcan = new Composite(addtext, SWT.NONE);
					okcan.setLayout(new RowLayout());
					okcan.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END));
					Button ok = new Button(okcan, SWT.PUSH);
					ok.setText("OK");
					ok.setData("text", text);
					ok.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent event) {
							Text thetext = (Text)((Button)event.getSource()).getData("text");
							String txt = null;
							// Joins the non-empty lines back with ", ", so "bob\nrobert" becomes
							// "bob, robert". trim also strips a trailing "\r" from Windows line
							// breaks. If the box is blank, the value field is left unchanged.
							if (thetext.getText().trim().length() > 0) {
								StringTokenizer toks = new StringTokenizer(thetext.getText(), "\n");
								while (toks.hasMoreTokens()) {
									if (txt == null) {
										txt = toks.nextToken().trim();
									} else {
										txt = txt + ", " + toks.nextToken().trim();
									}
								}
								valueText.setText(txt);
							}
							// Every path disposes the popup. The addtext field then points at a
							// disposed shell, which the isDisposed check on the next Edit handles.
							addtext.dispose();
						}
					});
					RowData rd = new RowData();
					rd.width = 40;
					ok.setLayoutData(rd);
					Button cancel = new Button(okcan, SWT.PUSH);
					cancel.setText("Cancel");
					cancel.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent event) {
							addtext.dispose();
						}
					});
					rd = new RowData();
					rd.width = 40;
					cancel.setLayoutData(rd);
					addtext.pack();
					addtext.open();
				}
			});
			//remove button
			final Button remove = new Button(this, SWT.PUSH);
			remove.setText("Delete");
			remove.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					// Disposing removes the row from conditions, and packing shrinks the window to
					// fit the remaining rows.
					dispose();
					options.pack();
				}
			});
			// The first row cannot be deleted, so while rows are edited by hand the window always
			// keeps at least that row.
			if (parent.getChildren().length == 1) {
				remove.setEnabled(false);
			}
		}
		/**
		 * Selects items by index rather than by text. An out-of-range index throws, which
		 * setAdvancedSearchOptions catches.
		 */
		public void setValues(int andOrIndex, int attributeIndex, int conditionIndex, String text) {
			((Combo)getChildren()[0]).setText(((Combo)getChildren()[0]).getItem(andOrIndex));
			((Combo)getChildren()[1]).setText(((Combo)getChildren()[1]).getItem(attributeIndex));
			((Combo)getChildren()[2]).setText(((Combo)getChildren()[2]).getItem(conditionIndex));
			((Text)getChildren()[3]).setText(text);
		}
	}
	
	/**
	 * Expects rows separated by '#' and fields by '|', in the order andor|attr|cond|text. Example:
	 * "0|1|3|smi#1|4|0|manager#" loads two rows. Every existing row is removed first, and
	 * conditions must already exist, so the Advanced Search window has to have been built. Empty
	 * data leaves no rows, and getFilterFromWidgets then returns null.
	 */
	public void setAdvancedSearchOptions(String data) {
		//remove existing, set new
		while (conditions.getChildren().length > 0) {
			// getChildren returns a new array on each call, so disposing child 0 repeatedly
			// empties the composite.
			conditions.getChildren()[0].dispose();
		}
		StringTokenizer toks = new StringTokenizer(data, "#");
		while (toks.hasMoreTokens()) {
			String tok = toks.nextToken();
			if (tok.length() > 0) {
				// StringTokenizer skips empty tokens, so a line saved with empty text has only
				// three fields; a missing fourth field is read as empty text.
				StringTokenizer newToks = new StringTokenizer(tok, "|");
				// The three numbers are parsed before addNewConditionLine runs, so a non-numeric
				// or missing field skips that row entirely. A bad index fails only after the row
				// is created. Either way the exception is logged and the remaining rows still
				// load.
				try {
					addNewConditionLine(Integer.parseInt(newToks.nextToken()),
						Integer.parseInt(newToks.nextToken()),
						Integer.parseInt(newToks.nextToken()),
						newToks.hasMoreTokens() ? newToks.nextToken() : "");
				} catch (Exception e) {
					logger.log(Level.WARNING, e.getMessage(), e);
				}
			}
		}
	}
	
	Shell saveFilter = null;
	
	/**
	 * This method returns a String[].  String[0] contains the actual LDAP
	 * filter; String[1] contains the description of the filter; String[2]
	 * contains the filter in the Advanced Search format.
	 * 
	 * @return			ldapFilt, description, and advanced search contents,
	 * 					or null if there are no conditions
	 */
	public String[] getFilterFromWidgets() {
		// Holds the intro text for the first row, then the "\nand\n" or "\nor\n" joiner for each
		// later row. After the loop it holds the last row's joiner, which picks the outer
		// operator. With a single row it still holds the intro, so no outer group is added.
		String humanReadable = "This filter searches for people whose\n";
		Control[] cons = conditions.getChildren();
		if (cons == null || cons.length <= 0) {
			return null;
		}
		String[] returnArray = new String[3];
		returnArray[0] = ""; returnArray[1] = ""; returnArray[2] = "";
		//new loop for each condition line
		for (int i = 0; i < cons.length; i++) {
			String username = "";
			ConditionLine line = (ConditionLine)cons[i];
			Combo andor = (Combo)line.getChildren()[0];
			Combo attr = (Combo)line.getChildren()[1];
			Combo cond = (Combo)line.getChildren()[2];
			Text editbox = (Text)line.getChildren()[3];
			
			//advanced search format = andor|attr|cond|text#
			returnArray[2] = returnArray[2] + andor.getSelectionIndex() + "|" + attr.getSelectionIndex() + "|" + cond.getSelectionIndex() + "|" + editbox.getText() + "#";
			
			//human readable; [0] = and|or; [1] = attr; [2] = cond; [3] = text
			if (i > 0) {
				humanReadable = "\n" + andor.getText().toLowerCase() + "\n";
			}
			String text = editbox.getText();
			// Example for one row: "This filter searches for people whose\n    Last Name starts
			// with smi".
			returnArray[1] += humanReadable + "    " + attrs[attr.getSelectionIndex()];
			returnArray[1] += " " + conds[cond.getSelectionIndex()] + " " + text;
			
			//description done, now for the actual filter
			String openLDAPFilt = "";
			String closeLDAPFilt = "";
			String equals = "=";
			String before = "";
			String after = "";
			// Wildcards per condition with terms bob and rob on sn: any of gives
			// (|(sn=*bob*)(sn=*rob*)), all of gives (&(sn=bob)(sn=rob)), is gives
			// (|(sn=bob)(sn=rob)), and starts with gives (|(sn=bob*)(sn=rob*)).
			switch (cond.getSelectionIndex()) {
			case 1:		//any of
				openLDAPFilt = "(|";
				closeLDAPFilt = ")";
				before = "*";
				after = "*";
				break;
			case 0:		//all of
				openLDAPFilt = "(&";
				closeLDAPFilt = ")";
				break;
			case 2:		//exact
				openLDAPFilt = "(|";
				closeLDAPFilt = ")";
				break;
			case 3:		//like
				openLDAPFilt = "(|";
				closeLDAPFilt = ")";
				after = "*";
				break;
			}
			StringTokenizer tok = new StringTokenizer(text, ",");
			// Only a comma list with more than one term keeps the group wrapper. A single term
			// becomes a bare clause such as (sn=smi*). Blank text yields a clause holding only the
			// wildcards, for example (sn=).
			if (tok.countTokens() > 1) {
				while (tok.hasMoreTokens()) {
					username += "(" + attrNames[attr.getSelectionIndex()] + equals + 
							before + tok.nextToken().trim() + after + ")";
				}
			} else {
				openLDAPFilt = "";
				closeLDAPFilt = "";
				username += "(" + attrNames[attr.getSelectionIndex()] + equals + 
						before + text.trim() + after + ")";
			}
			// Row clauses are joined with no separator; the shared AND/OR operator is applied once
			// after the loop.
			returnArray[0] += openLDAPFilt + username + closeLDAPFilt;
		}
		
		//add in all and or, if there were more than one
		if (humanReadable.trim().compareTo("and") == 0) {
			returnArray[0] = "(&" + returnArray[0] + ")";
		} else if (humanReadable.trim().compareTo("or") == 0) {
			returnArray[0] = "(|" + returnArray[0] + ")";
		}
		
		//tack on objectClass
		returnArray[0] = "(&(objectclass=ibmperson)" + returnArray[0] + ")";
		return returnArray;
	}
		
	/**
	 * Save the filter being constructed in the Advanced Options dialog.
	 */
	public void saveFilter() {
		String[] both = getFilterFromWidgets();
		if (both == null) {
			return; //null = no conditions were ever defined
		}
		// Holds element 2, the row-serialized form, not the LDAP string. That form is what
		// setAdvancedSearchOptions parses when the filter is loaded again.
		final String ldapFilter = both[2];
		final String fdesc = both[1];
		
		// Rebuilt on each call so it shows the current filter; Save, Close or Edit filter
		// disposes it and clears the field.
		if (saveFilter != null && !saveFilter.isDisposed()) {
			saveFilter.dispose();
		}
		saveFilter = null;
		if (saveFilter == null) {
			// A non-modal child of the Advanced Search window, so it closes along with that
			// window.
			saveFilter = new Shell(options, SWT.DIALOG_TRIM);
			saveFilter.setText("Save Current Filter");
			saveFilter.setLayout(new GridLayout(1, false));
			Label ask = new Label(saveFilter, SWT.WRAP);
			ask.setText("Please enter a name for your filter:");
			ask.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			final Text name = new Text(saveFilter, SWT.BORDER);
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalIndent = 8;
			name.setLayoutData(gd);
			Group des = new Group(saveFilter, SWT.NONE);
			des.setText("Filter description:");
			des.setLayout(new GridLayout(1, false));
			des.setLayoutData(new GridData(GridData.FILL_BOTH));
			final Text desc = new Text(des, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
			gd = new GridData(GridData.FILL_BOTH);
			gd.horizontalIndent = 8;
			gd.widthHint = 300;
			gd.heightHint = 150;
			desc.setLayoutData(gd);
			desc.setBackground(saveFilter.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			// Read-only text showing the description built by getFilterFromWidgets.
			desc.setText(fdesc + "\n\n");
			Button back = new Button(saveFilter, SWT.PUSH);
			back.setText("Edit filter");
			back.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
			back.addSelectionListener(new SelectionAdapter() {
				// Closes only this dialog. The Advanced Search rows are untouched, so the user can
				// keep editing and save again.
				public void widgetSelected(SelectionEvent event) {
					saveFilter.dispose();
					saveFilter = null;
				}
			});
			
			new Label(saveFilter, SWT.HORIZONTAL | SWT.SEPARATOR).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			Composite okcancel = new Composite(saveFilter, SWT.NONE);
			okcancel.setLayout(new RowLayout());
			okcancel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
			Button ok = new Button(okcancel, SWT.PUSH);
			ok.setText("Save");
			ok.setData("name", name);
			ok.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					Text name = (Text)((Button)event.getSource()).getData("name");
					// "numfilters" holds the highest index used so far, and a new filter takes the
					// next one, starting at 1. Example: numfilters "3" writes filter4 as
					// "[name]0|1|3|smi#", filterdesc4, and numfilters "4". The post-increment
					// writes the old value of index.
					String value = BluePagesPlugin.getDefault().getProperty("numfilters");
					int index = 0;
					if (value != null) {
						index = Integer.parseInt(value) + 1;
					} else {
						index = 1;
					}
					BluePagesPlugin.getDefault().setProperty("filter" + index, "[" +
								name.getText() + "]" + ldapFilter);
					BluePagesPlugin.getDefault().setProperty("filterdesc" + index, fdesc);
					BluePagesPlugin.getDefault().setProperty("numfilters", (index++) + "");
					saveFilter.dispose();
					saveFilter = null;
				}
			});
			Button cancel = new Button(okcancel, SWT.PUSH);
			cancel.setText("Close");
			cancel.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					saveFilter.dispose();
					saveFilter = null;
				}
			});
		}
		saveFilter.pack();
		// Offsets the dialog 50 pixels right of and below the Advanced Search window's top-left
		// corner.
		saveFilter.setLocation(options.getLocation().x + 50, options.getLocation().y + 50);
		saveFilter.open();
	}
	
	Shell savedFilters = null;
	public void loadSavedFilters() {
		// Closing from the title bar disposes the shell without clearing the field, so a disposed
		// shell is dropped here and rebuilt. The list is therefore rebuilt from the current
		// properties on each opening.
		if (savedFilters != null && savedFilters.isDisposed()) {
			savedFilters = null;
		}
		if (savedFilters == null) {
			savedFilters = new Shell(BluePages.bpGUI.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			savedFilters.setText("Load A Saved Filter");
			savedFilters.setLayout(new GridLayout(2, false));
			Label instruct = new Label(savedFilters, SWT.WRAP);
			instruct.setText("Select a saved filter to load into the Advanced Search window.\n\n");
			GridData gd = new GridData(GridData.FILL_BOTH);
			gd.horizontalSpan = 2; gd.widthHint = 400;
			instruct.setLayoutData(gd);
			
			Composite lhs = new Composite(savedFilters, SWT.NONE);
			GridLayout l = new GridLayout(1, false);
			l.marginWidth = 4; l.marginHeight = 4;
			lhs.setLayout(l);
			gd = new GridData(GridData.FILL_BOTH); 
			gd.heightHint = 200;
			lhs.setLayoutData(gd);
			final List list = new List(lhs, SWT.BORDER);
			int numFilters = 0;
			if (BluePagesPlugin.getDefault().getProperty("numfilters") != null) {
				numFilters = Integer.parseInt(BluePagesPlugin.getDefault().getProperty("numfilters"));
			}
			// The Load and selection handlers map list position p to property index p+1, so the
			// list is filled in index order starting at 1.
			for (int i = 1; i <= numFilters; i++) {
				String full = BluePagesPlugin.getDefault().getProperty("filter" + i);
				if (full != null) {
					try {
						// The name is the text between the first character and the last ']':
						// "[Smiths]0|1|0|smith#" gives "Smiths". A value with no ']' throws and is
						// left out of the list.
						list.add(full.substring(1, full.lastIndexOf("]")));
					} catch (IndexOutOfBoundsException ex) {}
				}
			}
			list.setLayoutData(new GridData(GridData.FILL_BOTH));
			Group des = new Group(savedFilters, SWT.NONE);
			des.setLayout(new FillLayout());
			des.setText("Filter description");
			gd = new GridData(GridData.FILL_BOTH);
			gd.widthHint = 200;
			des.setLayoutData(gd);
			
			final Label desc = new Label(des, SWT.WRAP);
			list.setData("descLabel", desc);
			list.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					// With no selection the index is -1 + 1 = 0, and saveFilter never writes index
					// 0.
					int selection = ((List)event.getSource()).getSelectionIndex() + 1;
					String theRealFilt = BluePagesPlugin.getDefault().getProperty("filterdesc" + selection);
					if (theRealFilt != null) {
						Label d = (Label)((List)event.getSource()).getData("descLabel");
						d.setText(theRealFilt);
						// Repacks the label so its size fits the new description.
						d.pack();
					}
				}
			});
			Label sep = new Label(savedFilters, SWT.HORIZONTAL | SWT.SEPARATOR);
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan = 2;
			sep.setLayoutData(gd);
			Composite okcan = new Composite(savedFilters, SWT.NONE);
			okcan.setLayout(new RowLayout());
			gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
			gd.horizontalSpan = 2;
			okcan.setLayoutData(gd);
			Button o = new Button(okcan, SWT.PUSH);
			o.setText("Load");
			o.setData("list", list);
			o.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					List ll = (List)((Button)event.getSource()).getData("list");
					int selected = ll.getSelectionIndex();
					// Everything after the last ']' is the row-serialized form, and loading it
					// replaces the current rows. With no selection this reads "filter0", which is
					// never written. In both cases the dialog is disposed afterwards.
					String full = BluePagesPlugin.getDefault().getProperty("filter" + (selected + 1));
					if (full != null) {
						try {
							setAdvancedSearchOptions(full.substring(full.lastIndexOf("]") + 1));
						} catch (IndexOutOfBoundsException ex) {}
					}
					savedFilters.dispose();
					savedFilters = null;
				}
			});
			Button cancel = new Button(okcan, SWT.PUSH);
			cancel.setText("Cancel");
			cancel.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					savedFilters.dispose();
					savedFilters = null;
				}
			});
		}
		savedFilters.pack();
		savedFilters.open();
	}
	
	/**
	 * Close the Advanced Search options dialog.
	 */
	public void closeAdvancedSearch() {
		if (options != null) {
			// close() fires the shell's close event, which the shellClosed listener cancels and
			// turns into a hide. The window therefore remains ready for showAdvancedSearchOptions.
			options.close();
		}
	}
}
