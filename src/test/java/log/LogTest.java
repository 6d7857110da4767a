/*
 * Checks that Log.convert turns the log's XML files in ./log into HTML with escaped text, and that
 * it removes an empty XML file.
 */
package log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.velrovia.common.io.RegExFilenameFilter;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class LogTest {

  @Test
  public void convertTurnsTheXmlLogIntoHtml() throws Exception {
    // The message holds <, > and &, which must show up escaped in the HTML.
    Log.error("<first> & last");
    File dir = new File(".", "log");
    File empty = new File(dir, "log-2000-01-01-00-00-00.0.xml");
    empty.createNewFile();
    Log.convert();
    // convert is expected to remove the empty XML file.
    assertFalse(empty.exists());
    boolean found = false;
    for (File file : dir.listFiles(new RegExFilenameFilter(".*html$")))
      found |= new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("&lt;first&gt; &amp; last");
    assertTrue(found);
  }
}
