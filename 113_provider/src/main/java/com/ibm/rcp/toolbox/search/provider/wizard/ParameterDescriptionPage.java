/*
 * Lets the user pick one option from a combo that the parameter description fills, and turns that
 * choice into a search URL for a web link engine. The combo is created in addContents, and both
 * getIfComplete and getFinishedData read it, so the controls must exist before either is called.
 */
package com.ibm.rcp.toolbox.search.provider.wizard;

import com.ibm.rcp.search.ui.engines.WebLinkEngine;
import com.ibm.rcp.toolbox.search.provider.Activator;
import com.ibm.rcp.toolbox.search.provider.types.ParameterDescription;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class ParameterDescriptionPage extends SearchDescriptionPage {

    private ParameterDescription desc;

    private Combo choices;

    static final String search = Activator.getResourceString("parameter.page.search");

    public ParameterDescriptionPage(ParameterDescription description) {

        super(description);

        this.desc = description;

    }

    protected void addContents(Composite page) {

        Group options = new Group(page, SWT.NONE);
        options.setText(search);
        options.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        options.setLayout(new GridLayout(1, true));

        // The description creates and fills the combo inside the group; this page only lays it
        // out.
        choices = desc.fill(options);
        choices.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // The group's natural size is measured after filling, and its FILL_HORIZONTAL layout data
        // is replaced by a fixed width hint 50 pixels wider; for example, a width of 200 gives a
        // hint of 250.
        Point p = options.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        GridData data = new GridData();
        data.widthHint = p.x + 50;
        options.setLayoutData(data);

    }

    /**
     * With nothing selected the index is -1, which keeps the page incomplete.
     */
    protected boolean getIfComplete() {

        if (choices.getSelectionIndex() < 0) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * A null URL from the description yields null, which makes performFinish return false.
     */
    protected EngineData getFinishedData() {

        String url = desc.getOpenSearchUrl(choices);
        if (url == null) {
            return null;
        }

        EngineData data = new EngineData();

        data.engineClass = WebLinkEngine.class.getName();

        data.url = url;

        return data;
    }

}
