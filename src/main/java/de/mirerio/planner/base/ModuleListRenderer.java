/*
 * Draws each Module in a list as a small snapshot icon beside an HTML title and author line. The
 * first time a module is drawn, it is resized to 16 pixels per field, laid out, painted into an
 * image and then given back its old bounds; the icon is then cached per module. ModuleList drops
 * cache entries through removeFromCache when it deletes modules.
 */
package de.mirerio.planner.base;

import de.mirerio.planner.module.Module;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

/**
* Renderer to display a list of modules.
*/
public class ModuleListRenderer extends DefaultListCellRenderer {

  /** The size of the field. */
  protected static final int FIELD_SIZE = 16;
  
  /**
   * A HashMap, so lookups use the module's equals and hashCode, and equal modules share one icon.
   */
  protected Map<Module, ImageIcon> myIcons = new HashMap<Module, ImageIcon>();

  /**
   * Constructs the renderer.
   */
  public ModuleListRenderer() {
    super();
    setOpaque(true);
    setHorizontalTextPosition(LEFT);
    setHorizontalAlignment(LEFT);
  }
  
  @Override
  public Component getListCellRendererComponent(
          JList list,
          Object obj,
          int index,
          boolean isSelected,
          boolean cellHasFocus) {
    // The superclass call sets the selection colours and font before the icon and text are
    // replaced below.
    super.getListCellRendererComponent(list, obj, index, isSelected, cellHasFocus);
    if(obj instanceof Module) {
      Module m = (Module)obj;
      ImageIcon icon = myIcons.get(m);
      if(icon==null) {
        // Create image of module.
        Dimension newSize = m.getFieldSize();
        // For example, a module of 3 by 2 fields gives a 48 by 32 pixel image.
        newSize = new Dimension(newSize.width*FIELD_SIZE, newSize.height*FIELD_SIZE);
        // BufferedImage rejects a zero width or height, so an empty module still gets a 1 pixel
        // image.
        if(newSize.width==0) {
          newSize.width = 1;
        }
        if(newSize.height==0) {
          newSize.height = 1;
        }
        BufferedImage bi = new BufferedImage(newSize.width, newSize.height, BufferedImage.TYPE_INT_ARGB);
        Graphics g2d = bi.createGraphics();
        // Backup old bounds
        Rectangle bounds = m.getBounds();
        // Change bounds
        m.setBounds(0, 0, newSize.width, newSize.height);
        // The layout runs again at the new size so child parts fit the image before painting.
        m.doLayout();
        m.paint(g2d);
        // Dispose graphics
        g2d.dispose();
        // Restore old bounds
        m.setBounds(bounds);
        // Restoring the bounds and layout keeps the module's on-screen placement unchanged.
        m.doLayout();
        icon = new ImageIcon(bi);
        myIcons.put(m, icon);
      }
      setIcon(icon);
      // Set module title / author
      setText("<html><p style=\"text-align:center\">" + m.getTitle() + "<br><i>(" + m.getAuthor() + ")</i></p></html>");
    }
    return this;
  }

  public void removeFromCache(Object obj) {
    myIcons.remove(obj);
  }
}
