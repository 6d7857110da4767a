package de.mirerio.planner.base;

import de.velrovia.common.gui.StatusBar;
import de.velrovia.common.gui.layout.MinGridLayout;
import de.velrovia.common.gui.layout.RowLayout;
import de.velrovia.common.physics.Value;
import de.velrovia.common.util.FoeErrorHandler;
import de.velrovia.common.util.FoeText;
import de.mirerio.planner.module.Module;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.Size2DSyntax;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Print the mirerio grid
 * 
 */
public class MirerioPrinter implements Printable {

    /**
     * the mirerio to print
     */
    protected Mirerio myMirerio;

    /**
     * the view for the mirerio
     */
    protected MirerioView myView;

    /**
     * the size of the poster (number pages in x and y direction)
     */
    protected Dimension myPosterSize;

    /**
     * the image for the print preview
     */
    protected BufferedImage myPreviewImage;

    /**
     * the dialog for the print preview
     */
    protected JDialog myPreview;

    /**
     * the panel with the print preview
     */
    protected JPanel myPanel;

    /**
     * select the zoom value for the preview
     */
    protected JComboBox myZoom;

    /**
     * the print configuration object
     */
    protected PrinterJob myPrinterJob;

    /**
     * the parameter for the print job
     */
    protected PrintRequestAttributeSet myAttributeSet;

