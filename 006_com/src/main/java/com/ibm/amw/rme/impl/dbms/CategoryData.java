package com.ibm.amw.rme.impl.dbms;

import com.ibm.amw.rme.Copyright;

/**
 * Class that contain the data about category, values and time 
 * used to compare the category-values with a condition like:
 *  app = 'packager', cpu > 30 etc..
 * 
 * 
 */
public class CategoryData {
	
	/**
	 * CategoryData Constructor
	 * 
	 * @param cid category id
	 * @param iid indication instance id
	 * @param rmid ResourceManager id
	 * @param categoryValue value for the category
	 * @param time timestamp
	 * @param whflag
	 */
	public CategoryData(int cid, int iid,int rmid, String categoryValue, long time, int whflag){
		// All fields are set only here and exposed through getters alone, so an instance does not
		// change after construction.
		CID=cid;
		IID=iid;
		RMID=rmid;
		this.categoryValue=categoryValue;
		this.time=time;
		// whflag is stored and returned unchanged, and this class gives it no meaning.
		this.whflag=whflag;
	}

	/**
	 * The category id.
	 */	
	public int getCid() {
		return CID;
	}

	/**
	 * The indication instance id.
	 */	
	public int getIid() {
		return IID;
	}

	/**
	 * The ResourceManager id.
	 */	
	public int getRmid() {
		return RMID;
	}

	
	/**
	 * The category value associted to the timestamp.
	 */	
	public String getCategoryValue() {
		return categoryValue;
	}

	/**
	 * The timestamp.
	 */	
	public long getTime() {
		return time;
	}

	/**
	 * The whflag
	 */	
	public int getWhFlag() {
		return whflag;
	}
	
	/**
	 * The toString method for debuggin
	 */	
	public String toString(){
		// Values are concatenated as they stand, so a null category value prints as null.
		StringBuffer result=new StringBuffer();
		
		result.append("{CID=" + getCid() + ", ");
		result.append("IID=" + getIid() + ", ");
		result.append("RMID=" + getRmid() + ", ");
		result.append("CategoryValue=" + getCategoryValue() + ", ");
		result.append("Time=" + getTime() + ", ");
		result.append("Whflag=" + getWhFlag() + "}");
		return result.toString();
	}
	
	// DATA ATTRIBUTES
	private final static String COPYRIGHT = Copyright.str;

	private int CID;
	private int IID;
	private int RMID;
	private String categoryValue;
	private long time;
	private int whflag;

}
