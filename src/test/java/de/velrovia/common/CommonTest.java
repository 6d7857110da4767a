/*
 * Tests for five small pieces of the common library: a percentage layout, the shared status bar,
 * comment blocks, a file lock and an update timer. Each test builds its subject directly and
 * checks one observable result, either at once or after short sleeps. The status bar is a shared
 * instance, so its test puts the normal status back afterwards.
 */
package de.velrovia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.velrovia.common.gui.StatusBar;
import de.velrovia.common.gui.layout.PercentLayout;
import de.velrovia.common.io.Comment;
import de.velrovia.common.util.Lock;
import de.velrovia.common.util.UpdateTimer;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.junit.Test;

public class CommonTest {

  @Test
  public void percentLayoutKeepsInsetsAndSkipsComponentsWithoutShare() {
    JPanel panel = new JPanel(new PercentLayout());
    // The insets are top 5, left 6, bottom 7 and right 8, so a 114 by 62 panel leaves an inner
    // area of 100 by 50 starting at (6, 5).
    panel.setBorder(new EmptyBorder(5, 6, 7, 8));
    JLabel shared = new JLabel("shared"), unshared = new JLabel("no share");
    panel.add(shared, Double.valueOf(100));
    // This label is added without a constraint, so it gets no share, and the shared label is still
    // expected to fill the whole inner area.
    panel.add(unshared);
    assertTrue(panel.getPreferredSize().width > 0);
    panel.setSize(114, 62);
    panel.doLayout();
    // Worked: 114 - 6 - 8 = 100 wide and 62 - 5 - 7 = 50 high, which is 100 percent of both.
    assertEquals(new Rectangle(6, 5, 100, 50), shared.getBounds());
  }

  @Test
  public void statusBarPaintsTheWarningColour() {
    // The same bar comes back from every call, which is why the finally block restores the normal
    // status.
    StatusBar bar = StatusBar.getStatusBar();
    bar.setStatus(StatusBar.STATUS_WARNING);
    try {
      bar.setSize(400, 24);
      bar.doLayout();
      ((Container) bar.getComponent(0)).doLayout();
      BufferedImage image = new BufferedImage(400, 24, BufferedImage.TYPE_INT_RGB);
      Graphics g = image.getGraphics();
      bar.paint(g);
      g.dispose();
      // The pixel at (8, 12) is near the left edge, halfway down the 24-pixel bar, and must be the
      // brightened red.
      assertEquals(Color.RED.brighter().getRGB(), image.getRGB(8, 12));
    } finally {
      bar.setStatus(StatusBar.STATUS_NORMAL);
    }
  }

  @Test
  public void commentsLoseMarkersAndBlanksAndCopyWhole() {
    Comment comment = new Comment();
    // Leading blanks and both the "#" and ";" markers are expected to come out as a "# " line.
    comment.add("  # indented");
    comment.add("; plain");
    Comment copy = new Comment(comment);
    // Line separators are turned into "\n" so the expected text matches on every platform.
    assertEquals("# indented\n# plain\n", copy.toString().replace(System.lineSeparator(), "\n"));
  }

  @Test
  public void lockFileStaysAheadOfTheClock() throws Exception {
    File file = new File(Files.createTempDirectory("lock").toFile(), "planner");
    assertTrue(Lock.lock(file.getPath()));
    // The lock is kept in a file named after the given path plus ".lck".
    File lock = new File(file.getPath() + ".lck");
    // another start looks at the file's time, which a running lock keeps in the future
    for (long end = System.currentTimeMillis() + 4000; System.currentTimeMillis() < end; Thread.sleep(20))
      assertTrue(lock.lastModified() >= System.currentTimeMillis());
  }

  @Test
  public void timerStoppedByAZeroIntervalRunsAgain() throws Exception {
    AtomicInteger ticks = new AtomicInteger();
    // With an interval of 0 the timer is expected to stop by itself, and the loop waits up to one
    // second for that.
    UpdateTimer timer = new UpdateTimer(e -> ticks.incrementAndGet(), 0, true);
    for (int i = 0; i < 100 && timer.isRunning(); i++)
      Thread.sleep(10);
    // The timer gets a new 10 ms interval and is restarted, then the test waits up to two seconds
    // for a tick.
    timer.setTime(10);
    timer.activate(true);
    for (int i = 0; i < 200 && ticks.get() == 0; i++)
      Thread.sleep(10);
    // The timer is stopped before the assertion, so it does not keep running even if the test
    // fails.
    timer.terminate();
    assertTrue(ticks.get() > 0);
  }
}
