package com.ibm.collaboration.realtime;

/**
 * The PresentityKey class represents the user identification data. Key can be
 * used as an identifier of a presentity in collections.
 */
public class PresentityKey
{
	/**
	 * Must not be null: hashCode calls _id.hashCode(), and equals calls getId().equals on the
	 * other key.
	 */
	private String _id;

	private boolean _isExternalUser = false;
	
	private boolean _isAnonymousUser = false;
	
	/**
	 * Defaults to empty, so keys built without a community still compare by community name without
	 * a null check.
	 */
	private String _communityName = "";

	public PresentityKey(String uid)
	{
		_id = uid;
	}

	public PresentityKey(String uid, boolean isExternalUser)
	{
		this(uid);
		_isExternalUser = isExternalUser;
	}
	
	/**
	 * Creates a PresentityKey to represent the community user
	 * @param uid The uid for the user.
	 * @param communityName The community name.
	 * @param isExternalUser True if it's an external user.
	 */
	public PresentityKey(String uid, String communityName, boolean isExternalUser)
	{
		this(uid);
		_isExternalUser = isExternalUser;
		_communityName = communityName;
	}
	
	/**
	 * Creates a PresentityKey to represent the community user
	 * @param uid The uid for the user.
	 * @param communityName The community name.
	 * @param isExternalUser True if it's an external user.
	 * @param isAnonymous True if the user is a community anonymous user.
	 */
	public PresentityKey(String uid, String communityName, boolean isExternalUser, boolean isAnonymous)
	{
		this(uid,communityName, isExternalUser);
		_isAnonymousUser = isAnonymous;
	}
	
	/**
	 * Gets the community name. This value is the community name if the
	 * PresentityKey was created for a community user. Otherwise it is the
	 * empty string.
	 * @return The communityName
	 */
	public String getCommunityName()
	{
		return _communityName;
	}

	/**
	 * The id of the user that this PresentityKey represents.
	 * @return The id.
	 */	
	public String getId()
	{
		return _id;
	}

	public boolean isExternalUser()
	{
		return _isExternalUser;
	}
	
	/**
	 * Indicates if the PresentityKey represents an anonymous community user.
	 * @return True if the PresentityKey represents an anonymous community user.
	 */
	public boolean isAnonymousUser()
	{
		return _isAnonymousUser;
	}

	/**
	 * Indicates if the object passed in is equivalent to this object. 
	 * @param other A PresentityKey. The obj is equivalent to this object if it is
	 * of type PresentityKey and both the _id and the _communityName fields are
	 * equivalent to those of this PresentityKey.
	 * @return True if the param is equal to this object.
	 */
	public boolean equals(Object other)
	{
		boolean isEqual = false;

		if ( other instanceof PresentityKey )
		{
			PresentityKey otherKey = (PresentityKey) other;
			// Only the id and the community name take part. Keys that differ only in the external
			// or anonymous flags are equal.
			isEqual = otherKey.getId().equals(_id) && (otherKey.getCommunityName() == null ? _communityName == null : otherKey.getCommunityName().equals(_communityName));		
		}

		return isEqual;
	}

	/**
	 * Produces a hash code for this PresentityKey.
	 * @return A hashCode for this PresentityKey so that it can be used as a key in a Collection.
	 */
	public int hashCode()
	{
		// Uses the same fields as equals, so equal keys hash alike. Example: hash = (17 * 37 +
		// id.hashCode()) * 37 + communityName.hashCode().
		int hash = 17;
		hash = (hash * 37) + _id.hashCode();
		if ( _communityName != null )
		{
			hash = (hash * 37) + _communityName.hashCode();
		}
		return hash;
	}

	/**
	 * Prints only the id, so keys from different communities can print the same text.
	 */
	public String toString()
	{
		return _id;
	}
}
