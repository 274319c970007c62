/*
 * Turns the first selected search result into a bookmark. The result's document URI is converted
 * through SearchView.getURI, and only when both that URI and the launcher's bookmark provider
 * exist is a bookmark created, labelled with the result title, given the URI's string form and
 * added to the provider.
 */
package com.ibm.rcp.search.ui.internal.commands;

import com.ibm.rcp.search.ui.internal.views.SearchView;
import com.ibm.rcp.ui.launcher.IBookmark;
import com.ibm.rcp.ui.launcher.IBookmarkProvider;
import com.ibm.rcp.ui.launcher.LauncherManager;
import com.ibm.siapi.search.Result;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

public class CreateBookmarkCommand extends AbstractHandler
{
  /**
   * Passed as the first argument of createBookmark for every bookmark this handler creates.
   */
  public final static int CREATE_BOOKMARK_FOLDER_ID = 0xFFFFFF00;

  public CreateBookmarkCommand()
  {
    super();
  }

  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    IStructuredSelection structuredSelection = (IStructuredSelection)HandlerUtil.getCurrentSelection(event);
    if(structuredSelection != null && !structuredSelection.isEmpty())
    {
      // Only the first selected element is used, and it must be a Result or the cast fails.
      Result searchResult = (Result)structuredSelection.getFirstElement();
      IBookmarkProvider provider = LauncherManager.getInstance().getBookmarkProvider();
      Object documentURI = SearchView.getURI(searchResult.getDocumentURI());
      if(provider != null && documentURI != null)
      {
        IBookmark bookmark = provider.createBookmark(CREATE_BOOKMARK_FOLDER_ID, false);
        bookmark.setLabel(searchResult.getTitle());
        bookmark.setURL(documentURI.toString());
        provider.add(bookmark);
      }
    }
    return null;
  }
}
