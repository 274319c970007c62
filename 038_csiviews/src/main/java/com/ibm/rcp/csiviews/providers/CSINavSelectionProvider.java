/*
 * Combines several JFace viewers, kept in a map keyed by view, into one selection provider.
 * Viewers added through put get a shared inner listener. That listener forwards their selection
 * events to every listener registered here, unless setEnabled(false) has turned forwarding off.
 * getSelection joins the structured selections of all Viewer entries. It returns a stored document
 * selection instead when the view part's preview control reports focus through its
 * "isFocusOnControl" data. setSelection either pushes a selection to every viewer or, for a
 * DocumentSummary selection, only stores it. The per-view overloads work on a single viewer looked
 * up by key.
 */
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.types.DocumentSummary;
import com.ibm.rcp.csiviews.viewpart.CSINavViewPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;

public class CSINavSelectionProvider implements IMultiViewerManager
{

  /**
   * Keys are views and values are viewers; values that are not a Viewer stay in the map but the
   * selection methods skip them. Only put attaches the forwarding listener, so viewers in a map
   * passed to setViewersMap get none.
   */
  private HashMap                     _jFaceViewerMap = new HashMap();
  private static Logger              _logger             = Logger.getLogger(CSINavSelectionProvider.class.getName(),
                                                             "com.ibm.rcp.csiviews.csiviews");
  private final ArrayList            listenerList    = new ArrayList();
  /**
   * When false, events are not forwarded and getSelection returns null.
   */
  private boolean                    _allowPropagation = true;
  /**
   * Last selection whose first element is a DocumentSummary; it is kept here and not applied to
   * the viewers.
   */
  private ISelection                 currentMVSel      = null;
  /**
   * Stays null with the no-argument constructor, and then getSelection never uses the stored
   * selection.
   */
  private CSINavViewPart             _csiNavViewPart     = null;


  public CSINavSelectionProvider()
  {
   // dummy constructor
  }

  public CSINavSelectionProvider(CSINavViewPart viewPart)
  {
     _csiNavViewPart = viewPart;
  }

  /**
   * One instance is shared by every viewer added through put; it passes the original event on, so
   * listeners still see the source viewer.
   */
  private ISelectionChangedListener selectionListener = new ISelectionChangedListener()
  {
    public void selectionChanged(SelectionChangedEvent e)
    {

      Object listeners[];

      if (_allowPropagation)
      {
        // Copying to an array lets a listener add or remove listeners during its callback without
        // breaking this loop.
        listeners = listenerList.toArray();

        for (int i = 0; (listeners != null) && (i < listeners.length); i++)
        {

          if (listeners[i] != null && listeners[i] instanceof ISelectionChangedListener)
          {
            ((ISelectionChangedListener) listeners[i]).selectionChanged(e);
          }

        }
      }

    }

  };

  public void addSelectionChangedListener(ISelectionChangedListener listener)
  {
    // Duplicates are kept, so a listener added twice is notified twice.
    if (listener != null && listener instanceof ISelectionChangedListener) {
      listenerList.add(listener);
    }
    
  }

  /**
   * Example: two viewers selecting [a] and [b] give [a, b], in whatever order the HashMap
   * iterates; with no Viewer entries the result is empty.
   */
  public ISelection getSelection()
  {
    if (_allowPropagation)
    {
      Iterator jFaceViewerIt = _jFaceViewerMap.values().iterator();
      ISelection viewersSel;
      ArrayList curSel = new ArrayList();
      while (jFaceViewerIt.hasNext())
      {
        Object cur = jFaceViewerIt.next();
        if (cur instanceof Viewer)
        {
          viewersSel = ((Viewer) cur).getSelection();

          // if a selection was stored and the preview has focus, use that selection
       
          if (currentMVSel != null && _csiNavViewPart != null && _csiNavViewPart.getPreview() != null && _csiNavViewPart.getPreview().getData("isFocusOnControl") != null && (Boolean)_csiNavViewPart.getPreview().getData("isFocusOnControl")){
               
                  // The cast holds because setSelection only stores structured selections here.
                  // The stored selection is added only once, however many Viewer entries there are.
                  if (curSel.isEmpty())
                      curSel.addAll(((IStructuredSelection)currentMVSel).toList());
          }else {
              if(viewersSel instanceof IStructuredSelection)
                  curSel.addAll(((IStructuredSelection) viewersSel).toList());
          }
        }
      }
      return new StructuredSelection(curSel);
    }
    else
    {
      return null;
    }

  }

