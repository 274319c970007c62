/*
 * Enables a live-name action only for people whose community uses a BluePages directory service.
 * When run, it opens BluePages for the first selected person.
 */
package com.ibm.collaboration.realtime.directory.bluepages.actions;

import com.ibm.collaboration.realtime.contacts.search.DirectoryServiceFactory;
import com.ibm.collaboration.realtime.directory.bluepages.BluePages;
import com.ibm.collaboration.realtime.directory.bluepages.BluePagesDirectoryFactory;
import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.internal.livenames.LiveNameActionDelegate;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;

/**
 * Live name action that opens BluePages for the selected person. It is only
 * enabled when the person's community uses the BluePages directory service.
 */
public class BluePagesActionDelegate extends LiveNameActionDelegate {

  /* (non-Javadoc)
   * Method declared on IActionDelegate
   */
  public void run(IAction action) {
    Person[] persons = getSelectedPersons();

    // Only the first selected person is shown; any further selected people are ignored.
    Person person = persons[0];
    BluePages.showBluePages(person);
  }

  public void selectionChanged(IAction action, ISelection selection) {
    super.selectionChanged(action, selection);

    Person[] persons = getSelectedPersons();

    if (persons != null && persons.length > 0) {
      // Only the first person's community is checked, so a selection of several people follows its
      // first entry.
      Community community = (Community) CommunityUtil.getCommunity(persons[0].getCommunityId());
      // The service registered under DirectoryServiceFactory.SERVICE_TYPE must be a
      // BluePagesDirectoryFactory; any other directory service leaves the action disabled.
      if (community.getService(DirectoryServiceFactory.SERVICE_TYPE) instanceof BluePagesDirectoryFactory) {
        action.setEnabled(true);
        return;
      }
    }
    // Reached on a null or empty selection, or when the community uses another directory service.
    action.setEnabled(false);
  }
}
