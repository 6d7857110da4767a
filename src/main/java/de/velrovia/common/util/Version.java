package de.velrovia.common.util;

/**
 * A version as stored in a configuration, kept as its text.
 */
public class Version {

	protected String myVersion;

	public Version(String version) {
		myVersion = version;
	}

	@Override
	public String toString() {
		return myVersion;
	}
}
