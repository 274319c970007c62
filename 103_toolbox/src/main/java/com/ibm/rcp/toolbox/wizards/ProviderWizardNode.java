package com.ibm.rcp.toolbox.wizards;

import com.ibm.rcp.toolbox.WidgetProvider;
import com.ibm.rcp.toolbox.internal.stores.ProviderRegistry;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Wizard node to create the new Widget builder wizard instance.
 * 
 * <b>This class may be subclassed by clients</b>
 */
public abstract class ProviderWizardNode implements IWizardNode {

	private String title;

	private String description;

	private WidgetProvider provider;

	private ISelection selection;

	private IWorkbenchPart part;

	private BaseBuilderWizard w;

	public ProviderWizardNode(String title, String description,
			IWorkbenchPart part, ISelection selection, String providerId) {

		this.title = title;
		this.description = description;
		this.selection = selection;
		this.part = part;
		// Looked up once at construction; this is null if the id is not registered.
		provider = ProviderRegistry.getInstance().getProvider(providerId);
	}

	protected abstract BaseBuilderWizard createWizard();

	/**
	 * Builds a new wizard on every call; getWizard is what caches it.
	 */
	private BaseBuilderWizard getWizardLazily() {
		// lazy instance creation
		BaseBuilderWizard result = createWizard();
		result.init(part, selection);
		return result;
	}

	/**
	 * Returns the description for the wizard.
	 * 
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Returns the widget provider for the wizard.
	 * 
	 * @return the widget provider
	 */
	public WidgetProvider getProvider() {
		return provider;
	}

	public String getTitle() {
		return title;
	}

	public ISelection getCurrentSelection() {
		return selection;
	}

	public IWorkbenchPart getCurrentSelectedPart() {
		return part;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.wizard.IWizardNode#dispose()
	 */
	public void dispose() {

		if (w != null)
			w.dispose();
		w = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.wizard.IWizardNode#getExtent()
	 */
	public Point getExtent() {
		return new Point(-1, -1);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.wizard.IWizardNode#isContentCreated()
	 */
	public boolean isContentCreated() {
		// True from the first getWizard call until dispose.
		if (w != null)
			return true;
		else
			return false;
	}

	@Override
	public BaseBuilderWizard getWizard() {
		if (w == null) {
			w = getWizardLazily();
		}
		return w;
	}

}
