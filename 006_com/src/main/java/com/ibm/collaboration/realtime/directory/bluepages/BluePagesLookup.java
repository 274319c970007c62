/*
 * Looks up people and directory groups for a chat session, and reports each result to registered
 * listeners instead of returning it. User lookups run the inherited LDAP contact search. Group
 * searches and group-content queries go through the cwa2 client held by a BluePagesService, lock
 * that client for the whole query, and flag both service connections as searching until the
 * cleanup job is started. getMembers turns the member ids it lists into contacts through one
 * combined mail filter. processAttribute reshapes location, phone and name attributes while each
 * directory entry is read, and the last lookup failure code is kept for getError.
 */
package com.ibm.collaboration.realtime.directory.bluepages;

import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.contacts.search.ContactInfo;
import com.ibm.collaboration.realtime.contacts.search.GroupContentLookup;
import com.ibm.collaboration.realtime.contacts.search.GroupContentLookupEvent;
import com.ibm.collaboration.realtime.contacts.search.GroupInfo;
import com.ibm.collaboration.realtime.contacts.search.GroupLookupListener;
import com.ibm.collaboration.realtime.contacts.search.LookupEvent;
import com.ibm.collaboration.realtime.directory.ldap.LdapConnection;
import com.ibm.collaboration.realtime.directory.ldap.LdapContactInfo;
import com.ibm.collaboration.realtime.directory.ldap.LdapLookup;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.internal.GroupUtil;
import com.ibm.icu.util.ULocale;
import com.ibm.swat.password.ReturnCode;
import com.ibm.swat.password.cwa2;
import com.ibm.swat.password.cwaapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.directory.Attribute;

import org.eclipse.osgi.util.NLS;

public class BluePagesLookup extends LdapLookup implements GroupContentLookup
{
  /**
   * Listeners for group-content events only; notifyListeners(GroupContentLookupEvent) walks a
   * clone of this list, so a listener may add or remove itself during a callback without
   * disturbing the loop.
   */
  protected ArrayList<GroupLookupListener> groupLookupListeners = new ArrayList<GroupLookupListener>();
  protected final RtcSession rtcSession;
  private static final Logger logger = Logger.getLogger(BluePagesLookup.class.getPackage().getName());
  /**
   * Ids that getGroups lets see every group matching a name; isSuperuser compares them exactly
   * against the session user's id.
   */
  private static String[] superusers =
  {"superuser.one@corp.example", "superuser.two@corp.example"};
  /**
   * Supplies the cwa2 client and both connections; it stays null with the three-argument
   * constructor, and then getGroups and getMembers return null at once.
   */
  private BluePagesService service;
  /**
   * When true, lookupUser treats more than one hit as a failure instead of reporting all of them.
   */
  private boolean onlyUnique = false;
  /**
   * Shared by all instances, it maps a work location value to the address text built by
   * getBusinessAddress, so each location needs a detailed lookup only once per process.
   */
  private static final HashMap<String, String> locationCache = new HashMap<String, String>();

  /**
   * Overwritten from plugin settings on each getMembers call; a group with at least this many
   * members gets no member list, and the value also caps the member contact search.
   */
  public static int searchLimit = 120;
  /**
   * Refreshed from the plugin in getMembers and bounds each retry loop there, with one second
   * between attempts.
   */
  public static int groupQueryRetries = 20;
  /**
   * Last failure code set by lookup or lookupUser when there is no match or a non-unique match;
   * nothing in this class resets it after a success.
   */
  private int _error = 0;


  /**
   * Builds a lookup without a service, so group operations return null; the superclass receives
   * false here rather than onlyUnique.
   */
  protected BluePagesLookup(boolean onlyUnique, RtcSession rtcSession, LdapConnection connection)
  {
    super(connection, false);
    this.rtcSession = rtcSession;
    this.onlyUnique = onlyUnique;
  }

  /**
   * Full constructor; onlyUnique is passed to the superclass as well as kept in this class.
   */
  protected BluePagesLookup(final boolean onlyUnique, final RtcSession rtcSession, final LdapConnection connection, BluePagesService service)
  {
    super(connection, onlyUnique);
    this.rtcSession = rtcSession;
    this.onlyUnique = onlyUnique;
    this.service = service;
  }
  
  /**
   * Exact, case-sensitive match of the id against each superuser entry.
   */
  private static boolean isSuperuser(String userId)
  {
    for (int i = 0; i < superusers.length; i++)
    {
      if (superusers[i].compareTo(userId) == 0) return true;
    }
    return false;
  }
  
