/*
 * Handles mouse-wheel events on the mirerio's scroll pane. With Ctrl it zooms by changing the
 * mirerio's preferred size between the viewport size and the viewport size times the grid size,
 * and sets the fit-size flag that the view's resize listener reads. With Shift it scrolls
 * horizontally, and otherwise vertically, by one block increment per notch. The scroll position is
 * clamped to the mirerio. Every branch consumes the event.
 */
package de.mirerio.planner.base;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseWheelEvent;

import javax.swing.JViewport;
import javax.swing.SwingConstants;

/**
 * Wheel handler for the mirerio. The mirerio's parent must be a JViewport.
 */
public class ZoomMouse extends MouseAdapter {

	protected Mirerio myMirerio;

	public ZoomMouse( Mirerio mirerio ) {
		myMirerio = mirerio;
	}

	@Override
	public void mouseWheelMoved( MouseWheelEvent e ) {
		final JViewport viewPort = (JViewport) myMirerio.getParent();
		final Point viewPos = viewPort.getViewPosition();
		if ( e.isControlDown() ) {
			// Each notch changes the size by 10 percent: rotation 1 gives 0.9, and rotation -2
			// gives 1.2.
			final double zoom = 1 - ( e.getWheelRotation() * 0.1 );
			final Dimension dim = myMirerio.getSize();
			final Dimension newDim = new Dimension( dim );
			// The compound assignment truncates to int: a width of 505 at 0.9 becomes 454.
			newDim.width *= zoom;
			newDim.height *= zoom;
			final Dimension viewDim = viewPort.getSize();
			final Dimension maxDim = new Dimension( viewDim );

			final Dimension gridSize = myMirerio.getGridSize();
			// The upper bound is the viewport size times the number of grid cells on each axis.
			// For example, an 800-pixel-wide viewport and 20 columns give 16000.
			maxDim.width *= gridSize.width;
			maxDim.height *= gridSize.height;

			// Shrinking below the viewport on both axes snaps the size to the viewport and turns
			// fit-size on. The maximum check runs afterwards, so it wins if both apply.
			if ( newDim.width < viewDim.width && newDim.height < viewDim.height ) {
				newDim.setSize( viewDim );
				myMirerio.setFitSize( true );
			} else {
				myMirerio.setFitSize( false );
			}
			if ( newDim.width > maxDim.width || newDim.height > maxDim.height ) {
				newDim.setSize( maxDim );
			}
			myMirerio.setPreferredSize( newDim );
			viewPort.revalidate();
			e.consume();
		} else if ( e.isShiftDown() ) {
			// Multiplying by the signed rotation makes negative rotations scroll left or up.
			final int increment = myMirerio.getScrollableBlockIncrement( viewPort.getViewRect(), SwingConstants.HORIZONTAL, 1 ) * e.getWheelRotation();
			setViewPosition( viewPort, viewPos.x + increment, viewPos.y );
			e.consume();
		} else {
			final int increment = myMirerio.getScrollableBlockIncrement( viewPort.getViewRect(), SwingConstants.VERTICAL, 1 ) * e.getWheelRotation();
			setViewPosition( viewPort, viewPos.x, viewPos.y + increment );
			e.consume();
		}
		myMirerio.repaint( 0L );
	}

	/**
	 * Clamps the position so the visible extent stays within the mirerio.
	 */
	protected void setViewPosition( JViewport viewPort, int x, int y ) {
		// Clamps x and y so that the visible extent starts at or after 0 and does not run past the
		// mirerio's current width and height.
		final int width = myMirerio.getWidth();
		final int height = myMirerio.getHeight();
		final Dimension d = viewPort.getExtentSize();

		if ( x < 0 ) {
			x = 0;
		}
		if ( x + d.width > width ) {
			x = width - d.width;
		}
		if ( y < 0 ) {
			y = 0;
		}
		if ( y + d.height > height ) {
			y = height - d.height;
		}
		viewPort.setViewPosition( new Point( x, y ) );
	}
}
