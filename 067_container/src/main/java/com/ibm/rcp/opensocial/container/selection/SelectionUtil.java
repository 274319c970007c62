/*
 * Converts workbench selections into JSON arrays of {type, dataObject} objects for the container.
 * Adaptable objects use their JSONObject adapter, and social data objects are serialized from
 * toMap. When lookup is requested, people without emails and all messages are held back. They are
 * enriched in background jobs, with emails from NotesNameLookup for people and sent time, sender
 * and recipient ids from the Notes document for messages. The message job joins the people job,
 * both append to the same array, and only the last one to run calls the listener. Without lookup,
 * the listener is called before getSelection returns.
 */
package com.ibm.rcp.opensocial.container.selection;

import com.google.common.base.Strings;
import com.ibm.fiesta.commons.IdUtil;
import com.ibm.notes.java.api.data.NotesDocumentData;
import com.ibm.notes.java.api.util.NotesSessionJob;
import com.ibm.rcp.opensocial.container.internal.ContainerPlugin;
import com.ibm.rcp.opensocial.container.internal.MessageKeys;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.Session;

import opensocial.Message;
import opensocial.Person;
import opensocial.SocialDataObject;

import org.apache.commons.json.JSONArray;
import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Selection related utility class.
 *
 */
public class SelectionUtil {
  /**
   * Formats to the second with no zone text. The message job sets GMT on it and appends "Z"
   * itself.
   */
  private static SimpleDateFormat rfcDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
  private static TimeZone gmtTime = TimeZone.getTimeZone("GMT");

  // Item names used from Notes Document
  private static final String INET_FROM = "InetFrom";
  private static final String FROM = "From";
  private static final String COPY_TO = "CopyTo";
  private static final String SEND_TO = "SendTo";
  private static final String INET_COPY_TO = "InetCopyTo";
  private static final String INET_SEND_TO = "InetSendTo";

  // Object types
  private static final String TYPE_MESSAGE = "opensocial.Message";
  private static final String TYPE_PERSON = "opensocial.Person";
  private static final String TYPE_FILE = "opensocial.File";

  // Type attribute
  private static final String ATT_TYPE = "type";

  // DataObject attribute
  private static final String ATT_DATA_OBJECT = "dataObject";

  /** Logger */
  private static final Logger logger = ContainerPlugin.getLogger();
  
  /**
   * Created lazily inside the people job and then shared by later calls.
   */
  private static NotesNameLookup nnLookup;

  /**
   * Converts the selection object to a JSONArray. Each element of the JSONArray
   * is a JSONObject representation of a selected OpenSocial data object.
   *
   * @param selection
   * @return
   */
  public static JSONArray getSelection(ISelection selection) {

    // The lookup flag is false here, so no job is scheduled and the listener has already stored
    // the result when getSelection returns. An empty structured selection or an unknown selection
    // type yields null.
    SelectionLookupListener listener = new SelectionLookupListener() {
        public void lookupComplete(JSONArray sel) {
            setSelection(sel);
        }
    };
    getSelection(selection, false, listener);
    return listener.getSelection();
  }
  
