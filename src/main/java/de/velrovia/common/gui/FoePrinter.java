/*
 * Prints an AWT component, or a BufferedImage wrapped in a component, as a single page scaled to
 * the printable area, or opens a PrintPreview of it. The static print and preview entry points run
 * on a new thread, show the wait cursor on the source and report failures through FoeErrorHandler.
 * Each builds a FoePrinter around the component, and that Printable answers only page 0; the ortho
 * flag chooses equal scaling on both axes instead of stretching to fill the page.
 */
package de.velrovia.common.gui;

import de.velrovia.common.util.FoeErrorHandler;
import de.velrovia.common.util.FoeText;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Locale;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.PageRanges;
import javax.swing.JComponent;

public class FoePrinter implements Printable {

  /**
   * Aliases of the PageFormat orientations; a negative orientation passed to print or preview
   * keeps the default page orientation.
   */
  public static final int PORTRAIT = PageFormat.PORTRAIT,
      LANDSCAPE = PageFormat.LANDSCAPE,
      REVERSE_LANDSCAPE = PageFormat.REVERSE_LANDSCAPE;

  /**
   * Drucke Component ohne Ausrichtungsauswahl
   */
  public static void print(Component source) {
    print(source, LANDSCAPE, false);
  }

  public static void print(Component source, boolean ortho) {
    print(source, LANDSCAPE, ortho);
  }

  public static void print(final Component source, final int orientation, final boolean ortho) {
    Thread t = new Thread() {
      public void run() {
        try {
          source.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          FoePrinter printer = new FoePrinter(source, ortho);
          PrinterJob job = PrinterJob.getPrinterJob();
          PageFormat pf = job.defaultPage();
          if (orientation >= 0)
            pf.setOrientation(orientation);
          job.setPrintable(printer, pf);
          PrintRequestAttributeSet attSet = new HashPrintRequestAttributeSet();
          // Preselects page 1 in the dialog, since the Printable produces only page 0.
          attSet.add(new PageRanges(1, 1));
          // A Frame or Dialog source names the print job after its title; other components add no
          // job name.
          if (source instanceof Frame)
            attSet.add(new JobName(((Frame) source).getTitle(), Locale.getDefault()));
          else if (source instanceof Dialog)
            attSet.add(new JobName(((Dialog) source).getTitle(), Locale.getDefault()));
          // Nothing is printed if the user cancels the dialog.
          if (job.printDialog(attSet)) {
            job.print(attSet);
          }
        } catch (Throwable ex) {
          FoeErrorHandler.showError(ex);
        }
        // Placed after the catch so the default cursor returns after success, cancel or error.
        source.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    };
    t.start();
  }

  /**
   * Zeige Vorschaufenster
   */
  public static void preview(final Component source) {
    preview(source, LANDSCAPE);
  }

  public static void preview(final Component source, final int orientation) {
    preview(source, orientation, false);
  }

  public static void preview(final Component source, final int orientation, final boolean ortho) {
    Thread t = new Thread() {
      public void run() {
        try {
          source.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          FoePrinter printer = new FoePrinter(source, ortho);
          (new PrintPreview(printer, FoeText.get("gui.PrintPreview"), orientation))
              .setVisible(true);
        } catch (Throwable ex) {
          FoeErrorHandler.showError(ex);
        }
        source.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    };
    t.start();
  }

  final Component myComponent;
  private final boolean myOrtho;

  protected FoePrinter(Component source, boolean ortho) {
    myComponent = source;
    myOrtho = ortho;
  }

  public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
    if (pageIndex != 0) {
      return Printable.NO_SUCH_PAGE;
    }
    Graphics2D g2 = (Graphics2D) g;
    double left = pf.getImageableX(), top = pf.getImageableY();
    double width = pf.getImageableWidth(), height = pf.getImageableHeight();
    // The factors map the component's pixel size onto the imageable area, e.g. a 1000 by 500
    // component on a 500 by 700 area gives sx 0.5 and sy 1.4.
    double sx = width / myComponent.getWidth(), sy = height / myComponent.getHeight();
    // With ortho both factors take the smaller value, 0.5 in that example, so the component keeps
    // its aspect ratio and still fits the page.
    if (myOrtho) {
      if (sx < sy)
        sy = sx;
      if (sy < sx)
        sx = sy;
    }
    g2.translate(left, top);
    g2.scale(sx, sy);
    try {
      // Component painting belongs on the event dispatch thread: on it the component paints
      // directly, otherwise invokeAndWait blocks this thread until painting ends; both paths hold
      // the AWT tree lock.
      if (EventQueue.isDispatchThread()) {
        synchronized (myComponent.getTreeLock()) {
          myComponent.print(g);
        }
      } else {
        EventQueue.invokeAndWait(new Runnable() {
          public void run() {
            synchronized (myComponent.getTreeLock()) {
              myComponent.print(g);
            }
          }
        });
      }
    } catch (Exception e2) {
      // A page that could not be painted is reported instead of printed blank.
      throw (PrinterException) new PrinterException(e2.toString()).initCause(e2);
    }
    return Printable.PAGE_EXISTS;
  }

  public static void print(final BufferedImage image, int orientation) {
    print(image, orientation, false);
  }

  public static void print(final BufferedImage image, int orientation, boolean ortho) {
    // The wrapper reports the image size as its width and height so print(Graphics, ...) scales
    // from the image's pixels; the image is drawn over white, which shows behind transparent
    // pixels.
    print(new JComponent() {

      public void print(Graphics g) {
        Insets ins = getInsets();
        g.drawImage(image, ins.left, ins.bottom,
            getWidth() - (ins.left + ins.right), getHeight() - (ins.top + ins.bottom),
            0, 0, image.getWidth(), image.getHeight(), Color.WHITE, this);
      }

      public int getWidth() {
        return image.getWidth();
      }

      public int getHeight() {
        return image.getHeight();
      }
    }, orientation, ortho);
  }
}