  public void lookup(String name)
  {
    // The inherited isGroupSearch flag picks the path: user search or group-name search.
    if (!isGroupSearch)
    {
      lookupUser(name);
    }
    else
    {
      GroupInfo[] groups = getGroups(name);
      // The group result is sent as a type 1 event even when it is null or empty; only afterwards
      // is the not-found code recorded.
      notifyListeners(new LookupEvent(this, 1, name, null, groups));
      if ((groups == null) || (groups.length == 0)) _error = 0x80030000;
    }
  }
  
  public void lookup(String[] names)
  {
    if (!isGroupSearch)
    {
      // Each name is looked up on its own, so listeners get one event per name rather than one
      // combined event.
      for (int i = 0; i < names.length; i++)
      {
        lookupUser(names[i]);
      }
    }
    else
    {
      throw new IllegalStateException("Not yet implemented.");
    }
  }
  
  /**
   * Searches with the mapping's default attributes. No hit, or more than one hit with onlyUnique
   * set, sends a type 2 event carrying the name and records a code; otherwise one type 1 event
   * carries every contact found, e.g. two hits with onlyUnique false give one event with two
   * contacts.
   */
  public void lookupUser(String name)
  {
    ContactInfo[] infos = searchContact(name, getConnection().getMapping().getDefaultAttributes());
    if ((infos == null) || (infos.length == 0))
    {
      notifyListeners(new LookupEvent(this, 2, new String[] {name}));
      _error = 0x80030000;
    }
    else if ((infos.length > 1) && onlyUnique)
    {
      notifyListeners(new LookupEvent(this, 2, new String[] {name}));
      _error = 0x80040000;
    }
    else
    {
      notifyListeners(new LookupEvent(this, 1, name, infos, null));
    }
  }
  
  public void queryGroupContent(String groupId)
  {
    // Long group ids are converted to the short form because getMembers matches the group by its
    // cn.
    String shortGroupId = GroupUtil.convertIBMLongGroupIdToShort(groupId);
    GroupInfo members = getMembers(shortGroupId);

    // Retry a few times if no group information could be retrieved.
    int count = 0;
    // Up to three further attempts one second apart, on top of the retries inside getMembers; the
    // event below is sent even if members is still null.
    while ((members == null) && (count < 3))
    {
      try
      {
        Thread.sleep(1000L);
      }
      catch (InterruptedException e)
      {
        // Restores the interrupt flag and stops retrying, so the caller still gets its event.
        Thread.currentThread().interrupt();
        break;
      }
      members = getMembers(shortGroupId);
      count++;
      if (logger.isLoggable(Level.FINE)) logger.log(Level.FINE, NLS.bind(LogMessages.BluePagesLookup_0, count, shortGroupId));
    }
    
    // Type 2 event whose group info may be null when every attempt failed.
    notifyListeners(new GroupContentLookupEvent(this, 2, members));
  }
  
  public void addGroupLookupListener(GroupLookupListener listener)
  {
    groupLookupListeners.add(listener);
  }
  
  public void removeGroupLookupListener(GroupLookupListener listener)
  {
    groupLookupListeners.remove(listener);
  }
  
  /**
   * Separate from the superclass notification used by lookup; a Throwable from one listener is
   * logged at warning level and delivery continues to the rest.
   */
  protected void notifyListeners(GroupContentLookupEvent event)
  {
    for (GroupLookupListener listener : (ArrayList<GroupLookupListener>) groupLookupListeners.clone())
    {
      try
      {
        listener.handleGroupContentLookupEvent(event);
      }
      catch (Throwable t)
      {
        if (logger.isLoggable(Level.WARNING))
        {
          String msg = NLS.bind(LogMessages.BluePagesLookup_1,
                                     new Object[] {listener.getClass().getName(), event.getClass().getName()});
          logger.log(Level.WARNING, msg, t);
        }
      }
    }
  }
  
