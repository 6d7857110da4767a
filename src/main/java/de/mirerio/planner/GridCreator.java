/*
 * Presents two spinners for choosing a grid's width and height in cells. The constructor first
 * clamps the start and maximum sizes, then builds the spinners. getGridSize reads the spinners'
 * current values.
 */
package de.mirerio.planner;

import de.velrovia.common.basic.program.view.AbstractActiveView;
import de.velrovia.common.gui.layout.ColLayout;
import de.velrovia.common.gui.layout.RowLayout;
import de.velrovia.common.util.FoeText;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class GridCreator extends AbstractActiveView
{
  protected JButton myCreate;
  protected JSpinner myX;
  protected JSpinner myY;
  protected Dimension myMaxSize;
  protected Dimension myStartSize;


  public GridCreator(Dimension start, Dimension max)
  {
    myMaxSize = max;
    myStartSize = start;
    // A null start size means 1x1. A start size below one cell is raised to 1 directly in the
    // caller's Dimension object.
    if(myStartSize == null)
      myStartSize = new Dimension(1, 1);
    
    if(myStartSize.width < 1)
      myStartSize.width = 1;
    if(myStartSize.height < 1)
      myStartSize.height = 1;

    // The maximum is raised to at least the start size, also in the caller's object. This keeps
    // each spinner's initial value inside its range, which SpinnerNumberModel requires. The
    // maximum must not be null.
    if(myMaxSize.width < myStartSize.width)
      myMaxSize.width = myStartSize.width;
    if(myMaxSize.height < myStartSize.height)
      myMaxSize.height = myStartSize.height;
    
    initView();
  }

  @Override
  protected void initView()
  {
    myView = new JPanel(new ColLayout(5));
    myX = new JSpinner(new SpinnerNumberModel(myStartSize.width, 1, myMaxSize.width, 1));
    JPanel p = new JPanel(new RowLayout(5));
    p.add(new JLabel(FoeText.get("mb.Width")));
    p.add(myX);
    myView.add(p);

    myY = new JSpinner(new SpinnerNumberModel(myStartSize.height, 1, myMaxSize.height, 1));
    p = new JPanel(new RowLayout(5));
    p.add(new JLabel(FoeText.get("mb.Height")));
    p.add(myY);
    myView.add(p);
  }
  
  public Dimension getGridSize()
  {
    // Returns a new Dimension built from the two spinner values.
    return new Dimension(((Number)myX.getValue()).intValue(), ((Number)myY.getValue()).intValue());
  }
}
