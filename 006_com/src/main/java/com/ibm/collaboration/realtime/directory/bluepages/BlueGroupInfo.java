/*
 * Holds one directory group's id, description and display name, plus a member list that mixes
 * contacts and nested groups as Node entries. The display name starts as the id until
 * setDisplayName replaces it. addMembers and addSubgroup append to the list, creating it on first
 * use, and getMembers copies it out as an array.
 */
package com.ibm.collaboration.realtime.directory.bluepages;

import com.ibm.collaboration.realtime.contacts.search.ContactInfo;
import com.ibm.collaboration.realtime.contacts.search.GroupInfo;
import com.ibm.collaboration.realtime.contacts.search.Node;

import java.util.ArrayList;

public class BlueGroupInfo
  implements GroupInfo
{
  private String displayName;
  private final String id;
  private final String description;
  private ArrayList<Node> members;
  
  public BlueGroupInfo(String id, String description)
  {
    this.id = id;
    this.displayName = id;
    this.description = description;
  }
  
  public void setDisplayName(String s)
  {
    this.displayName = s;
  }
  
  public String getDisplayName()
  {
    return this.displayName;
  }
  
  public String getId()
  {
    return this.id;
  }
  
  public String getDescription()
  {
    return this.description;
  }
  
  public boolean isExpanded()
  {
    // Always reports the group as collapsed.
    return false;
  }
  
  public Node[] getMembers()
  {
    // Returns null rather than an empty array when nothing was ever added, so callers must check
    // for null.
    if (this.members == null) {
      return null;
    }
    // Copies into a new array, so changing the returned array leaves the member list unchanged.
    return (Node[])this.members.toArray(new Node[this.members.size()]);
  }
  
  public void addMembers(ContactInfo[] info)
  {
    if (this.members == null) {
      this.members = new ArrayList();
    }
    ContactInfo[] contacts;
    // A null array throws here; duplicates are not checked, so adding the same contact twice
    // stores it twice.
    int length = (contacts = info).length;
    for (int i = 0; i < length; i++)
    {
      ContactInfo contact = contacts[i];
      this.members.add(contact);
    }
  }
  
  public void addSubgroup(GroupInfo subgroup)
  {
    if (this.members == null) {
      this.members = new ArrayList();
    }
    this.members.add(subgroup);
  }
  
  public String getGroupType()
  {
    return "external";
  }
}
