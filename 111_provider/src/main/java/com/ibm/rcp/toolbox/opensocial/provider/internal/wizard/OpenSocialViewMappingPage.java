/*
 * Lets the user choose, for each of four ways a widget can be opened (tab, new window, floating
 * window, side panel), which of the widget's views is shown. createControl builds only an empty
 * base composite. createUI rebuilds the real controls each time the wizard advances into the page,
 * so the combos list the current widget's views. The choices live in four string fields that combo
 * listeners update; these fields survive each rebuild and are reselected when still offered.
 * performFinish packs them into a map keyed by WidgetActionType and gives it to the widget when it
 * is an OpenSocialModule.
 */
package com.ibm.rcp.toolbox.opensocial.provider.internal.wizard;

import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.WidgetActionType;
import com.ibm.rcp.toolbox.opensocial.provider.Messages;
import com.ibm.rcp.toolbox.opensocial.provider.internal.OpenSocialModule;
import com.ibm.rcp.toolbox.wizards.pages.WizardPageWithDeferredFinish;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.progress.UIJob;

/**
 * 
 * This page prompts the user about which OpenSocial views to load at different type of windows.
 *
 */
public class OpenSocialViewMappingPage extends WizardPageWithDeferredFinish {

	/**
	 * Stays for the page's lifetime as its control and as the parent of every rebuilt scrolled
	 * area.
	 */
	private Composite baseComposite	 = null;
	/**
	 * Replaced on each call to createUI; null until the first build.
	 */
	private ScrolledComposite mainComposite	 = null;
	/**
	 * Null until createControl runs; createUI does nothing while it is null.
	 */
	private Composite parent = null;
	
	// store the most recent user input
	private String tabSelection = "canvas";
	/**
	 * These starting values are only first preferences: when the widget lacks the view,
	 * createViewCombo picks another and selectedItem overwrites the field with it.
	 */
	private String newWindowSelection = "canvas";
	private String floatWindowSelection = "canvas";
	private String panelSelection = "profile";
	
	protected OpenSocialViewMappingPage() {
		super("OpenSocialViewMappingPage");
		
		setTitle(Messages.getString("OpenSocialViewMappingPage.title"));
		setDescription(Messages.getString("OpenSocialViewMappingPage.shortDescription")); //$NON-NLS-1$
	}

	/**
	 * Never blocks advancing, since any combo state is an acceptable choice.
	 */
	@Override
	protected boolean onNext() {
		return true;
	}

	/**
	 * Skipped in silent runs; otherwise focus is set from a UI job so it runs on the UI thread
	 * after the page is shown.
	 */
	@Override
	protected void onShowPage() {
		if (!getBuilderWizard().isRunningSilently()) {
			UIJob uiJob = new UIJob("SetFocus") {
				public IStatus runInUIThread(IProgressMonitor monitor) {
					// Relies on the shell's first child being a Composite with at least five
					// children; a Text in that slot gets focus, and otherwise the page's parent
					// does.
					Control wizardArea = ((Composite) getShell().getChildren()[0]).getChildren()[4];
					if((wizardArea instanceof Text))
						wizardArea.setFocus();
					else
						parent.setFocus();
	
					return Status.OK_STATUS;
				}
			};
			uiJob.schedule();
		}
	}
	
