package com.ibm.rcp.swt.swidgets.table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * A resource manager for the table class.
 * 
 */

public class TableResourceManager {

  /**
   * The colors hashtable.
   */
  private static final HashMap _colorMap = new HashMap();

  /**
   * The local lookup list.
   */
  private List _localColors = new ArrayList();

  /**
   * A reference resource manager.
   *
   */
  private static class ReferenceResource {
    /**
     * The resource.
     */
    Object _resource = null;

    /**
     * The reference Number
     */
    int _refNum = 1;

    /**
     * Constructor for a reference resource.
     *
     * @param r The base resource.
     */
    ReferenceResource(Object r) {
      _resource = r;
    }

    /**
     * Return the resource.
     *
     * @return The base resource.
     */
    Object getResource() {
      return _resource;
    }
  }

  /**
   * Create a new RGB color.
   *
   * @param d the RGB value.
   * @return the new Color.
   */
  public Color createColor(RGB d) {
    // Every call adds an entry, even for a repeated RGB, so the list holds one entry per reference
    // taken.
    _localColors.add(d);
    return allocateColor(d);
  }

  /**
   * Destroy an RGB color.
   *
   * @param d the RGB value.
   */
  public void destroyColor(RGB d) {
    // Removes a single matching entry, paired with a single deallocation.
    _localColors.remove(d);
    deallocateColor(d);
  }

  /**
   * Create a new Color based upon an RGB value.
   *
   * @param r the red value.
   * @param g the green value.
   * @param b the blue value.
   * @return the new Color.
   */
  public Color createColor(int r, int g, int b) {
    return createColor(new RGB(r, g, b));
  }

  /**
   * Destroy a color based upon an RGB value.
   *
   * @param r the red value.
   * @param g the green value.
   * @param b the blue value.
   */
  public void destroyColor(int r, int g, int b) {
    destroyColor(new RGB(r, g, b));
  }

  /**
   * Allocate a color and increment the reference count if the resource
   * already exists. It will allocate a new one if the resource
   * does not exist.
   *
   * @param d the RGB color to allocate.
   * @return a resourced allocated color.
   */
  protected Color allocateColor(RGB d) {

    // An existing color only gains a reference. A new color starts at a count of 1 and is created
    // on the default device.
    ReferenceResource ref = (ReferenceResource) _colorMap.get(d);
    Color resource;
    if (ref != null) {
      synchronized (ref) {
        ref._refNum++;
        resource = (Color) ref.getResource();
      }
    } else {
      resource = new Color(null, d);
      ref = new ReferenceResource(resource);
      _colorMap.put(d, ref);
    }
    return resource;
  }

  /**
   * deallocate an resource. It will decrement the reference count for this
   * resource. if the references count become 0, the resource will be
   * free. Otherwise, the resource is only reduced by 1.
   *
   * @param d the RGB resource.
   */
  protected void deallocateColor(RGB d) {
    ReferenceResource ref = (ReferenceResource) _colorMap.get(d);
    if (ref != null) {
      synchronized (ref) {
        ref._refNum--;
        // The color is disposed and unmapped when its count reaches 0. An RGB not in the map is
        // ignored.
        if (ref._refNum == 0) {
          Color r = (Color) ref.getResource();
          r.dispose();
          _colorMap.remove(d);
        }
      }
    }
  }

  /**
   * Dispose of all the associate resources for this widget.
   */
  public void dispose() {

    // Releases one reference per recorded entry, then empties the list.
    for (int i = 0; i < _localColors.size(); i++) {
      deallocateColor((RGB) _localColors.get(i));
    }

    _localColors.removeAll(_localColors);
  }
}