  /**
   * Calls listener.lookupComplete exactly once per call, sometimes from a background job. The
   * result is null for unsupported types, for a structured selection that produced no objects, and
   * for a selection whose items were all deferred lookups that completed nothing.
   */
  public static void getSelection(ISelection selection, boolean lookup, SelectionLookupListener listener) {
    final List<Person> peopleLookups = new ArrayList<Person>();
    final List<Message> messageLookups = new ArrayList<Message>();
    
    if (selection instanceof IStructuredSelection) {
      IStructuredSelection structured = (IStructuredSelection) selection;
      JSONArray ret = new JSONArray();

      // converts to JSONArray
      for (Object obj : structured) {
          IAdapterManager adapterManager = Platform.getAdapterManager();
          // Objects adaptable to one of the three OpenSocial type names take this path before the
          // SocialDataObject check.
          if (obj != null && (adapterManager.hasAdapter(obj, TYPE_FILE) || adapterManager.hasAdapter(obj, TYPE_MESSAGE) ||
              adapterManager.hasAdapter(obj, TYPE_PERSON))) {
              JSONObject jobj = adapterManager.getAdapter(obj, JSONObject.class);
              JSONObject selObj = new JSONObject();
              if (jobj != null) {
                  try {
                      String type = jobj.getString(ATT_TYPE);
                      // The adapter's "type" moves to the wrapper. For example,
                      // {"type":"opensocial.Person","name":"x"} becomes
                      // {"type":"opensocial.Person","dataObject":{"name":"x"}}. The adapter object
                      // itself loses its type key.
                      jobj.remove(ATT_TYPE);
                      
                      if (type != null)
                          selObj.put(ATT_TYPE, type);
                      selObj.put(ATT_DATA_OBJECT, jobj);
                      ret.put(selObj);
                  } catch (JSONException e) {
                      if (logger.isLoggable(Level.WARNING)) {
                          logger.log(Level.WARNING, MessageKeys.CONTAINER_SELECTIONUTL_WARNING, e);
                      }
                  }
              }
          } else if (obj instanceof SocialDataObject) {
              // With lookup on, a Person whose email list is empty and every Message are deferred
              // to jobs. All other social objects are appended now.
              if (lookup) {
                  if (obj instanceof Person) {
                      Person person = (Person) obj;
                      
                      if (person.getEmails().size() == 0) {
                          peopleLookups.add(person);
                          continue;
                      }
                  }
                  else if (obj instanceof Message) {
                      messageLookups.add((Message) obj);
                      continue;
                  }
              }
              ret = appendToSelection(ret, obj);
          }
      }
      
      // The jobs append to this same array, so the items converted right away come first and the
      // deferred ones follow.
      final JSONArray result = ret;
      Job peopleJob = null;
      if (peopleLookups.size() > 0) {
          Job job = new Job(MessageKeys.SELECTION_NOTES_NAME_LOOKUP) {
              JSONArray selections = result;
              public IStatus run(IProgressMonitor monitor) {
                  if (nnLookup == null)
                  
                      nnLookup = new NotesNameLookup();
                  
                  // The local lookup runs first, and the remote lookup runs only when the local
                  // one finds nothing.
                  for (Person person : peopleLookups) {
                      String selectedEmail = nnLookup.fetchNames(person.getSecondaryId(), false);

                      // if not a personal contact then check the domain 
                      if (selectedEmail == null) {
                          selectedEmail = nnLookup.fetchNames(person.getSecondaryId(), true);
                        }
                      
                      if (selectedEmail != null) {
                          // separate the email into parts
                          // name:email
                          // convert email into a shindig ID
                          
                          Map emails = new HashMap();
                        
                          String[] emailParts = selectedEmail.split(": ");
                          String email = selectedEmail;
                          
                          if (emailParts.length > 1) {
                              if (!emailParts[0].equalsIgnoreCase("home") && !emailParts[0].equalsIgnoreCase("work") && !emailParts[0].equalsIgnoreCase("other"))
                                  emailParts[0] = "other";

                              emails.put(emailParts[0], emailParts[1]);
                              email = emailParts[1];
                          }
                          else {
                              emails.put("other", selectedEmail);
                          }
                          

                          try { 
                              // If id generation throws, setEmails and setId are skipped, and the
                              // person is appended unchanged.
                              String id = IdUtil.getShindigId(email);
                  
                              person.setEmails(emails);
                              person.setId(id);
                  
                              selections = appendToSelection(selections, person);
                          }
                          catch (IllegalArgumentException e2)
                          {
                              logger.log(Level.FINEST, "Couldn't generate id from email: " + email);
                              selections = appendToSelection(selections, person);
                          }
                      }
                      else {
                          selections = appendToSelection(selections, person);
                      }
                  }
                  // When a message job follows, that job reports the combined result instead.
                  if (messageLookups.isEmpty())
                      listener.lookupComplete(selections);
                  return Status.OK_STATUS;
              }
          };
          job.schedule();
          peopleJob = job;
          // Returns before any listener call, because the people job reports later.
          if (messageLookups.isEmpty())
              return;
      }
      if (messageLookups.size() > 0) {
        // Sets GMT on the shared formatter before the job uses it.
        rfcDateFormat.setTimeZone(gmtTime);
          final Job pendingJob = peopleJob;
          NotesSessionJob job = new NotesSessionJob(MessageKeys.SELECTION_NOTES_NAME_LOOKUP) {
              
              @Override
              protected IStatus runInNotesThread(Session session,
                      IProgressMonitor monitor) throws NotesException {
                  if (pendingJob != null) {
                      try {
                          // Waits for the people job so its appends finish before messages are
                          // added and the listener runs. An interrupt restores the thread's flag
                          // and then continues.
                          pendingJob.join();
                      } catch (InterruptedException e) {
                          Thread.currentThread().interrupt();
                      }
                  }
                  JSONArray selections = result;
                  for (Message msg : messageLookups) {
                      if (msg.getUrls() != null && !msg.getUrls().isEmpty()) {
                          Iterator<String> iter = msg.getUrls().iterator();
                          // Only the first URL is used, and it must be a non-empty Notes document
                          // URI.
                          String uri = iter.next();
                          if (uri != null && uri.length() > 0) {
                              NotesDocumentData document = new NotesDocumentData(uri);
                              
                              Document messageDoc = document.open(session);
                              
                              // The document's creation time serves as the sent time, formatted as
                              // yyyy-MM-ddTHH:mm:ss followed by "Z".
                              Date createdDate = messageDoc.getCreated().toJavaDate();
                              msg.setTimeSent(rfcDateFormat.format(createdDate) + "Z");
                                    
                              String senderId = "";
                              // InetFrom is preferred. When it is empty, the From item is resolved
                              // through getIdFromEmail. When conversion fails, the sender id stays
                              // an empty string.
                              String senderEmail = messageDoc.getItemValueString(INET_FROM);
                              if (!Strings.isNullOrEmpty(senderEmail)) {
                                  try {
                                      senderId = IdUtil.getShindigId(senderEmail);
                                  } catch (IllegalArgumentException e) {
                                      logger.log(Level.FINEST, "Couldn't generate id from email: " + senderEmail);
                                  }
                              }
                              else {
                                  senderId = getIdFromEmail(messageDoc.getItemValueString(FROM), session);
                              }
                              msg.setSenderId(senderId);
                              Vector<String> recipients = messageDoc.getItemValue(SEND_TO);
                              Vector<String> copyTo = messageDoc.getItemValue(COPY_TO);
                              // CopyTo entries are appended to the SendTo entries, so recipient
                              // ids cover both items in that order.
                              recipients.addAll(copyTo);
                              if (recipients.size() > 0) {
                                  ArrayList<String> recipientids = getIdsFromEmail(recipients, session);
                                  msg.setRecipients(recipientids);
                              }            
                              // recycle releases the Domino backend object that the document
                              // handle holds.
                              messageDoc.recycle();
                          }
                      }
                      // Every message is appended, including one without a usable URL, which keeps
                      // its own fields.
                      selections = appendToSelection(selections, msg);
                  }
                  listener.lookupComplete(selections);
                  return Status.OK_STATUS;
              }
          };
          job.setPriority(Job.INTERACTIVE);
          job.schedule();
          return;
      }
      else if (ret.length() > 0) {
          listener.lookupComplete(ret);
          return;
      }
    }
    else if (selection instanceof JSONSelection) {
      listener.lookupComplete(((JSONSelection) selection).getSelectionAsJson());
      return;
    }
    listener.lookupComplete(null);
  }