    /**
     * create a new MirerioPrinter
     * 
     * @param view
     *            handle the current mirerio
     */
    public MirerioPrinter(MirerioView view) {
        myView = view;
        myPrinterJob = PrinterJob.getPrinterJob();
        myAttributeSet = new HashPrintRequestAttributeSet();
        // The attribute set starts as A4 with the printable area of the default page.
        fill(myAttributeSet, myPrinterJob.defaultPage());
        // The printer job calls back print(Graphics, PageFormat, int) for each page.
        myPrinterJob.setPrintable(this);
        JFrame parent = (JFrame) SwingUtilities.getRoot(myView.getView());
        myPreview = new JDialog(parent, FoeText.get("gui.printpreview"),
                Dialog.ModalityType.APPLICATION_MODAL);
        myPreview.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        myPanel = new JPanel();
        JScrollPane sp = new JScrollPane(myPanel);
        myPreview.getContentPane().add(sp);
        myPreview.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                myPreviewImage = null;
                myPanel.removeAll();
                // Closing drops the image and the page components so that their memory can be
                // freed.
                System.gc();
            }
        });
        JToolBar toolBar = new JToolBar();
        toolBar.setLayout(new RowLayout(5));
        myPreview.getContentPane().add(toolBar, BorderLayout.NORTH);
        toolBar.add(new JButton(new AbstractAction(FoeText.get("gui.Print")) {
            public void actionPerformed(ActionEvent event) {
                myPosterSize = calculatePosterSize(myPreviewImage,
                        myAttributeSet);
                // The range has to cover every page before printDialog opens. A 3 x 2 poster gives
                // pages 1 to 6.
                myAttributeSet.add(new PageRanges(1, myPosterSize.width
                        * myPosterSize.height));
                // printDialog returns false on cancel, and the preview then stays open. On accept
                // the dialog is disposed before printing starts.
                if (myPrinterJob.printDialog(myAttributeSet)) {
                    myPreview.dispose();
                    // Printing runs on its own thread so the event thread is not held while pages
                    // are rendered.
                    doPrint();
                }
            }
        }));
        toolBar.addSeparator();
        toolBar.add(new JButton(new AbstractAction(FoeText.get("gui.Close")) {
            public void actionPerformed(ActionEvent event) {
                myPreview.dispose();
            }
        }));
        toolBar.addSeparator();
        toolBar.add(new JButton(new AbstractAction(
                FoeText.get("gui.print.pageSize")) {
            public void actionPerformed(ActionEvent event) {
                myPrinterJob.pageDialog(myAttributeSet);
                // pageDialog may change myAttributeSet, so the pages are rebuilt to show the new
                // sheet and print area.
                createPreview();
            }
        }));
        myZoom = new JComboBox(new Value[] { new Value("10 %"),
                new Value("20 %"), new Value("25 %"), new Value("30 %"),
                new Value("33 %"), new Value("40 %"), new Value("50 %"),
                new Value("60 %"), new Value("67 %"), new Value("70 %"),
                new Value("75 %"), new Value("80 %"), new Value("90 %"),
                new Value("100 %") });
        myZoom.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                createPreview();
            }
        });
        toolBar.addSeparator();
        toolBar.add(new JLabel(FoeText.get("gui.zoom")));
        toolBar.add(myZoom);
        toolBar.addSeparator();

    }

    /**
     * create print preview
     */
    public void print() {
        Thread thread = new Thread() {
            public void run() {
                myView.setCursor(true);
                try {
                    // setPrintSize, the preview and doPrint all use myMirerio, so it has to be
                    // set before them.
                    myMirerio = myView.getMirerio().clone();
                    setPrintSize();
                    createPreviewImage();
                    // The image stays null when the plan has zero width or height, for example
                    // when setPrintSize found no grid. In that case no preview is shown.
                    if (myPreviewImage != null) {
                        createPreview();
                        myPreview.setSize(800, 600);
                        myPreview.setVisible(true);
                    }
                } catch (Throwable t) {
                    FoeErrorHandler.showError(t);
                }
                // setVisible on the modal dialog blocks this thread until the dialog is hidden.
                // The image is dropped only after that, and also when setup failed.
                myPreviewImage = null;
                myView.setCursor(false);
            }
        };
        thread.start();
    }

    /**
     * do the real printing
     */
    protected void doPrint() {
        Thread thread = new Thread() {
            public void run() {
                try {
                    myPrinterJob.print(myAttributeSet);
                    // Statistics are printed after the plan with the same attributes and print
                    // service.
                    Statistics stat = new Statistics(myMirerio);
                    // Laid out as in the Statistics dialog, with the column header in its scroll
                    // pane, since a table without a size prints nothing.
                    stat.getView().addNotify();
                    stat.getView().setSize(stat.getView().getPreferredSize());
                    doLayout(stat.getView());
                    stat.print(myAttributeSet, myPrinterJob.getPrintService());
                    StatusBar.setReady();
                } catch (Exception e) {
                    FoeErrorHandler.showError(e);
                }
            }
        };
        thread.start();
    }

    /**
     * create the preview out of the preview image
     */
    protected void createPreview() {
        // Pages from the previous zoom or page size are removed before the new set is added.
        myPanel.removeAll();
        Value zoomValue = (Value) myZoom.getSelectedItem();
        // With no selection, the first entry, the smallest zoom, is used.
        if (zoomValue == null) {
            zoomValue = (Value) myZoom.getItemAt(0);
        }
        Dimension size = calculatePosterSize(myPreviewImage, myAttributeSet);
        myPanel.setLayout(new MinGridLayout(size.width, size.height, 10, 10));
        for (int i = 0; i < size.height; i++) {
            for (int j = 0; j < size.width; j++) {
                myPanel.add(new Page(new Point(j, i), myPreviewImage,
                        myAttributeSet, zoomValue.getBaseValue()), new Point(j,
                        i));
            }
        }
        myPreview.invalidate();
        myPreview.validate();
        myPanel.repaint(0);
    }

    /**
     * fill the attribute set with suitable values
     * 
     * @param attributes
     *            the attribute set to fill
     * @param pageFormat
     *            the page format with the preferred parameters
     */
    protected static void fill(PrintRequestAttributeSet attributes,
            PageFormat pageFormat) {
        attributes.add(MediaSizeName.ISO_A4);
        // PageFormat measures in points (1/72 inch), and MediaPrintableArea is given here in
        // inches. An imageable X of 72 becomes 1.0 inch.
        attributes.add(new MediaPrintableArea((float) pageFormat
                .getImageableX() / 72.0f,
                (float) pageFormat.getImageableY() / 72.0f,
                (float) pageFormat.getImageableWidth() / 72.0f,
                (float) pageFormat.getImageableHeight() / 72.0f, Size2DSyntax.INCH));
    }

    /**
     * calculate needed size for plan
     */
    protected void setPrintSize() {
        Dimension d = myMirerio.getGridSize();
        // Without a usable grid the plan keeps its current size, and createPreviewImage then
        // decides whether there is anything to print.
        if ((d == null) || (d.width == 0) || (d.height == 0)) {
            // no size found
            return;
        }

        double maxSize = 0d;
        for (Module m : myMirerio.getModules()) {
            double ms = m.computePrintGridWidth(8.0f);
            if (!Double.isInfinite(ms)) {
                // ms == ms is false only for NaN, so NaN widths are skipped along with infinite
                // ones and values below 1.
                if (ms == ms) {
                    if (ms >= 1) {
                        if (maxSize < ms) {
                            maxSize = ms;
                        }
                    }
                }
            }
        }
        d = new Dimension(d);
        // Each grid cell is scaled by the widest module's print width plus one. For example, a 10
        // x 5 grid with maxSize 3.0 becomes 40 x 20. If no module gives a usable width, maxSize
        // stays 0 and the factor is 1.
        d.width = (int) (d.width * (maxSize + 1));
        d.height = (int) (d.height * (maxSize + 1));
        myMirerio.setPreferredSize(d);
        myMirerio.setSize(d);

        // Setting the size does not place the children. Laying out the whole tree gives every
        // component its bounds before print() draws them.
        doLayout(myMirerio);
    }

    /**
     * layout all components, needed before printing
     * 
     * @param comp
     *            parent component
     */
    protected void doLayout(Component comp) {
        comp.doLayout();
        // The recursion reaches every nested container, not just the direct children.
        if (comp instanceof Container) {
            Component[] components = ((Container) comp).getComponents();
            for (Component component : components) {
                doLayout(component);
            }
        }
    }

    /**
     * create the image for the preview
     */
    protected void createPreviewImage() {
        int width = myMirerio.getWidth();
        int height = myMirerio.getHeight();
        // A zero width or height cannot make a BufferedImage, so myPreviewImage is left unchanged.
        if ((width == 0) || (height == 0)) {
            return;
        }

        myPreviewImage = new BufferedImage(width, height,
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = myPreviewImage.createGraphics();
        myMirerio.print(g2d);
        g2d.dispose();
    }

    /**
     * call back function for the print method
     * 
     * @see java.awt.print.Printable#print(java.awt.Graphics,
     *      java.awt.print.PageFormat, int)
     */
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {

        Dimension gridSize = myMirerio.getGridSize();
        if ((gridSize == null) || (gridSize.width == 0)
                || (gridSize.height == 0)) {
            // no grid defined!
            return Printable.NO_SUCH_PAGE;
        }

        int planX = myMirerio.getWidth();
        int planY = myMirerio.getHeight();

        if ((planX == 0) || (planY == 0)) {
            // still layouting?
            return Printable.NO_SUCH_PAGE;
        }

        int pageX0 = (int) pageFormat.getImageableX();
        int pageY0 = (int) pageFormat.getImageableY();

        int pageX = (int) pageFormat.getImageableWidth();
        int pageY = (int) pageFormat.getImageableHeight();

        // number of pages in x direction
        int pagesX = (int) Math.ceil(planX / (double) pageX);
        // At least one page is printed in each direction.
        pagesX = Math.max(pagesX, 1);

        // number of pages in y direction
        int pagesY = (int) Math.ceil(planY / (double) pageY);
        pagesY = Math.max(pagesY, 1);

        // total number of pages
        int pages = pagesX * pagesY;

        // Returning NO_SUCH_PAGE ends the print job, and this is where the status bar is reset
        // after the last page.
        if (pageIndex >= pages) {
            // print completed
            StatusBar.setReady();
            return Printable.NO_SUCH_PAGE;
        }

        StatusBar.setMaximum(pages);
        StatusBar.setValue(pageIndex);

        // x index of the real page
        int indexX = pageIndex % pagesX;

        // y index of the real page
        int indexY = pageIndex / pagesX;

        // x start position of the plan grid
        int startX = indexX * pageX;

        // y start position of the plan grid
        int startY = indexY * pageY;

        // Translate first so that plan point (startX, startY) lands on the imageable origin. The
        // clip set next is then in plan coordinates and cuts out exactly this page's tile.
        graphics.translate(-startX + pageX0, -startY + pageY0);
        graphics.setClip(startX, startY, pageX, pageY);
        myMirerio.print(graphics);

        graphics.setColor(Color.LIGHT_GRAY);
        // The page frame is drawn after the plan so that it lies on top.
        graphics.drawRect(startX, startY, pageX, pageY);

        return Printable.PAGE_EXISTS;
    }

    /**
     * calculate the size of the poster (the number of pages)
     * 
     * @param image
     *            image that is printed
     * @param attributeSet
     *            the attribute set for this printing
     * @return the number of pages
     */
    public static Dimension calculatePosterSize(BufferedImage image,
            PrintRequestAttributeSet attributeSet) {
        // calculate the print area
        Rectangle printArea = calculatePrintArea(attributeSet);
        double printWidth = printArea.getWidth();
        double printHeight = printArea.getHeight();

        // determine number of pages in each direction
        // number of pages in x direction
        int pagesX = (int) Math.ceil(image.getWidth() / printWidth);
        // One preview image pixel is drawn per point on paper, so image pixels and the print area
        // in points share a unit. A 1200 pixel wide image on a 468 point area needs 3 pages.
        pagesX = Math.max(pagesX, 1);

        // number of pages in y direction
        int pagesY = (int) Math.ceil(image.getHeight() / printHeight);
        pagesY = Math.max(pagesY, 1);

        return new Dimension(pagesX, pagesY);

    }

    /**
     * calculate the media size (sheet size) for the printing in pixels
     * 
     * @param attributeSet
     *            the attribute set of the current print job
     * @return the size of the sheet
     */
    public static Dimension calculateMediaSize(
            PrintRequestAttributeSet attributeSet) {
        MediaSize mediaSize = (MediaSize) attributeSet.get(MediaSize.class);
        if (mediaSize == null) {
            // If no explicit MediaSize is set, the size is looked up from the media name. fill
            // always sets ISO A4 as the media, which also stands for a tray chosen instead.
            Media media = (Media) attributeSet.get(Media.class);
            mediaSize = MediaSize.getMediaSizeForName(media instanceof MediaSizeName
                    ? (MediaSizeName) media : MediaSizeName.ISO_A4);
        }

        Dimension result = new Dimension(inchToPixel(mediaSize.getX(Size2DSyntax.INCH)),
                inchToPixel(mediaSize.getY(Size2DSyntax.INCH)));

        OrientationRequested orientation = (OrientationRequested) attributeSet
                .get(OrientationRequested.class);
        // Landscape turns the sheet, so the media width and height are swapped.
        if (OrientationRequested.LANDSCAPE.equals(orientation)) {
            result = new Dimension(result.height, result.width);
        }
        return result;
    }

    /**
     * calculate the print area in pixels
     * 
     * @param attributeSet
     *            the attribute set for the current print
     * @return rectangle with the print area
     */
    public static Rectangle calculatePrintArea(
            PrintRequestAttributeSet attributeSet) {
        // printable area in inches
        MediaPrintableArea printableArea = (MediaPrintableArea) attributeSet
                .get(MediaPrintableArea.class);
        Rectangle result = new Rectangle(inchToPixel(printableArea.getX(Size2DSyntax.INCH)),
                inchToPixel(printableArea.getY(Size2DSyntax.INCH)),
                inchToPixel(printableArea.getWidth(Size2DSyntax.INCH)),
                inchToPixel(printableArea.getHeight(Size2DSyntax.INCH)));

        OrientationRequested orientation = (OrientationRequested) attributeSet
                .get(OrientationRequested.class);
        if (OrientationRequested.LANDSCAPE.equals(orientation)) {
            // Landscape swaps the axes of the printable area, so 468 x 648 becomes 648 x 468, with
            // x and y swapped to match.
            result = new Rectangle(result.y, result.x, result.height,
                    result.width);
        }

        return result;
    }

    /**
     * inches into pixels
     * 
     * @param dimension
     *            size in inches
     * @return size in pixels
     */
    protected static int inchToPixel(double dimension) {
        // Inverse of the conversion in fill, at 72 points per inch. 8.27 inches gives 595.
        return (int) (dimension * 72.0);
    }

    /**
     * component representing one page
     * 
     * 
     */
    protected static class Page extends JComponent {

        /**
         * the position of the page on the poster
         */
        protected Point myPosition;

        /**
         * the print area without the sheet margins
         */
        protected Rectangle myPrintArea;

        /**
         * the sheet size in pixel
         */
        protected Dimension myPageSize;

        /**
         * the image
         */
        protected BufferedImage myImage;

        /**
         * create new page
         * 
         * @param position
         *            the position of the page on the poster
         * @param image
         *            the image
         * @param attributeSet
         *            the attribute set
         * @param zoom
         *            the zoom of the Page (only zoom out)
         */
        public Page(Point position, BufferedImage image,
                PrintRequestAttributeSet attributeSet, double zoom) {
            setBackground(Color.WHITE);
            myPosition = position;
            myImage = image;
            calculate(attributeSet);
            setZoom(zoom);
        }

        /**
         * calculate the print area and page size relatively to the printarea
         * 
         * @param attributeSet
         *            the attributeSet for this print job
         */
        protected void calculate(PrintRequestAttributeSet attributeSet) {
            myPageSize = calculateMediaSize(attributeSet);
            myPrintArea = MirerioPrinter.calculatePrintArea(attributeSet);
        }

        /**
         * paint the Page
         * 
         * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
         */
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);

            g.setColor(Color.WHITE);
            g.fillRect(0, 0, getWidth(), getHeight());

            // print area on this page
            Rectangle p = calculatePrintArea();

            // draw the part of the image on the print area
            // calculate source image part
            int x1 = myPrintArea.width * myPosition.x;
            int y1 = myPrintArea.height * myPosition.y;
            int x2 = x1 + myPrintArea.width;
            int y2 = y1 + myPrintArea.height;
            g.drawImage(myImage, p.x, p.y, p.x + p.width, p.y + p.height, x1,
                    y1, x2, y2, null);

            // draw border
            g.setColor(Color.GRAY);
            // The minus one keeps the right and bottom edges inside the component.
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }

        /**
         * calculate the real print area on this component
         * 
         * @return print area in pixel
         */
        protected Rectangle calculatePrintArea() {
            double w = getWidth();
            // One factor taken from the widths scales both axes, so the sheet keeps its
            // proportions. A 595 point sheet shown 297 pixels wide gives fx of about 0.5.
            double fx = w / myPageSize.getWidth();

            // calculate the print area on this page
            return new Rectangle((int) (myPrintArea.x * fx),
                    (int) (myPrintArea.y * fx), (int) (myPrintArea.width * fx),
                    (int) (myPrintArea.height * fx));
        }

        /**
         * set the zoom value
         * 
         * @param zoom
         *            the zoom value (zoom out only for the moment)
         */
        public void setZoom(double zoom) {
            // The preferred size is the sheet size in points times the zoom, so a zoom below 1
            // shows the sheet smaller.
            setPreferredSize(new Dimension((int) (myPageSize.width * zoom),
                    (int) (myPageSize.height * zoom)));
        }
    }
}