  public void removeSelectionChangedListener(ISelectionChangedListener listener)
  {
    if (listener instanceof ISelectionChangedListener)
    {
      if (listenerList != null)
      {
        // ArrayList.remove drops only the first occurrence, so a listener added twice must be
        // removed twice.
        listenerList.remove(listener);
      }
    }
  }

  /**
   * The test depends only on sel, so a document selection is stored and no viewer changes; any
   * other selection goes to every Viewer. With no Viewer entries nothing is stored.
   */
  public void setSelection(ISelection sel)
  {
    Iterator viewersIt = _jFaceViewerMap.values().iterator();
    while (viewersIt.hasNext())
    {
      Object cur = viewersIt.next();
      if (cur instanceof Viewer)
      {
         //  if this is a document, don't change anything for the topic list
         if(sel instanceof IStructuredSelection && ((IStructuredSelection)sel).getFirstElement() instanceof DocumentSummary)
         {
           currentMVSel = sel;
         }else {
             ((Viewer) cur).setSelection(sel);
         }
      }
      
    }
  }

  public void setViewersMap(HashMap viewersMap)
  {
    this._jFaceViewerMap = viewersMap;
  }

  public Map getViewersMap()
  {
    return _jFaceViewerMap;
  }

  public void put(Object view, Object viewer)
  {
    _jFaceViewerMap.put(view, viewer);
    // The listener is attached to any ISelectionProvider, even one that is not a Viewer.
    if (viewer instanceof ISelectionProvider)
    {
      ((ISelectionProvider) viewer).addSelectionChangedListener(selectionListener);
    }
  }

  public Object get(Object view) {
    return _jFaceViewerMap.get(view);

  }

  public Set getViewersKeySet() {
    return _jFaceViewerMap.keySet();

  }

  public void setSelection(ISelection selection, Object viewID) {
    // instanceof is false for a missing key or a null value, so the key must map to a Viewer; a
    // null selection is only logged.
    if (_jFaceViewerMap.get(viewID) instanceof Viewer && _jFaceViewerMap.containsKey(viewID))  {
      
      Viewer theViewer = (Viewer) _jFaceViewerMap.get(viewID);

      if(theViewer != null && selection != null){
        theViewer.setSelection(selection);
      }else {
        if (isdebug()) {
          debugln("Cannot set null selection");
        }
      }
    }else {
      if (isdebug()) {
        debugln("Cannot set selection on non-JFace viewers");
      }
    }   
  }
  public ISelection getSelection(Object viewID) {
    if(_jFaceViewerMap.containsKey(viewID)){
      Viewer theViewer = (Viewer) _jFaceViewerMap.get(viewID);
      // Returns null for an unknown key or for a key mapped to null.
      return theViewer == null ? null : theViewer.getSelection();
    }else {
      if (isdebug()) {
        debugln("Cannot retrieve navigator selection for viewer key " + viewID.toString());
      }
      return null;
    }
  }
  private void debugln (String line) {

    String source = this.getClass().getName();
    // The class name and message are joined with no separator.
    _logger.finest(source + line);
  }

  private boolean isdebug() {
    return _logger.isLoggable(Level.FINEST);
  }

  public void setEnabled(boolean enabled) {
    // Also makes getSelection return null while disabled.
    this._allowPropagation  = enabled;
    
  }

  public boolean isEnabled(){
    return this._allowPropagation;
  }
}
