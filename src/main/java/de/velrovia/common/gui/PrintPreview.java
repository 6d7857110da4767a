/*
 * Frame that renders the pages of a Printable into images and shows them as PagePreview panels in
 * a scrollable PreviewContainer. A toolbar offers printing, closing, a zoom box that rescales all
 * pages, and a spinner fixing how many pages sit side by side. Pages are rendered once in the
 * constructor at the default page format with the chosen orientation; the print button runs the
 * Printable again through a new PrinterJob.
 */
package de.velrovia.common.gui;

import de.velrovia.common.util.FoeErrorHandler;
import de.velrovia.common.util.FoeText;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PrintPreview extends JFrame {

  protected Printable myTarget;
  protected JComboBox myScaleBox;
  protected PreviewContainer myPreview;
  /**
   * A negative value keeps the default page orientation.
   */
  protected int myOrientation;

  public PrintPreview(Printable target) {
    this(target, FoeText.get("gui.PrintPreview"));
  }

  public PrintPreview(Printable target, String title) {
    this(target, title, -1);
  }

  public PrintPreview(Printable target, String title, int preferredOrientation) {
    super(title);
    myOrientation = preferredOrientation;
    setSize(800, 600);
    myTarget = target;
    JToolBar toolBar = new JToolBar();
    JButton print = new JButton(FoeText.get("gui.Print"));
    print.addActionListener(new PrintAction());
    toolBar.addSeparator();
    toolBar.add(print);
    toolBar.addSeparator();
    JButton close = new JButton(FoeText.get("gui.Close"));
    close.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        dispose();
      }
    });
    toolBar.add(close);
    // Zoom values are percentages; the box is editable, so typed text goes through the same
    // parsing in ScaleListener.
    String[] scales = {"10 %", "20 %", "25 %", "30 %", "40 %", "50 %",
        "60 %", "70 %", "80 %", "90 %", "100 %"};
    myScaleBox = new JComboBox(scales);
    // Selected before the listener is added, so it triggers no rescale; 80 % matches the scale the
    // pages are built with below.
    myScaleBox.setSelectedItem("80 %");
    myScaleBox.addActionListener(new ScaleListener());
    myScaleBox.setMaximumSize(myScaleBox.getPreferredSize());
    myScaleBox.setEditable(true);
    toolBar.addSeparator();
    toolBar.add(new JLabel(FoeText.get("gui.zoom")));
    toolBar.add(myScaleBox);
    toolBar.addSeparator();
    // Range 0 to 50: 0 lets the container choose columns from its width, any other value fixes
    // that many columns.
    JSpinner jsAbr = new JSpinner(new SpinnerNumberModel(0, 0, 50, 1));
    jsAbr.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent event) {
        int value = ((Number) ((JSpinner) event.getSource()).getValue()).intValue();
        Dimension matrix = null;
        if (value > 0)
          matrix = new Dimension(value, value);
        myPreview.setMatrix(matrix);
        myPreview.doLayout();
        // The container sits in the scroll pane's viewport, so the scroll pane two levels up is
        // validated to pick up the new preferred size.
        myPreview.getParent().getParent().validate();
      }
    });
    jsAbr.setMaximumSize(jsAbr.getPreferredSize());
    JLabel lblAbr = new JLabel(FoeText.get("gui.preview.abreast"));
    lblAbr.setLabelFor(jsAbr);
    toolBar.add(lblAbr);
    toolBar.add(jsAbr);
    getContentPane().add(toolBar, "North");
    myPreview = new PreviewContainer();
    PageFormat pf = PrinterJob.getPrinterJob().defaultPage();
    if (myOrientation >= 0)
      pf.setOrientation(myOrientation);
    // Each page image is a square as large as the longer page side, so it holds the page in either
    // orientation; PagePreview draws only the page's width by height from its corner.
    int pz = (int) Math.max(pf.getWidth(), pf.getHeight());
    int scale = 80, pageIndex = 0;
    try {
      // Pages are rendered from index 0 upward until the Printable answers anything other than
      // PAGE_EXISTS.
      while (pageIndex >= 0) {
        BufferedImage image = new BufferedImage(pz, pz, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.createGraphics();
        // A new TYPE_INT_RGB image starts black, so it is filled white first to look like paper.
        g.setColor(Color.white);
        g.fillRect(0, 0, pz, pz);
        if (target.print(g, pf, pageIndex) != Printable.PAGE_EXISTS) {
          pageIndex = -1;
          g.dispose();
          break;
        }
        g.dispose();
        PagePreview pagePreview = new PagePreview(pf.getWidth(), pf.getHeight(), scale, image);
        myPreview.add(pagePreview);
        pageIndex += 1;
      }
    } catch (PrinterException ex) {
      FoeErrorHandler.showError(ex);
    }
    JScrollPane scrollPane = new JScrollPane(myPreview);
    getContentPane().add(scrollPane, "Center");
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
  }

  /**
   * Prints with a fresh job and the stored orientation; if the dialog is cancelled the preview
   * stays open, after printing it is closed.
   */
  protected class PrintAction implements ActionListener {

    public void actionPerformed(ActionEvent event) {
      try {
        PrinterJob job = PrinterJob.getPrinterJob();
        PageFormat pf = job.defaultPage();
        if (myOrientation >= 0) pf.setOrientation(myOrientation);
        job.setPrintable(myTarget, pf);
        if (job.printDialog()) {
          PrintPreview.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          job.print();
          PrintPreview.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          dispose();
        }
      } catch (PrinterException ex) {
        PrintPreview.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        FoeErrorHandler.showError(ex);
      }
    }
  }

  protected class ScaleListener implements ActionListener {

    public void actionPerformed(final ActionEvent event) {
      // The pages are Swing components, so they are rescaled on the event dispatch thread.
      Runnable t = new Runnable() {
        public void run() {
          try {
            // Accepts text such as "75 %", "75%" or "75"; anything that is not an integer leaves
            // the scale unchanged.
            String percent = myScaleBox.getSelectedItem().toString();
            if (percent.endsWith("%")) {
              percent = percent.substring(0, percent.length() - 1);
            }
            percent = percent.trim();
            int scale;
            try {
              scale = Integer.parseInt(percent);
            } catch (NumberFormatException nfe) {
              return;
            }
            Component[] pages = myPreview.getComponents();
            for (int k = 0; k < pages.length; k++) {
              if (pages[k] instanceof PagePreview)
                ((PagePreview) pages[k]).setScale(scale);
            }
            // Rescaled pages change their preferred size, so the container is laid out again and
            // the scroll pane validated, as for the spinner.
            myPreview.doLayout();
            myPreview.getParent().getParent().validate();
          } catch (Throwable ex) {
            FoeErrorHandler.showError(ex);
          }
        }
      };
      SwingUtilities.invokeLater(t);
    }
  }
}
