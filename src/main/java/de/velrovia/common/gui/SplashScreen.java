/*
 * Shows an owner-bound window, a third of the screen in size and offset by a third of the screen
 * from the top-left corner, with a bold title at the top, a status line at the bottom and a
 * picture stretched into the band between them. The constructor loads the picture, then sizes,
 * shows and repaints the window, and setBottomText swaps the status line and repaints. Painting
 * lays everything out from myDimension rather than from the window's current size, so the two have
 * to stay equal.
 */
package de.velrovia.common.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

public class SplashScreen extends Window {
    private static final long serialVersionUID = 1L;
    protected String myText;
    protected String myTitle;
    protected Image myImage;
    protected Dimension myDimension;

    public SplashScreen(String image, String title, String statusLine) {
        // A freshly created Frame that is never shown serves as the window's owner.
        super(new Frame());
        myTitle = title;
        myText = statusLine;
        myImage = getImage(image);
        myDimension = getToolkit().getScreenSize();
        // For a 1920x1080 screen this gives a 640x360 window placed at (640, 360), which is the
        // centre third of the screen.
        myDimension.width /= 3;
        myDimension.height /= 3;
        setLocation(myDimension.width, myDimension.height);
        setSize(myDimension.width, myDimension.height);
        setVisible(true);
        repaint();
    }

    public void setBottomText(String value) {
        myText = value;
        repaint();
    }

    public String getBottomText() {
        return myText;
    }

    public void paint(Graphics g) {
        int width;
        int titleHeight, statusHeight;
        int fonth, fontw;

        g.setColor(Color.WHITE);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(Color.BLACK);

        Font font = g.getFont();
        Font titlefont = new Font(font.getName(), Font.BOLD, font.getSize() * 2);
        g.setFont(titlefont);
        FontMetrics fm = g.getFontMetrics();
        fonth = fm.getAscent();
        // The title's text height marks the top edge of the picture.
        Rectangle2D rect = fm.getStringBounds(myTitle, g);
        fontw = (int) rect.getWidth();
        titleHeight = (int) rect.getHeight();
        width = myDimension.width;
        // The baseline sits at the ascent, so the title touches the top edge, and the x offset
        // centres it (negative when the title is wider than the window).
        g.drawString(myTitle, (width - fontw) / 2, fonth);

        g.setFont(font);
        fm = g.getFontMetrics();
        // The descent is used so that the status line's descenders stay inside the bottom edge.
        fonth = fm.getDescent();
        rect = fm.getStringBounds(myText, g);
        fontw = (int) rect.getWidth();
        // The status line's text height marks how far the picture stops short of the bottom.
        statusHeight = (int) rect.getHeight();
        width = myDimension.width;
        g.drawString(myText, (width - fontw) / 2, myDimension.height - fonth);

        // The whole image is scaled into the band from titleHeight down to height minus
        // statusHeight, and passing this as observer repaints once the image data arrives.
        g.drawImage(myImage, 0, titleHeight, myDimension.width, myDimension.height - statusHeight, 0, 0, myImage.getWidth(this),
                myImage.getHeight(this), this);
    }

    protected Image getImage(final String name) {
        try {
            String filename = name;
            if (filename == null) {
                filename = "/images/foe_startup.png";
            }
            // A leading slash resolves the name from the classpath root, and any failure,
            // including a resource that cannot be found, yields a 1x1 transparent image, so paint
            // never gets null.
            return ImageIO.read(getClass().getResource(filename));
        } catch (Exception e) {
            return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        }
    }
}
