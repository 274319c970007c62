/*
 * Opens the first selected search result by handing it to UISearchResult.launchResult together
 * with the active shell of the current display.
 */
package com.ibm.rcp.search.ui.internal.commands;

import com.ibm.rcp.search.ui.internal.results.UISearchResult;
import com.ibm.siapi.search.Result;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.handlers.HandlerUtil;

public class OpenSearchResultCommand extends AbstractHandler
{

  public OpenSearchResultCommand()
  {
    super();
  }

  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    IStructuredSelection structuredSelection = (IStructuredSelection)HandlerUtil.getCurrentSelection(event);
    if(structuredSelection != null && !structuredSelection.isEmpty())
    {
      // When several results are selected, only the first is opened.
      Result searchResult = (Result)structuredSelection.getFirstElement();
      // Display.getCurrent is non-null only on the user-interface thread, so execute must be
      // called on that thread.
      UISearchResult.launchResult(searchResult, Display.getCurrent().getActiveShell());
    }
    return null;
  }

}
