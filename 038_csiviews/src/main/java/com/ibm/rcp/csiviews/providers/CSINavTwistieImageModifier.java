/*
 * Supplies the collapsed and expanded twistie images for navigator tree rows. For a NavigatorNode
 * it reads the OutlineEntry's CLOSE or OPEN icon key. It then looks up the image cached in
 * _imageMap under that key's unique id. If the entry counts as expandable, it returns that image
 * scaled to the plugin icon size. In every other case it returns the "Transperant" image from the
 * plugin's image registry.
 */
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.keys.ISharedImageKey;
import com.ibm.csi.types.IconType;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.OutlineEntryType;
import com.ibm.rcp.csiviews.CSIViewsPlugin;
import com.ibm.rcp.csiviews.util.NavigatorNode;
import com.ibm.rcp.swt.swidgets.table.ITwistieImageModifier;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.graphics.Image;

public class CSINavTwistieImageModifier implements ITwistieImageModifier
{

  private static Logger _logger                = Logger.getLogger(CSINavTwistieImageModifier.class.getName(),
                                                   "com.ibm.rcp.csiviews.csiviews");

  /**
   * Only the accessors use this field and _sharedImageKey; the twistie methods read neither.
   */
  private Image         _image                 = null;
  private ISharedImageKey _sharedImageKey            = null;
  
  /**
   * Keyed by ISharedImageKey.getUniqueId(), not by the key object; an id with no image falls
   * through to the transparent image.
   */
  private Map _imageMap = new HashMap();

  public Image get_image()
  {
    return _image;
  }

  public ISharedImageKey get_sharedImageKey()
  {
    return _sharedImageKey;
  }

  public void set_image(Image image)
  {
    this._image = image;
  }

  public void set_sharedImageKey(ISharedImageKey imageKey)
  {
    this._sharedImageKey = imageKey;
  }

  /**
   * Example: a NONE entry with an empty child list fails the test, so it gets the transparent
   * image. A NONE entry with one child and a cached CLOSE image gets the scaled image. Any other
   * type with a non-null child list qualifies even when the list is empty.
   */
  public Image getCollapsedImage(Object element)
  {

    if (element instanceof NavigatorNode)
    {
      NavigatorNode node = (NavigatorNode) element;
      // The cast requires the node's item to be an OutlineEntry.
      OutlineEntry o = (OutlineEntry) node.getItem();

      ISharedImageKey sharedImgKey = (ISharedImageKey) o.getIcons().get(IconType.CLOSE);
      if(sharedImgKey != null){
      Image img = (Image) _imageMap.get(sharedImgKey.getUniqueId());
      if(img != null)
        if((o.getChildren() != null && (o.getType() != OutlineEntryType.NONE || o.getChildren().size() != 0))|| o.getType() == OutlineEntryType.FOLDER_TREE){
       
          // Scaled to a square of CSIViewsPlugin.iconSize on each side.
          return CSIViewsPlugin.scale(img, CSIViewsPlugin.iconSize, CSIViewsPlugin.iconSize);
        
        }
      }
      if((o.getChildren() != null && o.getChildren().size() > 0) || o.getType() == OutlineEntryType.FOLDER_TREE)
        return CSIViewsPlugin.getDefault().getImageRegistry().get("com.ibm.rcp.csiviews.Transperant");
     

    }
    // Elements that are not NavigatorNodes, and entries without a cached icon, get the same
    // registry image.
    return CSIViewsPlugin.getDefault().getImageRegistry().get("com.ibm.rcp.csiviews.Transperant");

  }

  /**
   * Works like getCollapsedImage but uses the OPEN icon.
   */
  public Image getExpandedImage(Object element)
  {
    if (element instanceof NavigatorNode)
    {
      NavigatorNode node = (NavigatorNode) element;
      OutlineEntry o = (OutlineEntry) node.getItem();      
      ISharedImageKey sharedImgKey = (ISharedImageKey) o.getIcons().get(IconType.OPEN);
      if( sharedImgKey != null){
      Image img = (Image) _imageMap.get(sharedImgKey.getUniqueId());
      if( img != null)
        if ((o.getChildren() != null && (o.getType() != OutlineEntryType.NONE|| o.getChildren().size() != 0)) || o.getType() == OutlineEntryType.FOLDER_TREE)
        {

           return CSIViewsPlugin.scale(img, CSIViewsPlugin.iconSize, CSIViewsPlugin.iconSize);
        }
      }
      if((o.getChildren() != null && o.getChildren().size() > 0) || o.getType() == OutlineEntryType.FOLDER_TREE)
      return CSIViewsPlugin.getDefault().getImageRegistry().get("com.ibm.rcp.csiviews.Transperant");
    }
    return CSIViewsPlugin.getDefault().getImageRegistry().get("com.ibm.rcp.csiviews.Transperant");

  }

  private void debugln(String line)
  {
    String source = this.getClass().getName();
    _logger.finest(source + line);
  }

  private boolean isdebug()
  {
    return _logger.isLoggable(Level.FINEST);
  }

  public Map get_imageMap()
  {
    return _imageMap;
  }

  /**
   * Stores the caller's map by reference, so later changes to that map affect lookups here.
   */
  public void set_imageMap(Map _imageMap)
  {
    this._imageMap = _imageMap;
  }
}
