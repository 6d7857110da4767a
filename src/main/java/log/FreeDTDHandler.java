/*
 * Redirects every external entity lookup, whatever ids are requested, to the single system id
 * given at construction.
 */
package log;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class FreeDTDHandler
	extends  DefaultHandler {
	private String mySystemId;

	public FreeDTDHandler(String systemId) {
		mySystemId = systemId;
	}
	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(mySystemId);
	}

}