	/**
	 * Only a one-column grid that fills the page is built here; setControl registers it, and the
	 * parent is kept so createUI can run later.
	 */
	@Override
	public void createControl(Composite parent) {
		this.parent = parent;
		
		baseComposite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, true);
		baseComposite.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		baseComposite.setLayoutData(gridData);
		setControl(baseComposite);
	}

	/**
	 * Rebuilding on every forward arrival makes the combos follow any change to the widget made on
	 * earlier pages.
	 */
	@Override
	public void onAdvanceFromPrevPage() {
		createUI();
	}
	
	/**
	 * For example, with the starting values and a widget offering canvas and profile, the map is
	 * tab→canvas, new window→canvas, float→canvas, side bar→profile. A widget that is not an
	 * OpenSocialModule gets nothing, yet finishing still succeeds.
	 */
	@Override
	public boolean performFinish() {
		Map<WidgetActionType, String> targetViewMap = new HashMap<WidgetActionType, String>();
		targetViewMap.put(WidgetActionType.OPEN_IN_TAB, tabSelection);
		targetViewMap.put(WidgetActionType.OPEN_IN_NEW_WINDOW, newWindowSelection);
		targetViewMap.put(WidgetActionType.OPEN_IN_FLOAT, floatWindowSelection);
		targetViewMap.put(WidgetActionType.OPEN_IN_SIDE_BAR, panelSelection);
		Widget widget = getBuilderWizard().getWidget();
		if (widget instanceof OpenSocialModule) {
			((OpenSocialModule) widget).setTargetViewMap(targetViewMap);
		}
		return true;
	}

	private void createUI() {
		if (parent == null) {
			return;
		}
		
		// Disposing the previous scrolled area first keeps one set of controls under
		// baseComposite; otherwise each rebuild would stack another grid below the last.
		if (mainComposite != null) {
			mainComposite.dispose();
		}
		
		mainComposite = new ScrolledComposite(baseComposite, SWT.H_SCROLL | SWT.V_SCROLL);
		GridLayout gridLayout = new GridLayout();
		mainComposite.setLayout(gridLayout);
		mainComposite.setExpandHorizontal(true);
		mainComposite.setExpandVertical(true);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		mainComposite.setLayoutData(gridData);

		// content composite for scroll composite, this is same style as a normal composite
		Composite contentComposite = new Composite(mainComposite, SWT.NONE);
		GridLayout contentLayout = new GridLayout(1, true);
		contentComposite.setLayout(contentLayout);
		GridData data = new GridData(GridData.FILL_BOTH);
		contentComposite.setLayoutData(data);
		
		Text title = new Text(contentComposite,  SWT.WRAP | SWT.READ_ONLY);
		title.setText(Messages.getString("OpenSocialViewMappingPage.description"));
		data = new GridData(GridData.FILL_HORIZONTAL);
		title.setLayoutData(data);
		title.setBackground(contentComposite.getBackground());

		// Two equal columns, filled in creation order: the two headers, then a label and its combo
		// for each target.
		Composite viewerControl = new Composite(contentComposite, SWT.NONE);
		GridLayout viewerControlLayout = new GridLayout();
		viewerControlLayout.numColumns = 2;
		viewerControlLayout.makeColumnsEqualWidth = true;
		viewerControlLayout.verticalSpacing = 5;
		viewerControl.setLayout(viewerControlLayout);
		
		// left column header
		Text controlTitle = new Text(viewerControl, SWT.READ_ONLY);
		controlTitle.setText(Messages.getString("OpenSocialViewMappingPage.target"));
		data = new GridData(GridData.FILL_HORIZONTAL);
		controlTitle.setLayoutData(data);
		controlTitle.setBackground(viewerControl.getBackground());
		
		// right column header
		controlTitle = new Text(viewerControl, SWT.READ_ONLY);
		controlTitle.setText(Messages.getString("OpenSocialViewMappingPage.view"));
		data = new GridData(GridData.FILL_HORIZONTAL);
		controlTitle.setLayoutData(data);
		controlTitle.setBackground(viewerControl.getBackground());
		
		// left column control
		data = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The indent is carried by copyOf, so every label and combo below is indented by 15. Only
		// the tab label uses this object itself; every other control gets its own copy.
		data.horizontalIndent = 15;
	
		Text controlDescription = new Text(viewerControl,  SWT.READ_ONLY);
		controlDescription.setText(Messages.getString("OpenSocialViewMappingPage.tab"));
		controlDescription.setLayoutData(data);
		controlDescription.setBackground(viewerControl.getBackground());
		
		// Views supported by the widget
		Set<String> viewTypes = getWidgetSupportedViews();

		// right column control
		final Combo tabSelectionCombo = createViewCombo(viewTypes, viewerControl, data, tabSelection);
		// Syncs the field with what the combo shows. If the widget lacks "canvas" but offers
		// "default", the field becomes "default" without the user touching the combo. An empty
		// combo returns -1 and the field is kept.
		tabSelection = selectedItem(tabSelectionCombo, tabSelection);
		
		// Default selection, such as pressing Enter, is routed to the same handler.
		tabSelectionCombo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent event) {
				widgetSelected(event);
			}

			public void widgetSelected(SelectionEvent event) {
				Combo combo = (Combo) event.getSource();
				// The combo is read-only, so the selection index always refers to one of its
				// items.
				tabSelection = combo.getItem(combo.getSelectionIndex());
			}
		});
		
		// left column control
		controlDescription = new Text(viewerControl,  SWT.READ_ONLY);
		controlDescription.setText(Messages.getString("OpenSocialViewMappingPage.newWindow"));
		controlDescription.setLayoutData(copyOf(data));
		controlDescription.setBackground(viewerControl.getBackground());
		
		// right column control
		final Combo newWindowCombo = createViewCombo(viewTypes, viewerControl, data, newWindowSelection);
		newWindowSelection = selectedItem(newWindowCombo, newWindowSelection);
		
		newWindowCombo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent event) {
				widgetSelected(event);
			}

			public void widgetSelected(SelectionEvent event) {
				Combo combo = (Combo) event.getSource();
				newWindowSelection = combo.getItem(combo.getSelectionIndex());
			}
		});
		
		// left column control
		controlDescription = new Text(viewerControl,  SWT.READ_ONLY);
		controlDescription.setText(Messages.getString("OpenSocialViewMappingPage.floatingWindow"));
		controlDescription.setLayoutData(copyOf(data));
		controlDescription.setBackground(viewerControl.getBackground());
		
		// right column control 
		final Combo floatWindowCombo = createViewCombo(viewTypes, viewerControl, data, floatWindowSelection);
		floatWindowSelection = selectedItem(floatWindowCombo, floatWindowSelection);
		
		floatWindowCombo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent event) {
				widgetSelected(event);
			}

			public void widgetSelected(SelectionEvent event) {
				Combo combo = (Combo) event.getSource();
				floatWindowSelection = combo.getItem(combo.getSelectionIndex());
			}
		});
		
		// left column control
		controlDescription = new Text(viewerControl,  SWT.READ_ONLY);
		controlDescription.setText(Messages.getString("OpenSocialViewMappingPage.panel"));
		controlDescription.setLayoutData(copyOf(data));
		controlDescription.setBackground(viewerControl.getBackground());
		
		// right column control
		final Combo panelCombo = createViewCombo(viewTypes, viewerControl, data, panelSelection);
		panelSelection = selectedItem(panelCombo, panelSelection);
		
		panelCombo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent event) {
				widgetSelected(event);
			}

			public void widgetSelected(SelectionEvent event) {
				Combo combo = (Combo) event.getSource();
				panelSelection = combo.getItem(combo.getSelectionIndex());
			}
		});
		
		mainComposite.setContent(contentComposite);
		// The minimum size is the content's preferred size, so scrollbars appear once the page is
		// smaller than the grid.
		mainComposite.setMinSize(contentComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		// Needed because the scrolled area was added after baseComposite was first laid out.
		baseComposite.layout();
	}

	/**
	 * Items follow the set's iteration order. The selection order is: the previous choice if still
	 * offered, then "default", then the first item. For example, with views {home, profile} and
	 * the choice "canvas", the first item is chosen. A null set leaves the combo empty with
	 * nothing selected.
	 */
	private Combo createViewCombo(Set<String> viewTypes, Composite parent, GridData data, String selection) {
		Combo combo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
		if (viewTypes != null) {
			for (String viewType: viewTypes) {
				combo.add(viewType);
			}
			
			if (viewTypes.contains(selection)) {
				// Selection is still viable, reselect
				combo.select(combo.indexOf(selection));
			}
			else {
				// Otherwise, try to select "default" if available
				int defaultIndex = combo.indexOf("default");
				if (defaultIndex != -1) {
					combo.select(defaultIndex);
				}
				else {
					// Else, select index 0
					combo.select(0);
				}
			}
		}
		
		combo.setLayoutData(copyOf(data));
		return combo;
	}

	/**
	 * Copies only the alignments, grab flags and horizontal indent; every other GridData field
	 * keeps its default.
	 */
	private GridData copyOf(GridData data) {
		GridData copy = new GridData(data.horizontalAlignment, data.verticalAlignment,
				data.grabExcessHorizontalSpace, data.grabExcessVerticalSpace);
		copy.horizontalIndent = data.horizontalIndent;
		return copy;
	}

	private String selectedItem(Combo combo, String current) {
		int index = combo.getSelectionIndex();
		// -1 means nothing is selected, so the caller's current value is kept.
		return index == -1 ? current : combo.getItem(index);
	}
	
	/**
	 * Returns the keys of the module's view map, or null when the wizard's widget is not an
	 * OpenSocialModule; createViewCombo then adds no items.
	 */
	private Set<String> getWidgetSupportedViews() {
		Set<String> viewTypes = null;
		Widget widget = getBuilderWizard().getWidget();
		if (widget instanceof OpenSocialModule) {
			viewTypes = ((OpenSocialModule) widget).getViews().keySet();
		}
		return viewTypes;
	}
}
