/*
 * Tests for tab views of active views and for the program exit path. The helper builds minimal
 * active views that only hold a plain panel. The exit test builds a Program from a dynamic proxy
 * whose save always throws, then calls exit again and again to see whether a failed exit still
 * accepts the next request.
 */
package de.velrovia.common.basic.program;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.velrovia.common.basic.program.view.AbstractActiveView;
import de.velrovia.common.basic.program.view.ActiveTabView;
import de.velrovia.common.util.FoeErrorHandler;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JPanel;

import org.junit.Test;

public class ProgramTest {

  static AbstractActiveView view() {
    return new AbstractActiveView() {
      {
        // The instance initializer calls initView, so myView is set as soon as the view is built.
        initView();
      }

      protected void initView() {
        myView = new JPanel();
      }
    };
  }

  @Test
  public void tabsCanBeRemovedAndNestedViewsActivated() {
    ActiveTabView tabs = new ActiveTabView();
    AbstractActiveView first = view(), second = view();
    tabs.addTab("first", first);
    tabs.addTab("second", second);
    tabs.removeTab(second);
    assertFalse(tabs.contains(second));
    // Activating a view that was just removed must not throw.
    tabs.setActiveView(second);

    // the only tab of the outer view is itself a tab view
    ActiveTabView outer = new ActiveTabView();
    outer.addTab("tabs", tabs);
    outer.setActiveView(first);
    assertTrue(outer.contains(first));
  }

  @Test
  public void anExitThatFailsAcceptsTheNextRequest() throws Exception {
    FoeErrorHandler.setPrintOnly(true);
    final AtomicInteger saves = new AtomicInteger();
    Program program = (Program) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Program.class },
        (proxy, method, args) -> {
          if (method.getName().equals("save")) {
            saves.incrementAndGet();
            throw new IllegalStateException("save failed");
          }
          // Every method other than save does nothing and returns null.
          return null;
        });
    ProgramExit exit = new ProgramExit(program, ProgramExit.Type.Save);
    // The loop tries up to 500 times, 10 ms apart, until save has run twice. The second save only
    // happens if the first failure left the exit able to take more requests.
    for (int i = 0; i < 500 && saves.get() < 2; i++) {
      exit.exit();
      Thread.sleep(10);
    }
    assertTrue(saves.get() >= 2);
  }
}
