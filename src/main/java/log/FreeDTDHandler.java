package log;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Answers every entity lookup, whatever its IDs, with the one system ID given at construction.
 */
public class FreeDTDHandler
	extends  DefaultHandler {
	private String _sid;

	public FreeDTDHandler(String sid) {
		_sid = sid;
	}
	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(_sid);
	}

}
