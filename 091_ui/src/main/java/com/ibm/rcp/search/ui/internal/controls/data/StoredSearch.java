package com.ibm.rcp.search.ui.internal.controls.data;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.ui.IMemento;

/**
 * Backed by one memento: its text data holds the search string, KEY_ID holds the id, each
 * condition is a "condition" child, and each scope id is a child with its own text data.
 */
public class StoredSearch {
   private static final String FACTORY_ID = "com.ibm.rcp.search.ui.SavedSearch";

   private static final String KEY_CONDITION = "condition";

   private static final String KEY_ID = "id";

   private IMemento memento;

   private String id;

   private String searchString;

   private boolean isDirty;
   
   private ArrayList locations;

   /**
    * the constructor to create a new stored search
    * 
    * @param id
    * @param searchString
    * @param list
    * @param memento
    */
   public StoredSearch(String id, String searchString, ArrayList list,
         IMemento memento) {
      this.memento = memento;
      // Writes into the given memento right away. Every element of list must be a SearchCondition
      // whose factory is already set.
      memento.putTextData(searchString);
      memento.putString(KEY_ID, id);
      for (int i = 0; i < list.size(); i++)
         ((SearchCondition) list.get(i)).saveState(memento
               .createChild(KEY_CONDITION));
      // id and searchString must not be null.
      this.id = id.toString();
      this.searchString = searchString.toString();
   }

   /**
    * the contructor to restore a saved stored search
    * 
    * @param savedMemento
    * @param factories
    */
   public StoredSearch(IMemento savedMemento, HashMap factories) {
      // The factories map is not used here; conditions are only rebuilt later by
      // getSearchConditions.
      searchString = savedMemento.getTextData();
      id = savedMemento.getString(KEY_ID);
      this.memento = savedMemento;
      locations = new ArrayList();
      IMemento [] ids = savedMemento.getChildren("com.ibm.rcp.search.ui.row.scopes");
      for(int i=0;i<ids.length;i++) {
         locations.add(ids[i].getTextData());
      }
   }

   /**
    * get the contents of the search string
    * 
    * @return the text of the search string
    */
   public String getSearchString() {
      return searchString;
   }

   /**
    * change the search string
    * 
    * @param searchString
    *           the new search string
    */
   public void setSearchString(String searchString) {
      // Changes only the field; the memento's text data keeps the earlier string.
      this.searchString = searchString;
   }

   /**
    * get the list of search conditions
    * 
    * @param factories
    * @return an array list of search conditions
    */
   public ArrayList getSearchConditions(HashMap factories) {
      IMemento[] conditionChildren = memento.getChildren(KEY_CONDITION);
      ArrayList conditions = new ArrayList();
      for (int i = 0; i < conditionChildren.length; i++) {
         IMemento child = conditionChildren[i];
         // factories must map each saved factory class name to its factory; a missing entry leads
         // to a NullPointerException.
         conditions.add(((ISearchConditionFactory) factories.get(child
               .getString(SearchCondition.KEY_FACTORY)))
               .getSearchConditionInstance(child));
      }
      return conditions;
   }

   /**
    * get the id of the saved search
    * 
    * @return the id of the saved search
    */
   public String getId() {
      return id;
   }

   /**
    * get the id of the search factory
    * 
    * @return the id of the search factory
    */
   public String getFactoryId() {
      return FACTORY_ID;
   }

   /**
    * see if the search has been modified since last saving
    * 
    * @return true if it has been modified
    */
   public boolean isDirty() {
      return isDirty;
   }

   /**
    * indicate if the saved search has been modified and needs to be saved
    * 
    * @param value
    *           true if the saved search has been modified
    */
   public void setDirty(boolean value) {
      // Only a flag; nothing in this class saves when it is set.
      this.isDirty = value;
   }

   /**
    * @return all search scope ids referenced by this stored search
    */
   public String [] getLocationIDs() {
      // locations stays null for a search made with the first constructor until a location is
      // added.
      if(this.locations==null) {
         return new String[0];
      }
      return (String[])this.locations.toArray(new String[this.locations.size()]);
   }
   
   /**
    * @param newID
    *            add a given search scope id to the stored search
    */
   public void addLocationID(String newID) {
      // Updates both the list and the memento, so the added id is saved too; duplicate ids are not
      // checked.
      if(locations==null) {
         locations = new ArrayList();
      }
      locations.add(newID);
      IMemento child = memento.createChild("com.ibm.rcp.search.ui.row.scopes");
      child.putTextData(newID);
   }
}