  /**
   * Wraps a SocialDataObject as {type, dataObject} in place and returns the same array. The type
   * is the runtime class name, so it can differ from the TYPE_ constants.
   */
  private static JSONArray appendToSelection(JSONArray selection, Object obj) {
      JSONObject jobj = new JSONObject(((SocialDataObject)obj).toMap());
      JSONObject selObj = new JSONObject();

      try {
          selObj.put(ATT_TYPE, obj.getClass().getName());
          selObj.put(ATT_DATA_OBJECT, jobj);
          selection.put(selObj);
      } catch (JSONException e) {
          if (logger.isLoggable(Level.WARNING)) {
              logger.log(Level.WARNING, MessageKeys.CONTAINER_SELECTIONUTL_WARNING, e);
          }
      }
      return selection;
  }

  /**
   * Converts each address in order and drops any that yield an empty id.
   */
  private static ArrayList<String> getIdsFromEmail(Vector<String> emails, Session session) {
    ArrayList<String> ids = new ArrayList<String>();

    for (String email : emails) {
      Object cat = null;

      String id = getIdFromEmail(email, session);
      if (!Strings.isNullOrEmpty(id)) {
          ids.add(id);
      }
    }

    return ids;
  }

  /**
   * Returns "" for empty input or when both conversions fail. The first try uses the address
   * alone, and the fallback resolves it through the Notes session.
   */
  private static String getIdFromEmail(String email, Session session) {
    String id = "";
      if (!Strings.isNullOrEmpty(email)) {
        try {
          if (email.contains("<")) {
            email = email.substring(email.indexOf("<") + 1, email.indexOf(">"));
          }
          id = IdUtil.getShindigId(email);
        } catch (IllegalArgumentException e) {
            try {
                id = IdUtil.getShindigId(session, email);
            } catch (NotesException e1) {
                logger.log(Level.FINEST, "Couldn't generate id from email: " + email);
            }
        }
      }

    return id;
  }
}
