package com.ibm.rcp.realtime.alerts.ui;

import com.ibm.collaboration.realtime.ui.alert.AlertOptions;
import com.ibm.rcp.jface.action.SActionContributionItem;
import com.ibm.rcp.jface.action.SToolBarManager;
import com.ibm.rcp.realtime.alerts.AlertButtonAction;
import com.ibm.rcp.realtime.alerts.AlertWindow;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * DefaultAlertToolBar is class to have user add actions to process different
 * AlertOptions action buttons
 */
public class DefaultAlertToolBar {

  protected AlertOptions alertData;
  protected AlertWindow alertWindow;


  /**
   * Constructor
   *
   * @param alertData
   * @param alertWindow
   */
  public DefaultAlertToolBar(AlertOptions alertData, AlertWindow alertWindow) {
    this.alertData = alertData;
    this.alertWindow = alertWindow;
  }

  SToolBarManager manager;
  /**
   * Method to build the action tool bar for this given alert window. each
   * action item that is added to the AlertOptions will be added here
   *
   * @param parent
   * @return the tool bar if it exists
   */
  public Control buildToolBar(Composite parent) {

    if (alertData instanceof AlertOptions) {
      if (alertData.getToolBarManager() == null)
        return null;
      if (alertData.getToolBarManager().getItems().length == 0)
        return null;
      manager = new SToolBarManager(SWT.FLAT);

      if (alertData.getToolBarManager() != null) {
        for (int i = 0; i < alertData.getToolBarManager().getItems().length; i++) {
          IContributionItem item = alertData.getToolBarManager().getItems()[i];
          if (item instanceof ActionContributionItem) {
            SActionContributionItem newMenuItem1 = new SActionContributionItem((ActionContributionItem)item);
            newMenuItem1.setMode(SActionContributionItem.MODE_FORCE_TEXT);

            if (newMenuItem1.getAction() instanceof AlertButtonAction)
              ((AlertButtonAction) newMenuItem1.getAction()).setAlertWindow(alertWindow);

            manager.add(newMenuItem1);
          }
        }
      }
    }
    if (manager == null)
      return null;
    return manager.createControl2(parent);
  }

  public void disableToolbar()
  {
    // Only the manager is released here.
    if (manager != null)
      manager.dispose();
  }
}
