/*
 * Static entry point for a single directory lookup window: it tracks the one open BluePagesGUI,
 * creates it or brings it forward, and starts searches on a background LookupThread. Before each
 * search, listeners on rows already in the result table are detached. People found are gathered
 * without duplicates in a shared list, which disposePersonResults later removes from the people
 * service in a background job. setClosed must be called when the window closes so the next
 * showBluePages builds a new one.
 */
package com.ibm.collaboration.realtime.directory.bluepages;

import com.ibm.collaboration.realtime.directory.bluepages.gui.BluePagesGUI;
import com.ibm.collaboration.realtime.directory.bluepages.lookup.BluePagesLookup;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.TableItem;

public class BluePages
{
  public static final String LIVENAMES_CTX = "BluePages";
  public static BluePagesGUI bpGUI = null;
  /**
   * Shared by all searches, so results from several lookups pile up here until disposed.
   */
  private static ArrayList<Person> personResults = new ArrayList();
  
  public static void setClosed()
  {
    bpGUI = null;
  }
  
  public static boolean getIsOpen()
  {
    if (bpGUI != null) {
      return true;
    }
    return false;
  }
  
  public static void showBluePages(Person person)
  {
    if (!getIsOpen()) {
      bpGUI = new BluePagesGUI();
    }
    if (person == null)
    {
      // With no person, the window is only brought to the front and no search runs.
      bpGUI.getShell().forceActive();
      return;
    }
    
    // Builds a filter that matches the person's contact id against the "Internet Address"
    // attribute.
    String filter = BluePagesLookup.getFilter("Internet Address", person.getContactId());
    search(filter, true);
    bpGUI.resize();
    // Restores a minimized window first, so forcing it active actually shows it.
    if (bpGUI.getShell().getMinimized()) {
      bpGUI.getShell().setMinimized(false);
    }
    bpGUI.getShell().forceActive();
  }
  
  public static void search(String searchString, boolean limit)
  {
    TableItem[] items;
    // Needs bpGUI to be set, or this throws; each row's data is expected to be a RecordAndPerson.
    int length = (items = bpGUI.bpResultTable.getResultTable().getItems()).length;
    for (int i = 0; i < length; i++)
    {
      RecordAndPerson personInfo = (RecordAndPerson)items[i].getData();
      if (personInfo.getHasPerson()) {
        personInfo.removeListener();
      }
    }
    // The lookup runs on its own thread, so the manager label is cleared before any results
    // arrive.
    new LookupThread(searchString, limit).start();
    bpGUI.bpResultTable.setManagerLabel("");
  }
  
  public static void addPersonResults(Vector<RecordAndPerson> personList)
  {
    Iterator<RecordAndPerson> iter = personList.iterator();
    while (iter.hasNext())
    {
      RecordAndPerson result = (RecordAndPerson)iter.next();
      // Skips null entries and records without a person; contains uses Person equality, so the
      // same person found twice is kept once.
      if ((result != null) && (result.getHasPerson())) {
        if (!personResults.contains(result.getPerson())) {
          personResults.add(result.getPerson());
        }
      }
    }
  }
  
  public static void disposePersonResults()
  {
    Job job = new Job("dispose bluepages person results")
    {
      protected IStatus run(IProgressMonitor monitor)
      {
        // Takes the array snapshot only when the job runs, not when it is scheduled.
        Person[] array = (Person[])BluePages.personResults.toArray(new Person[BluePages.personResults.size()]);
        PeopleUtil.getPeopleService().remove(array, true);
        return Status.OK_STATUS;
      }
    };
    job.setPriority(Job.SHORT);
    job.schedule();
  }
  
  private BluePages() {}
}