  /**
   * Finds groups whose cn starts with name. Superusers see every match; other users see groups
   * open to everyone or naming their DN as admin or owner, plus every match when inAGroup reports
   * them in a group called name. Returns null without a service, when init fails, when nothing is
   * found or on an exception.
   */
  public GroupInfo[] getGroups(String name)
  {
    if (service == null) return null;
    cwa2 cwa = null;
     
    // Sets the current thread's context class loader to the plugin's loader before using the cwa2
    // client; it is not restored afterwards.
    Thread.currentThread().setContextClassLoader(BluePagesPlugin.class.getClassLoader());
    cwa = service.getCwa2();
    // The shared client is locked for the whole query, so getGroups and getMembers calls on the
    // same client do not interleave.
    synchronized (cwa)
    {
      // Both connections are flagged as searching; each exit below clears the flags and starts the
      // cleanup job.
      service.getLdapConnection().setSearching(true);
      service.getBluegroupsConnection().setSearching(true);
      try
      {
        if (cwa.init() == cwaapi.SUCCESS)
        {
          Vector groups = null;
          // Escaping keeps characters such as * or ( in the typed name from changing the filter,
          // so only the appended * acts as a wildcard; "ab*" becomes "(cn=ab\2a*)".
          String filterName = escapeFilterValue(name);
          if (isSuperuser(rtcSession.getSelf().getKey().getId()))
          {
            groups = cwa.mapAllGroupsByFilter("(cn="+filterName+"*)", 
                                              new String[] {"cn", "owner", "description"});
          }
          else
          {
            // The user's directory DN is found by mail address and then matched against the admin
            // and owner attributes.
            String dn = cwa.getDNByFilter("(mail="+escapeFilterValue(rtcSession.getSelf().getKey().getId())+")");
            String filterDn = escapeFilterValue(dn);
            groups = cwa.mapAllGroupsByFilter("(&(cn="+filterName+"*)(|(viewaccess=everyone)(admin="+
                                              filterDn+")(owner="+filterDn+")))", 
                                              new String[] {"cn", "owner", "description"});
            if (cwa.inAGroup(cwa.getEmailFromDN(dn), name) == cwaapi.SUCCESS)
            {
              Vector groups2 = cwa.mapAllGroupsByFilter("(cn="+filterName+"*)", 
                                                     new String[] {"cn", "owner", "description"});
              if ((groups != null) && (groups2 != null))
              {
                for (int i = 0; i < groups2.size(); i++)
                {
                  HashMap props = (HashMap)groups2.elementAt(i);
                  // contains compares the attribute maps by equals, so a group already in the list
                  // is not added twice.
                  if (!groups.contains(props)) groups.add(props);
                }
              }
            }
          }
          
          if ((groups != null) && (groups.size() > 0))
          {
            // An entry without cn leaves a null slot, so the array length always equals the number
            // of maps found.
            GroupInfo[] groupInfos = new GroupInfo[groups.size()];
            for (int i = 0; i < groupInfos.length; i++)
            {
              HashMap props = (HashMap)groups.elementAt(i);
              String cn = (String)props.get("cn");
              if (cn != null)
              {
                groupInfos[i] = new BlueGroupInfo(cn, (String)props.get("description"));
              }
            }
            groups.clear();
            groups = null;
            service.getLdapConnection().setSearching(false);
            service.getBluegroupsConnection().setSearching(false);

            service.startCleanupJob();
            return groupInfos;
          }
        }
      } catch (Exception e)
      {
        logger.log(Level.WARNING, e.getMessage(), e);
      }
      service.getLdapConnection().setSearching(false);
      service.getBluegroupsConnection().setSearching(false);

      service.startCleanupJob();
      return null;
    }
  }

