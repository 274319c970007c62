package com.ibm.rcp.search.indexers.documents.types;

import com.ibm.rcp.search.indexers.documents.IndexPerson;

import java.util.Date;

/** This interface is returned on IndexDocument.getType if the interface was TaskDocument.class. */
public interface TaskDocument extends TypedDocument {
  /** This is not set */
  public static final int PRIORITY_NONE = 0;

  /** This is low priority task */
  public static final int PRIORITY_LOW = 1;

  /** This is a medium priority task */
  public static final int PRIORITY_MEDIUM = 2;

  /** This is a high priority task */
  public static final int PRIORITY_HIGH = 3;

  /** This is defined if no status*/
  public static final int STATUS_NONE = 0;

  /** This is defined if in progress*/
  public static final int STATUS_INPROGRESS = 1;

  /** This is defined if completed*/
  public static final int STATUS_COMPLETED = 2;

  /** This is defined if waiting */
  public static final int STATUS_WAITING = 3;
  
  /** This is defined if deferred */
  public static final int STATUS_DEFERRED = 4;

  /** This is defined if overdue */
  public static final int STATUS_OVERDUE = 5;

  /** This is defined if rejected */
  public static final int STATUS_REJECTED = 6;

  /** This returns the owner of the task
   * 
   * @return person */
  public IndexPerson getOwner();

  /** This returns the required participants (e.g., who the task is assigned to)
   * 
   * @return person or null */
  public IndexPerson[] getRequiredParticipants();

  /** This returns the optional participants
   * 
   * @return person or null */
  public IndexPerson[] getOptionalParticipants();

  /** This returns the start date for the task
   * 
   * @return start date */
  public Date getStartDate();

  /** This returns the due date for the task
   * 
   * @return date */
  public Date getDueDate();

  /** This returns the completed date or null if not completed.
   * 
   * @return date or null */
  public Date getCompletedDate();
  
  /** This returns the priority for the task, one of the PRIORITY_* values.
   * 
   * @return priority */
  public int getPriority();
  
  /** This returns the status return one of the STATUS_* values.
   * 
   * @return status */
  public int getStatus();
}
