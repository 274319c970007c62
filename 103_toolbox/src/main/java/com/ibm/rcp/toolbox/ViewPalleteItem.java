package com.ibm.rcp.toolbox;

/**
 * 
 * The class ViewPalleteItem is an abstract class which can be
 * extended to define view tools.
 * 
 */


public abstract class ViewPalleteItem extends PalleteItem implements IViewPalleteItem{
	
	/**
	 * Constructs a new ViewPalleteItem with the given id, name, description and image
	 * 
	 * @param id The id for a pallete item
	 * @param name The 'user displayable' name of the viewpallete item
	 * @param description The description of the item
	 * @param image The path to an image
	 */
	public ViewPalleteItem(String id, String name, String description, String image){
		// All four values go to PalleteItem unchanged. This class adds no state of its own.
		super(id,name,description,image);
	}
	
	/**
	 * Constructs a new ViewPalleteItem
	 */
	protected ViewPalleteItem() {
		
	}
	
}
