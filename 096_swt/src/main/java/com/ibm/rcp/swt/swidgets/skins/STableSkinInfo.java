package com.ibm.rcp.swt.swidgets.skins;

/**
 * This class provides all necessary information to draw the table widget.  
 */
public class STableSkinInfo extends AbstractSkinInfo {
	//parts

	/**
	 * The widget part representing a border.
	 */
	public static final int BORDER = 1;

	/**
	 * The widget part representing a border of an item.
	 */
	public static final int ITEM_BORDER = 2;

	/**
	 * The widget part representing a header border of an item.
	 */
	public static final int HEADER_ITEM_BORDER = 3;

	/**
	 * The widget part representing the header's border.
	 */
	public static final int HEADER_BORDER = 4;

	/**
	 * The widget part representing a margin border of an item.
	 */
	public static final int MARGIN_ITEM_BORDER = 5;

	/**
	 * The widget part representing a margin border of the header.
	 */
	public static final int MARGIN_HEADER_BORDER = 6;

	/**
	 * The widget part representing a margin border.
	 */
	public static final int MARGIN_BORDER = 7;

	/**
	 * The widget part representing the threading header's border.
	 */
	public static final int THREADING_HEADER_BORDER = 8;

	/**
	 * The widget part representing the threading border of an item.
	 */
	public static final int THREADING_ITEM_BORDER = 9;

	/**
	 * The widget part representing the threading bottom border.
	 */
	public static final int THREADING_BOTTOM_BORDER = 10;

	/**
	 * The widget part representing the threading area border of an item.
	 */
	public static final int THREADING_AREA_ITEM_BORDER = 11;

	/**
	 * The widget part representing the threading area header's border.
	 */
	public static final int THREADING_AREA_HEADER_BORDER = 12;

	/**
	 * The widget part representing the threading area bottom border.
	 */
	public static final int THREADING_AREA_BOTTOM_BORDER = 13;

	/**
	 * The widget part representing the background.
	 */
	public static final int BACKGROUND = 14;

	/**
	 * The widget part representing the background of an item.
	 */
	public static final int ITEM_BACKGROUND = 15;

	/**
	 * The widget part representing the background of the header.
	 */
	public static final int HEADER_BACKGROUND = 16;

	/**
	 * The widget part representing the background of the header's item.
	 */
	public static final int HEADER_ITEM_BACKGROUND = 17;

	/**
	 * The widget part representing the background of the margin.
	 */
	public static final int MARGIN_BACKGROUND = 18;

	/**
	 * The widget part representing the background of an item within the margin.
	 */
	public static final int MARGIN_ITEM_BACKGROUND = 19;

	/**
	 * The widget part representing the background of the header within the margin.
	 */
	public static final int MARGIN_HEADER_BACKGROUND = 20;

	/**
	 * The widget part representing the background of the threading header.
	 */
	public static final int THREADING_HEADER_BACKGROUND = 21;

	/**
	 * The widget part representing the threading bottom background.
	 */
	public static final int THREADING_BOTTOM_BACKGROUND = 22;

	/**
	 * The widget part representing the background of the threading item.
	 */
	public static final int THREADING_ITEM_BACKGROUND = 23;

	/**
	 * The widget part representing the shadow of the table.
	 */
	public static final int THREADING_SHADOW_BACKGROUND = 24;

	/**
	 * The widget part representing the text.
	 */
	public static final int TEXT = 25;

	/**
	 * The widget part representing the item text.
	 */
	public static final int ITEM_TEXT = 26;

	/**
	 * The widget part representing the items's header.
	 */
	public static final int HEADER_ITEM_TEXT = 27;

	/**
	 * The widget part representing image.
	 */
	public static final int IMAGE = 28;

	/**
	 * The widget part representing image of an item.
	 */
	public static final int ITEM_IMAGE = 29;

	/**
	 * The widget part representing the background of the title.
	 */
	public static final int TITLE_BACKGROUND = 30;

	/**
	 * The widget part representing the round background of the title.
	 */
	public static final int TITLE_BACKGROUND_ROUND = 31;

	/**
	 * The widget part representing the text of a title.
	 */
	public static final int TITLE_TEXT = 32;

	/**
	 * The widget part representing the image of the title.
	 */
	public static final int TITLE_IMAGE = 33;

	/**
	 * The widget part representing the text underline state.
	 */
	public static final int TITLE_TEXT_UNDERLINE = 46;

	/**
	 * The widget part representing the shadow of the background.
	 */
	public static final int SHADOW_BACKGROUND = 34;

	/**
	 * The widget part representing a round shadow of the background.
	 */
	public static final int SHADOW_BACKGROUND_ROUND = 35;

	/**
	 * The widget part reprenseting a round border.
	 */
	public static final int BORDER_ROUND = 36;

	/**
	 * The widget part representing a round gap.
	 */
	public static final int GAP_ROUND = 38;

	/**
	 * The widget part representing the round title gap.
	 */
	public static final int GAP_ROUND_TITLE = 39;

	/**
	 * The widget part representing the cell's border.
	 */
	public static final int CELL_BORDER = 40;

	/**
	 * The widget part representing the cell's background.
	 */
	public static final int CELL_BACKGROUND = 41;

	/**
	 * The widget part representing the bottom border of the item.
	 */
	public static final int ITEM_BORDER_BOTTOM = 42;

	/**
	 * The widget part representing the left border of the item header.
	 */
	public static final int HEADER_ITEM_BORDER_LEFT = 43;

	/**
	 * The widget part representing the right border of the item header.
	 */
	public static final int HEADER_ITEM_BORDER_RIGHT = 44;

	/**
	 * The widget part representing the margin.
	 */
	public static final int NORMAL_MARGIN = 45;

	/**
	 * The widget part representing the top border of an item.
	 */
	public static final int ITEM_BORDER_TOP = 47;

	/**
	 * The widget part representing a separator of an item.
	 */
	public static final int ITEM_SEPARATOR = 48;
	
	/**
	 * The widget part representing the cell's border without right.
	 */
	public static final int CELL_BORDER_WITHOUT_RIGHT = 49;
	
	/**
	 * The widget part representing the gutter's item border.
	 */
	public static final int GUTTER_ITEM_BORDER = 50;
	
	/**
	 * The widget part representing the representing the secondary selected state.
	 */
	public static final int SECONDARY_SELECTED = 51;
	
	/**
	 * The widget part representing the attachment.
	 */
	public static final int ATTACHMENT = 52;
	
	/**
	 * The widget part representing the strike through state for a cell text.
	 */
	public static final int CELL_TEXT_STRIKE_THROUGH = 53;
	
	/**
	 * The widget part representing the undeline's state for a cell text.
	 */
	public static final int CELL_TEXT_UNDERLINE = 54;
}
