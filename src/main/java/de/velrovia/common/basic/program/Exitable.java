/*
 * Single-method contract for objects that can be told to exit.
 */
package de.velrovia.common.basic.program;

public interface Exitable {

	public void exit();
}
