/*
 * Shared base for the search provider's wizard pages: it builds a title field and a checkbox, then
 * lets each subclass add its own controls and supply the engine data. On next, the title and
 * checkbox state are stored in the builder wizard, and the subclass decides whether the page is
 * complete. On finish, the subclass's data sets the wizard URL and a widget is created. A
 * searchEngine extension is then written as XML into the wizard's dynamic extensions, plus a
 * searchBarSet when the checkbox was on. The checkbox is saved as an inverted hide setting.
 */
package com.ibm.rcp.toolbox.search.provider.wizard;

import com.ibm.rcp.toolbox.Widget;
import com.ibm.rcp.toolbox.internal.util.XMLUtil;
import com.ibm.rcp.toolbox.search.provider.Activator;
import com.ibm.rcp.toolbox.search.provider.types.SearchDescription;
import com.ibm.rcp.toolbox.wizards.pages.WizardPageWithDeferredFinish;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public abstract class SearchDescriptionPage extends WizardPageWithDeferredFinish {

    /**
     * Result that a subclass hands to performFinish; url and engineClass must both be non-null or
     * finishing fails, and icon is not read in this class.
     */
    protected class EngineData {
        
        public String url;
        public String engineClass;
        public String icon;
        
    }
    
    /**
     * True means the search bar set is left out, so the stored value is the opposite of the
     * checkbox state.
     */
    private final static String PREF_HIDEUI = "search.hideui";

    static final String show = Activator.getResourceString("search.page.show");
    static final String context = Activator.getResourceString("search.page.context");
    static final String titleString = Activator.getResourceString("search.page.title");
    static final String titleLabelString = Activator.getResourceString("search.page.titleLabel");

    private Text title;
    private Button showui;

    public SearchDescriptionPage(SearchDescription description) {
        
        // The description's class name serves as the page name.
        super(description.getClass().getName());
        
        setTitle(description.getTitle());
        setDescription(description.getDescription());
        
    }

    protected abstract void addContents(Composite page);

    public void createControl(Composite parent) {

        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(1, true));
        composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Composite header = new Composite(composite, SWT.NONE);
        header.setLayout(new GridLayout(2, false));
        header.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        new Label(header, SWT.NONE).setText(titleLabelString);
        title = new Text(header, SWT.SINGLE | SWT.BORDER);
        title.setText(getBuilderWizard().getWidgetTitle());
        title.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        this.showui = new Button(composite, SWT.CHECK);
        showui.setText(show);
        showui.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        StyledText context = new StyledText(composite, SWT.READ_ONLY);
        context.setBackground(composite.getBackground());
        context.setText(SearchDescriptionPage.context);
        context.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        context.setEditable(false);

        // The stored hide flag is inverted into the checkbox, so a stored true leaves it
        // unchecked.
        boolean defaultValue = getBuilderWizard().getPageSettingAsBool(PREF_HIDEUI);
        showui.setSelection(!defaultValue);

        // Subclass controls are added below the header, checkbox and context text, before the
        // composite is set as the page control.
        addContents(composite);
        setControl(composite);

        title.setFocus();

    }

    /**
     * Only a title that is empty or all whitespace fails; it is trimmed just for this check and
     * stored untrimmed in onNext.
     */
    protected boolean validateFields() {
        
        if (this.title.getText().trim().length() == 0) {
            setErrorMessage(SearchDescriptionPage.titleString);
            return false;
        }

        return true;

    }

    protected abstract boolean getIfComplete();

    /**
     * Returns at the title check before saving anything; otherwise the settings are saved first,
     * so they stay stored even if the subclass then reports the page incomplete.
     */
    protected boolean onNext() {

        // Basic validation.
        if (!validateFields()) {
            setPageComplete(false);
            return false;
        }

        // Checked means show, so an unchecked box is saved as hide = true.
        getBuilderWizard().setPageSetting(PREF_HIDEUI, !showui.getSelection());
        getBuilderWizard().setWidgetTitle(title.getText());
        
        boolean complete = getIfComplete();
        setPageComplete(complete);
        return complete;

    }

    protected void onShowPage() {


    }

    protected abstract EngineData getFinishedData();
    
    /**
     * A null data object, URL or engine class ends the finish with false before the wizard is
     * changed.
     */
    public boolean performFinish() {

        EngineData data = getFinishedData();
        if (data == null) {
            return false;
        }
        
        if (data.url == null) {
            return false;
        }
        
        if (data.engineClass == null) {
            return false;
        }
        
        // Just write the new extension in the right place.
        
        String identifier = getBuilderWizard().getWidgetTitle();
        // The URL is set on the wizard before createWidget is called; the created widget's
        // thumbnail URL and ID then become the icon and secondaryId attributes.
        getBuilderWizard().setUrl(data.url);
        Widget created = getBuilderWizard().createWidget();
        
        // The search bar set is added only when the hide setting saved in onNext is false.
        buildSearchEngine(!getBuilderWizard().getPageSettingAsBool(PREF_HIDEUI), data.engineClass, identifier, data.url, created.getThumbnailUrl(), created.getID());
        
        return true;
        
    }

    /**
     * Builds two XML fragments by string concatenation: a searchEngine extension that is always
     * written and, when addSearchBarSet is true, a searchBarSet extension holding one item that
     * points at that engine. The URL, engine class, icon and title are XML-encoded, and both
     * extension ids are derived from the URL with non-word characters turned into dots.
     */
    private void buildSearchEngine(boolean addSearchBarSet, String engineClass, String title, String url, String icon, String secondaryId) {

        StringBuffer contents = new StringBuffer();

        // All searchEngine extensions have a particular format.
        String urlId = url.replaceAll("\\W", "."); //$NON-NLS-1$ //$NON-NLS-2$

        // Tack on a random number to reduce the chance of collision.
        String uniqueUrlId = urlId + "." + ((int)Math.ceil(Math.random() * 999999d + 1)); //$NON-NLS-1$
        uniqueUrlId = uniqueUrlId.replaceAll("\\.+", ".");
        
        // The same unique id part is reused for the search bar set id, so both extensions share
        // it.
        String engineId = "com.ibm.rcp.search.engines.searchEngines." + uniqueUrlId; //$NON-NLS-1$
        
        contents.append("<extension id=\"" + engineId + "\" point=\"com.ibm.rcp.search.engines.searchEngines\">"); //$NON-NLS-1$ //$NON-NLS-2$

        contents.append("<searchEngine "); //$NON-NLS-1$
        contents.append("data=\"" + XMLUtil.encodeXML(url) + "\" "); //$NON-NLS-1$ //$NON-NLS-2$
        contents.append("engine=\"" + XMLUtil.encodeXML(engineClass) + "\" "); //$NON-NLS-1$ //$NON-NLS-2$
        
        // The icon is only used if it can actually be opened.
        URL iconUrl = null;
        // Opening and at once closing a stream tests that the icon can be read; a malformed URL or
        // any IOException leaves iconUrl null, so the attribute is omitted.
        try {
            iconUrl = new URL(icon);
            iconUrl.openStream().close();
        } catch (MalformedURLException e) {
            iconUrl = null;
        } catch (IOException e) {
            iconUrl = null;
        }
        
        if (iconUrl != null) {
            contents.append("icon=\"" + XMLUtil.encodeXML(icon) + "\" "); //$NON-NLS-1$ //$NON-NLS-2$
        }
        contents.append("global=\"true\" "); //$NON-NLS-1$
        contents.append("hasResults=\"false\" "); //$NON-NLS-1$
        contents.append("id=\"" + engineId + "\" "); //$NON-NLS-1$ //$NON-NLS-2$
        contents.append("label=\"" + XMLUtil.encodeXML(title) + "\" "); //$NON-NLS-1$ //$NON-NLS-2$
        contents.append("secondaryId=\"" + secondaryId + "\" "); //$NON-NLS-1$ //$NON-NLS-2$
        contents.append("type=\"web\" "); //$NON-NLS-1$
        contents.append("/>"); //$NON-NLS-1$

        contents.append("</extension>"); //$NON-NLS-1$

        // Write it into the right file.
        getBuilderWizard().addDynamicExtension("com.ibm.rcp.search.ui", engineId, contents.toString(), "com.ibm.rcp.search.engines.searchEngines"); //$NON-NLS-1$ //$NON-NLS-2$
        
        // Write the searchBarSet.
        if (addSearchBarSet) {

            contents = new StringBuffer();
            
            // Built from the same random unique id part as the engine id.
            String searchBarSetId = "com.ibm.rcp.search.ui.searchBarSets." + uniqueUrlId; //$NON-NLS-1$
            
            contents.append("<extension id=\"" + searchBarSetId +  "\" point=\"com.ibm.rcp.search.ui.searchBarSets\">");  //$NON-NLS-1$ //$NON-NLS-2$
            contents.append("<searchBarSet "); //$NON-NLS-1$
            // The set and item ids append .set and .item to engineId, and the item's engineID
            // refers back to the engine written above.
            contents.append("id=\"" + engineId + ".set\" "); //$NON-NLS-1$ //$NON-NLS-2$
            contents.append("path=\"web\" "); //$NON-NLS-1$
            contents.append("label=\"" + XMLUtil.encodeXML(title) + "\" "); //$NON-NLS-1$ //$NON-NLS-2$
            contents.append("visible=\"true\">"); //$NON-NLS-1$
            contents.append("<searchBarItem "); //$NON-NLS-1$
            contents.append("engineID=\"" + engineId + "\" "); //$NON-NLS-1$ //$NON-NLS-2$
            contents.append("id=\"" + engineId + ".item\" />"); //$NON-NLS-1$ //$NON-NLS-2$
            contents.append("</searchBarSet>"); //$NON-NLS-1$
            contents.append("</extension>"); //$NON-NLS-1$
            getBuilderWizard().addDynamicExtension("com.ibm.rcp.search.ui", searchBarSetId, contents.toString(), "com.ibm.rcp.search.ui.searchBarSets"); //$NON-NLS-1$ //$NON-NLS-2$
            
        }

    }
}
