/*
 * Opens the folder that holds the first selected search result's document with the desktop's
 * program launcher. The document URI goes through SearchView.getURI. A path naming a file is
 * replaced by its parent folder, and if that folder is missing an error dialog shows its path
 * instead.
 */
package com.ibm.rcp.search.ui.internal.commands;

import com.ibm.rcp.search.ui.internal.SearchPlugin;
import com.ibm.rcp.search.ui.internal.views.SearchView;
import com.ibm.siapi.search.Result;

import java.io.File;
import java.net.URI;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.handlers.HandlerUtil;

public class OpenFolderCommand extends AbstractHandler
{
  private static final String NO_FOLDER = SearchPlugin.getResourceString("OpenFolderCommand.no_folder");

  public OpenFolderCommand()
  {
    super();
  }

  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    IStructuredSelection structuredSelection = (IStructuredSelection)HandlerUtil.getCurrentSelection(event);
    if(structuredSelection != null && !structuredSelection.isEmpty())
    {
      Result searchResult = (Result)structuredSelection.getFirstElement();
      URI uri = SearchView.getURI(searchResult.getDocumentURI());
      if(uri != null)
      {
        File file = new File(uri.getPath());
        // isDirectory is also false for a path that does not exist, so such a path falls back to
        // its parent as well; for example /docs/report.pdf becomes /docs.
        if(!file.isDirectory())
        {
          file = file.getParentFile();
        }
        if(file.exists())
        {
          Program.launch(file.getAbsolutePath());
        }
        else
        {
          // The message is the folder path with a trailing separator, under the resource title
          // loaded once into NO_FOLDER.
          MessageDialog.openError(Display.getDefault().getActiveShell(), NO_FOLDER, file.getAbsolutePath() + File.separator);
        }
      }
    }
    return null;
  }
}
