package com.ibm.rcp.propertybroker.internal.wire;

import com.ibm.rcp.propertybroker.wire.Wire;
import com.ibm.rcp.propertybroker.wire.WireController;
import com.ibm.rcp.propertybroker.wire.WireFactory;
import com.ibm.rcp.propertybroker.wire.WireType;

import java.math.BigInteger;

/**
 * Implementation of the WireFactory.
 * 
 */
public class WireFactoryImpl implements WireFactory { 

	/**
	 * 
	 * Creates a wire control object for the getting/setting attributes of this wire.
	 * 
	 * @return the created special properties wire control.
	 */
	public WireController createWire() {
		return new WireImpl();
	}

	/**
	 * 
	 * Creates an enabled wire control object for the getting/setting attributes of this wire,
	 * irrespective of the wire properties.
	 * 
	 * @return the created special properties wire control.
	 */
	public WireController createDynamicWire(String title, BigInteger ordinal, String sourcePropertyName, String targetPropertyName) { 
		// Built as DynamicWire so that isEnabled always returns true, whatever the broker has
		// recorded for this wire.
		WireImpl wicw = new DynamicWire();
		wicw.setTitle(title);
		wicw.setOrdinal(ordinal);
		// The type is fixed to PROPERTY_TO_ACTION_WIRE. The last argument becomes the target name
		// whatever it names.
		wicw.setType(WireType.PROPERTY_TO_ACTION_WIRE);
		// setSourceName, setTargetName and setType each rebuild the derived id. Once the last of
		// them runs, the id covers all three.
		wicw.setSourceName(sourcePropertyName);
		wicw.setTargetName(targetPropertyName);
		return wicw;
	}

	/**
	 * Creates a wire control object for the getting/setting attributes of the wire.
	 * 
	 * @return the created wire control object
	 */
	public WireController createPropertyToActionWire(String title,
			BigInteger ordinal, String sourcePropertyName,
			String targetActionName) {
		WireImpl wicw = new WireImpl();
		wicw.setTitle(title);
		wicw.setOrdinal(ordinal);
		wicw.setType(WireType.PROPERTY_TO_ACTION_WIRE);
		wicw.setSourceName(sourcePropertyName);
		wicw.setTargetName(targetActionName);
		return wicw;
	}

	/**
	 * Creates an action to action wire control object.
	 * 
	 * @return created action to action special properties wire control object.
	 */
	public WireController createActionToActionWire(String title,
			BigInteger ordinal, String sourceActionName, String targetActionName) {
		WireImpl wirecontrolwire = new WireImpl();
		wirecontrolwire.setTitle(title);
		wirecontrolwire.setOrdinal(ordinal);
		wirecontrolwire.setType(WireType.ACTION_TO_ACTION_WIRE);
		wirecontrolwire.setSourceName(sourceActionName);
		wirecontrolwire.setTargetName(targetActionName);
		
		return wirecontrolwire;
	}

	/**
	 * 
	 * Create a copy of wire controller object.
	 * 
	 * @param source the wire to copy
	 * @param newsourceentityid source entity id for the copy, or null to keep the original
	 * @param newtargetentityid target entity id for the copy, or null to keep the original
	 * @return the copied wire
	 */
	public WireController copy(Wire source, String newsourceentityid, String newtargetentityid) { 
		// The copy is always a plain WireImpl, even when the source is a DynamicWire. Its enabled
		// state therefore comes from the broker.
		WireImpl wire = new WireImpl();
		// Fields are assigned directly, without the setters, so the id is built only once, by
		// setID after every part is in place.
		wire.title= source.getTitle() ;
		wire.sourceName= source.getSourceName() ;
		wire.sourceParam= source.getSourceParam() ;
		wire.targetName= source.getTargetName() ;
		wire.targetParam= source.getTargetParam();
		wire.sourceentityid= newsourceentityid != null ? newsourceentityid : source.getSourceEntityId() ;
		wire.targetentityid= newtargetentityid != null ? newtargetentityid : source.getTargetEntityId()  ;
		wire.type= source.getType() ;
		wire.setOrdinal(source.getOrdinal());
		wire.setTitle(source.getTitle());
		wire.setOwnerId(source.getOwnerId());
		// The id is derived from the copied type, names and entity ids. Passing new entity ids
		// therefore gives the copy an id different from the source's. Constant parameters, the
		// cross-page flag and an id set through setId are not carried over.
		wire.setID();
		return wire;
	}
	
}
