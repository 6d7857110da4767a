/*
 * Captures a component into an ARGB BufferedImage and either saves it as PNG through a file dialog
 * or shows it in a preview frame with save, print and close buttons. get paints the component with
 * print under the AWT tree lock; save and preview both start from that image, and the preview's
 * print button hands it to FoePrinter in landscape.
 */
package de.velrovia.common.gui;

import de.velrovia.common.gui.layout.MinimumLayout;
import de.velrovia.common.io.FileDialog;
import de.velrovia.common.util.FoeErrorHandler;
import de.velrovia.common.util.FoeText;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class Snapshot {

  private Snapshot() {
  }

  public static void save(Component source, final File dir) {
    save(get(source), source, dir);
  }

  protected static void save(final BufferedImage image, final Component source, final File dir) {
    // The dialog offers the png extension and is parented on the source; when it returns null
    // nothing is written.
    File file = FileDialog.save(dir, null, new String[]{"png"}, source);
    if (file != null) {
      try {
        ImageIO.write(image, "PNG", file);
      } catch (IOException ioe) {
        // Write errors are shown to the user instead of being thrown to the caller.
        FoeErrorHandler.showError(ioe);
      }
    }
  }

  public static void preview(Component source, final File dir) {
    final BufferedImage image = get(source);
    final JFrame frame = new JFrame(FoeText.get("gui.SnapShotPreview"));
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    // The image is stretched to the component's size inside its insets over white; its preferred
    // size is the image size, so pack fits the frame to it.
    frame.getContentPane().add(new JComponent() {

      protected void paintComponent(Graphics g) {
        Insets ins = getInsets();
        g.drawImage(image, ins.left, ins.bottom,
            getWidth() - (ins.left + ins.right), getHeight() - (ins.top + ins.bottom),
            0, 0, image.getWidth(), image.getHeight(), Color.WHITE, this);
      }

      public Dimension getPreferredSize() {
        return new Dimension(image.getWidth(), image.getHeight());
      }
    }, "Center");
    JButton save = new JButton(new AbstractAction(FoeText.get("gui.io.save")) {

      public void actionPerformed(ActionEvent e) {
        // Saving from the preview uses the preview frame as the dialog parent.
        save(image, frame, dir);
      }
    });
    JButton print = new JButton(new AbstractAction(FoeText.get("gui.Print")) {

      public void actionPerformed(ActionEvent e) {
        FoePrinter.print(image, FoePrinter.LANDSCAPE);
      }
    });
    JButton close = new JButton(new AbstractAction(FoeText.get("gui.Close")) {

      public void actionPerformed(ActionEvent e) {
        frame.setVisible(false);
        frame.dispose();
      }
    });
    JPanel button = new JPanel(new MinimumLayout());
    button.add(save);
    button.add(print);
    button.add(close);
    frame.getContentPane().add(button, "North");
    frame.pack();
    frame.setVisible(true);
  }

  public static BufferedImage get(Component source) {
    BufferedImage image;
    // Size and painting happen under the tree lock so the component tree cannot change between
    // reading the size and painting; a width or height of 0 makes BufferedImage throw
    // IllegalArgumentException.
    synchronized (source.getTreeLock()) {
      int width = source.getWidth(), height = source.getHeight();
      image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      Graphics g = image.getGraphics();
      source.print(g);
      g.dispose();
    }
    return image;
  }
}
