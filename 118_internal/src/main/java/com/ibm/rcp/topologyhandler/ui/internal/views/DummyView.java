/*
 * A view part whose creation adds no controls and whose focus request does nothing, leaving an
 * empty area.
 */
package com.ibm.rcp.topologyhandler.ui.internal.views;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class DummyView extends ViewPart {
    @Override
    public void createPartControl(Composite parent) {
    }
    @Override
    public void setFocus() {
    }
}