  /**
   * Escapes the LDAP filter special characters as a backslash and two hex digits, following the
   * LDAP string filter standard; null gives null and "a(b)" gives "a\28b\29".
   */
  private static String escapeFilterValue(String value)
  {
    if (value == null) return null;
    StringBuilder sb = new StringBuilder(value.length());
    for (char c : value.toCharArray())
    {
      switch (c)
      {
        case '\\': sb.append("\\5c"); break;
        case '*': sb.append("\\2a"); break;
        case '(': sb.append("\\28"); break;
        case ')': sb.append("\\29"); break;
        case '\0': sb.append("\\00"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /*
   * Checks that the given cwa2 instance still answers simple queries; if not, a fresh
   * instance is obtained from the service and initialised.
   */
  private cwa2 verifyCwa(cwa2 cwa, String groupID, String function) throws Exception
  {
    // Two cheap probe calls; any Throwable from them, not only an Exception, leads to replacing
    // the client.
    try
    {
      // try something simple
      cwa.getDNByFilter("(mail=probe.user@corp.example)");
      cwa.getRestrictions(groupID, null);
    }
    catch (Throwable t)
    {
      cwa = null;
      if (logger.isLoggable(Level.FINE)) logger.log(Level.FINE, NLS.bind(LogMessages.BluePagesLookup_17, new Object[] {function, groupID, t.toString()}));
      // The replacement comes from the service; callers must use the returned instance, which is
      // why each call site reassigns cwa. If init fails this throws, which ends getMembers through
      // its outer catch.
      cwa = service.getCwa2();
      if (cwa.init() == cwaapi.SUCCESS)
      {
        // we fixed the problem
        if (logger.isLoggable(Level.FINE)) logger.fine(LogMessages.BluePagesLookup_18);
        return cwa;
      }
      logger.info(LogMessages.BluePagesLookup_19);
      throw new Exception(LogMessages.BluePagesLookup_20);
    }
    return cwa;
  }

  /**
   * Gets the members and subgroups of a group, retrying failed queries.
   * 
   * @param groupName
   * @return the group information, or null if it could not be retrieved
   */
  public GroupInfo getMembers(String groupName)
  {
    // The searching flags are set before taking the lock and again inside it, so they are on while
    // this thread waits for another query holding the client.
    if (service == null) return null;
    service.getLdapConnection().setSearching(true);
    service.getBluegroupsConnection().setSearching(true);

    Thread.currentThread().setContextClassLoader(BluePagesPlugin.class.getClassLoader());
    cwa2 cwa = service.getCwa2();
    synchronized (cwa)
    {
      service.getLdapConnection().setSearching(true);
      service.getBluegroupsConnection().setSearching(true);

      try
      {
        if (cwa.init() == cwaapi.SUCCESS)
        {
          // Exact cn match, retried until at least one entry comes back or groupQueryRetries
          // attempts pass, one second apart, checking the client before each attempt.
          Vector groupsFound = cwa.mapAllGroupsByFilter("(cn="+escapeFilterValue(groupName)+")", new String[] {"cn"});
          int retries = 0;
          // Read on every call, so a changed plugin setting applies to the next query.
          groupQueryRetries = BluePagesPlugin.getDefault().getGroupQueryRetries();
          while ((groupsFound.size() < 1) && (retries < groupQueryRetries))
          {
            groupsFound.clear();
            try
            {
              Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
              Thread.currentThread().interrupt();
              break;
            }
            cwa = verifyCwa(cwa, groupName, "mapAllGroupsByFilter");
            groupsFound = cwa.mapAllGroupsByFilter("(cn="+escapeFilterValue(groupName)+")", new String[] {"cn"});
            retries++;
            if (logger.isLoggable(Level.FINE)) logger.log(Level.FINE, NLS.bind(LogMessages.BluePagesLookup_2, retries, groupName));
          }

          if (logger.isLoggable(Level.FINE)) logger.log(Level.FINE, NLS.bind(LogMessages.BluePagesLookup_3, groupName, groupsFound.size()));

          if (groupsFound.size() > 0)
          {
            Vector members = new Vector();
            Vector subgroups = new Vector();
            searchLimit = BluePagesPlugin.getDefault().getGroupSizeLimitation();
            if (logger.isLoggable(Level.FINE)) logger.log(Level.FINE, NLS.bind(LogMessages.BluePagesLookup_4, searchLimit));          
            int membersCount = cwa.getGroupMemberCount(groupName);
            if (logger.isLoggable(Level.FINE)) logger.log(Level.FINE, NLS.bind(LogMessages.BluePagesLookup_5, membersCount, groupName));
            // A group at or above the limit gets no further queries and the method ends with null;
            // with a limit of 120, a count of 120 already stops here.
            if (membersCount >= searchLimit)
            {
              if (logger.isLoggable(Level.FINE)) logger.log(Level.FINE, LogMessages.BluePagesLookup_13);
            }
            else
            {
              cwa = verifyCwa(cwa, groupName, "listGroups");
              // Fills the subgroups vector with subgroup names; a non-success return is retried
              // with the vector cleared first.
              ReturnCode retCode = cwa.listGroups(groupName, 0, subgroups);

              retries = 0;
              while ((retCode != cwaapi.SUCCESS)
                  && (retries < groupQueryRetries))
              {
                try
                {
                  Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                  Thread.currentThread().interrupt();
                  break;
                }
                subgroups.clear();
                cwa = verifyCwa(cwa, groupName, "listGroups");
                retCode = cwa.listGroups(groupName, 0, subgroups);
                retries++;
                if (logger.isLoggable(Level.FINE)) logger.log(Level.FINE, NLS.bind(LogMessages.BluePagesLookup_6, retries, groupName));
              }

              if (logger.isLoggable(Level.FINE)) logger.log(Level.FINE, NLS.bind(LogMessages.BluePagesLookup_7, new Object[] {groupName, retCode.getCode(), subgroups.size()}));
              
              cwa = verifyCwa(cwa, groupName, "listMembers");
              // Lists members with the user id attribute; each element is a String array whose
              // index 1 is read as the id below.
              retCode = cwa.listMembers(groupName, 0, members, new String[] {cwa.userAuthIDAttrib});
              retries = 0;
              // Retries on failure up to groupQueryRetries times, or on a success with an empty
              // list while the count said the group has members, up to 10 times. Both share one
              // counter, so after 10 failed attempts a later empty success is not retried.
              while (((retCode != cwaapi.SUCCESS)
                        && (retries < groupQueryRetries))
                       || ((retCode == cwaapi.SUCCESS) && (membersCount > 0) && (members.size() == 0)
                           && (retries < 10)))
              {
                // Also retry when a non-empty group was reported without any members.
                try
                {
                  Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                  Thread.currentThread().interrupt();
                  break;
                }
                members.clear();
                cwa = verifyCwa(cwa, groupName, "listMembers");
                retCode = cwa.listMembers(groupName, 0, members, new String[] {cwa.userAuthIDAttrib});
                retries++;
                if (logger.isLoggable(Level.FINE)) logger.log(Level.FINE, NLS.bind(LogMessages.BluePagesLookup_8, retries, groupName));
              }
              
              if (logger.isLoggable(Level.FINE)) logger.log(Level.FINE, NLS.bind(LogMessages.BluePagesLookup_9, new Object[] {groupName, retCode.getCode(), members.size()}));
              
              // Only a successful member listing produces a result; any other code falls through
              // to null.
              if (retCode == cwaapi.SUCCESS)
              {
                // These two names are removed so they never show up as subgroups.
                subgroups.remove("shotgun_publish");
                subgroups.remove("shotgun_subscribe");
                BlueGroupInfo info = new BlueGroupInfo(groupName, null);
      
                if ((members != null) && (members.size() > 0))
                {
                  // More listed members than searchLimit gives a result with subgroups but no
                  // members.
                  if (members.size() <= searchLimit)
                  {
                    String[] membersIds = new String[members.size()];
                    for (int i = 0; i < members.size(); i++)
                    {
                      membersIds[i] = ((String[]) members.get(i))[1];
                    }
                    
                    // One OR filter over the member mail addresses; ids a and b give
                    // "(&(objectClass=ibmPerson)(|(mail=a)(mail=b)))".
                    String filter = "(&(objectClass=ibmPerson)(|";
                    for (int i = 0; i < membersIds.length; i++)
                    {
                      filter += "(mail="+escapeFilterValue(membersIds[i])+")";
                    }
                    filter += "))";
                    
                    try
                    {
                      // The limit set here stays on this instance for later searches too.
                      this.setMaxResults(searchLimit);
                      ContactInfo[] foundMembers = searchContact(filter, new String[] {getConnection().getMapping().MAIL_ADDRESS, getConnection().getMapping().NAME}, false /* formOCFiler */);
                      retries = 0;
                      int loadedMembersCount = foundMembers == null ? 0 : foundMembers.length;
                      // Retries until the number of contacts found equals the number of listed
                      // members; if a member has no matching directory entry, every retry is used
                      // up, about groupQueryRetries seconds.
                      while (((foundMembers == null)
                                || (loadedMembersCount != members.size()))
                                && (retries < groupQueryRetries))
                      {
                        try
                        {
                          Thread.sleep(1000);
                        }
                        catch (InterruptedException e)
                        {
                          Thread.currentThread().interrupt();
                          break;
                        }
                        foundMembers = searchContact(filter, new String[] {getConnection().getMapping().MAIL_ADDRESS, getConnection().getMapping().NAME}, false /* formOCFiler */);
                        loadedMembersCount = foundMembers != null ? foundMembers.length : 0;
                        retries++;
                        if (logger.isLoggable(Level.FINE)) logger.log(Level.FINE, NLS.bind(LogMessages.BluePagesLookup_10, retries, groupName));
                      }
                      if (logger.isLoggable(Level.FINE))
                      {
                        if (foundMembers != null)
                        {
                          logger.log(Level.FINE, NLS.bind(LogMessages.BluePagesLookup_11, groupName, foundMembers.length));
                        }
                        else
                        {
                          logger.log(Level.FINE, NLS.bind(LogMessages.BluePagesLookup_12, groupName));
                        }
                      }
                      for (int i = 0; i < foundMembers.length; i++)
                      {
                        // A display name from the people registry for this session's community
                        // replaces the directory name when it exists and differs from the id.
                        Person p = PeopleUtil.findPerson(foundMembers[i].getId(), CommunityUtil.getCommunityByRtcSession(this.rtcSession).getId());
                        if ((p != null) && (p.getDisplayName() != null) &&
                            (p.getDisplayName().compareTo(p.getId()) != 0))
                        {
                          foundMembers[i].setDisplayName(p.getDisplayName());
                        }
                      }
                      info.addMembers(foundMembers);
                    }
                    catch (Exception e)
                    {
                      // A failure while resolving members is logged and the group info is still
                      // returned, with subgroups but without members.
                      logger.log(Level.WARNING, e.getMessage(), e);
                    }
                  }
                }
      
                if ((subgroups != null) && (subgroups.size() > 0))
                {
                  String[] subgroupNames = (String[]) subgroups.toArray(new String[subgroups.size()]);
                  if (subgroupNames != null)
                  {
                    for (int i = 0; i < subgroupNames.length; i++)
                    {
                      BlueGroupInfo subInfo = new BlueGroupInfo(subgroupNames[i], null);
                      info.addSubgroup(subInfo);
                    }
                  }
                }
                members.clear();
                members = null;
                subgroups.clear();
                subgroups = null;
                groupsFound.clear();
                groupsFound = null;
                
                service.getLdapConnection().setSearching(false);
                service.getBluegroupsConnection().setSearching(false);

                service.startCleanupJob();
                return info;
              }
            }
          }
        }
      }
      catch (Throwable e)
      {
        if (logger.isLoggable(Level.WARNING))
        {
          logger.log(Level.WARNING, e.getMessage(), e);
          logger.warning("Exception during querying - "+e.toString());
        }
      }
      // Reached on each path that does not return info: init failure, group not found, group too
      // large, failed member listing or any Throwable.
      service.getLdapConnection().setSearching(false);
      service.getBluegroupsConnection().setSearching(false);

      service.startCleanupJob();
    }
    return null;
  }

  
  /**
   * Lets the superclass store the attribute first, then adjusts some: work location adds an
   * Address entry, telephone number and tieline are joined, and the name attribute becomes a
   * display name. Any exception is swallowed, so one bad attribute does not stop the rest of the
   * entry.
   */
  @Override
  protected void processAttribute(LdapContactInfo contact, Attribute attrib, Hashtable dirInfo)
  {
    try
    {
      super.processAttribute(contact, attrib, dirInfo);
      
      if (attrib.getID().toLowerCase().compareTo("worklocation") == 0)
      {
        String loc = (String)attrib.get();

        // Look up the address for the location, caching the result.
        if (loc.length() > 0)
        {
          // A cached address is reused; a detailed lookup that returns null is not cached and is
          // tried again for the next entry with that location.
          if (locationCache.containsKey(loc))
          {
            String address = (String)locationCache.get(loc);
            dirInfo.put("Address", address);
          }
          else
          {
            try
            {
              if (logger.isLoggable(Level.FINE)) logger.log(Level.FINE, LogMessages.BluePagesLookup_15+loc);
              Hashtable locInfo = doDetailedLookup(loc, false);
              if (locInfo != null)
              {
                String address = getBusinessAddress(locInfo);
                locationCache.put(loc, address);
                dirInfo.put("Address", address);
                if (logger.isLoggable(Level.FINE)) logger.log(Level.FINE, NLS.bind(LogMessages.BluePagesLookup_16, loc, locInfo.toString()));
              }
            }
            catch (Exception e)
            {
              logger.log(Level.WARNING, e.getMessage(), e);
            }
          }
        }
      }
      else if (attrib.getID().toLowerCase().compareTo("telephonenumber") == 0)
      {
        // Concatenate with possible "tieline".
        String tieline = (String)dirInfo.get("tieline");
        // Whichever of telephone number and tieline arrives second writes "tieline / phone" under
        // telephonenumber; tieline T and phone P give "T / P".
        if (tieline != null)
        {
          StringBuilder sb = new StringBuilder();
          sb.append(tieline);
          sb.append(" / ");
          sb.append(attrib.get());
          dirInfo.put("telephonenumber", sb.toString());
        }
      }
      else if (attrib.getID().toLowerCase().compareTo("tieline") == 0)
      {
        // Concatenate with possible "telephonenumber".
        String phone = (String)dirInfo.get("telephonenumber");
        if (phone != null)
        {
          StringBuilder sb = new StringBuilder();
          sb.append(attrib.get());
          sb.append(" / ");
          sb.append(phone);
          dirInfo.put("telephonenumber", sb.toString());
        }
      }
      else if (attrib.getID().compareTo(getConnection().getMapping().NAME) == 0)
      {
        try
        {
          String[] nameParts = ((String)attrib.get()).split(",");
          if (nameParts != null)
          {
            // A name without a comma throws here, and the outer catch then uses the raw value as
            // both display name and name.
            String lastName = nameParts[1].trim();
            try
            {
              // Use the name in parentheses if it matches the name in front of it.
              if ((lastName.indexOf("(") > -1) &&
                  (lastName.indexOf(")") > -1))
              {
                String replacementLN = lastName.substring(lastName.indexOf("(")+1, lastName.indexOf(")"));
                if (replacementLN.toLowerCase(Locale.getDefault()).trim().compareTo(lastName.substring(0, lastName.indexOf("(")-1).toLowerCase(Locale.getDefault()).trim()) == 0)
                {
                  lastName = replacementLN;
                }
              }
            }
            catch (Throwable t) {}
            
            String initials = "";
            
            try
            {
              // indexOf looks for the literal space-asterisk pair; the text after the space
              // becomes initials, so "Doe *JR" gives last name "Doe" and initials "*JR", later
              // shown as "*Jr".
              int spaceIndex = lastName.indexOf(" *");
              if (spaceIndex > -1)
              {
                initials = lastName.substring(spaceIndex+1);
                lastName = lastName.substring(0, spaceIndex);
              }
            }
            catch (Throwable t) {}
            
            StringBuilder fullName = new StringBuilder();
            fullName.append(lastName);
            fullName.append(" ");
            String[] firstNameParts = nameParts[0].trim().split(" ");
            for (int i = 0; i < firstNameParts.length; i++)
            {
              String p = firstNameParts[i];
              if ((p.charAt(0) == 'I') || (p.charAt(0) == 'V'))
              {
                boolean found = false;
                if ("I".compareTo(p) == 0)
                {
                  fullName.append(p);
                  found = true;
                }
                else if ("II".compareTo(p) == 0)
                {
                  fullName.append(p);
                  found = true;
                }
                else if ("III".compareTo(p) == 0)
                {
                  fullName.append(p);
                  found = true;
                }
                else if ("IV".compareTo(p) == 0)
                {
                  fullName.append(p);
                  found = true;
                }
                else if ("V".compareTo(p) == 0)
                {
                  fullName.append(p);
                  found = true;
                }
                if (found) continue;
              }
              fullName.append(p);
              fullName.append(" ");
            }
            fullName.append(fixCase(initials));
            initials = null;
            lastName = null;
            nameParts = null;
            
            String name = fullName.toString().trim();
            fullName = null;
            contact.setDisplayName(name);
            contact.setName(name);
            // The result is stored under both the raw attribute id and the mapping's directory
            // constant for it.
            dirInfo.put(attrib.getID(), name);
            dirInfo.put(getConnection().getMapping().getDirInfoConstant(attrib.getID()), name);
            return;
          }
        }
        catch (Throwable t)
        {
          contact.setDisplayName((String)attrib.get());
          contact.setName((String)attrib.get());
        }
      }
    }
    catch (Exception e) {}
  }
  
  
  /**
   * Builds a multi-line address: street lines, then a city line with state and postal code, then a
   * country name. With address1 "1 MAIN ST", l "SPRINGFIELD", st "IL", postalcode "12345" and c
   * "US" it yields "1 Main St", "Springfield, IL 12345" and the country name on three lines.
   */
  public static String getBusinessAddress(Hashtable<String, ?> locInfo)
  {
    String address1 = (String)locInfo.get("address1");
    String address2 = (String)locInfo.get("address2");
    String city = (String)locInfo.get("l");
    String stateProv = (String)locInfo.get("st");
    String zip = (String)locInfo.get("postalcode");
    String country = (String)locInfo.get("c");

    StringBuilder sb = new StringBuilder();
    if (address1 != null) sb.append(fixCase(address1));
    if ((address2 != null) && (address2.length() > 0))
    {
      if (sb.length() > 0) sb.append("\n");
      sb.append(fixCase(address2));
    }
    if ((city != null) && (city.length() > 0))
    {
      if (sb.length() > 0) sb.append("\n");
      sb.append(fixCase(city));
      if ((stateProv != null) && (stateProv.length() > 0))
      {
        sb.append(", ");
        sb.append(stateProv);
        // Only null is checked, so an empty postal code still adds a trailing space.
        if (zip != null)
        {
          sb.append(" ");
          sb.append(zip);
        }
      }
      else if (zip != null)
      {
        sb.append(" ");
        sb.append(zip);
      }
    }
    else if ((stateProv != null) && (stateProv.length() > 0))
    {
      if (sb.length() > 0) sb.append("\n");
      sb.append(stateProv);
      if (zip != null)
      {
        sb.append(" ");
        sb.append(zip);
      }
    }
    // Only two-letter country codes are shown, as the country's name in the default language when
    // one exists, otherwise as the code itself; other values are left out.
    if ((country != null) && (country.length() == 2))
    {
      if (sb.length() > 0) sb.append("\n");
      String loc = new ULocale(ULocale.getDefault().getLanguage(), country).getDisplayCountry();
      if ((loc != null) && (loc.length() > 0))
      {
        sb.append(loc);
      }
      else
      {
        sb.append(country);
      }
    }
    
    return sb.toString();
  }

  
  /**
   * Keeps the first letter of each run of letters and lowercases the rest, so "NEW YORK" gives
   * "New York" and "o'BRIEN" gives "o'Brien".
   */
  private static String fixCase(String s)
  {
    char[] chars = s.toCharArray();
    StringBuilder sb = new StringBuilder();
    boolean firstLetter = false;
    for (char c : chars)
    {
      if (Character.isLetter(c))
      {
        if (firstLetter)
        {
          sb.append(Character.toLowerCase(c));
        }
        else
        {
          sb.append(c);
        }
        firstLetter = true;
      }
      else
      {
        firstLetter = false;
        sb.append(c);
      }
    }
    chars = null;
    return sb.toString();
  }

  
  /**
   * Splits the text on single spaces. One word is a surname prefix; two words match first and last
   * in either order or as a two-word surname. With three or more, a second word of one letter, or
   * a letter and a period, becomes the middle initial and the remaining words form the last name;
   * "Mary Ann Lee" gives first "Mary" and last "Ann Lee".
   */
  public String getSearchUserFilter(String text)
  {
    // Null text gives an empty string, not a filter.
    if (text == null) return "";

    String[] parts = text.split(" ");
    String firstName = null;
    String middleName = null;
    String lastName = null;

    int index = 0;
    StringBuffer filter = new StringBuffer();

    if (parts.length > 1)
    {
      firstName = parts[0];
      index = 1;
    }
    else if (parts.length == 1)
    {
      lastName = parts[0];
    }

    if (parts.length > 2)
    {
      if (parts[1].length() == 1)
      { /* a single letter */
        middleName = parts[1];
        index = 2;
      }
      else if ((parts[1].length() == 2) && (parts[1].charAt(1) == '.'))
      { /* a single letter with a period */
        middleName = parts[1].substring(0, 1);
        index = 2;
      }

      if (parts.length >= 3)
      {
        StringBuilder sb = new StringBuilder();
        for (int i = index; i < parts.length; i++)
        {
          sb.append(parts[i]);
          if (i < (parts.length - 1))
            sb.append(" ");
        }
        lastName = sb.toString();
      }
    }
    else if (parts.length == 2)
    {
      lastName = parts[1];
    }

    String full_user_filter = null;

    // The placeholders {0}, {1} and {2} are bound below to the escaped first, last and middle
    // names.
    if ((firstName != null) && (lastName != null) && (middleName == null))
      full_user_filter = "(|(&(givenname={0}*)(sn={1}*))(&(givenname={1}*)(sn={0}*))(sn={0} {1}*))";
    else if ((firstName != null) && (lastName != null) && (middleName != null))
      full_user_filter = "(|(&(givenname={0}*)(middleinitial={2})(sn={1}*))(&(givenname={1}*)(middleinitial={2})(sn={0}*)))";
    else if ((firstName == null) && (middleName == null) && (lastName != null))
      full_user_filter = "(sn={1}*)";

    if (full_user_filter != null)
      filter.append(NLS.bind(full_user_filter, new String[] {escapeFilterValue(firstName), escapeFilterValue(lastName), escapeFilterValue(middleName)}));

    // The result is OR-ed with conditions on the Notes mail attribute, built by SearchAssist, and
    // on the mail attribute using the raw text.
    appendFilterCondition(filter, getConnection().getMapping().NOTES_MAIL_ADDRESS, SearchAssist.getNotesString(text, onlyUnique));
    appendFilterCondition(filter, getConnection().getMapping().MAIL_ADDRESS, text);
    
    filter.insert(0, "(|");
    filter.append(")");

    return filter.toString();
  }
  
  /**
   * Returns the code recorded by the last failed lookup or lookupUser, or 0 if none has failed.
   */
  public int getError()
  {
    return _error;
  }
}
