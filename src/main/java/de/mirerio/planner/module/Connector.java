package de.mirerio.planner.module;

/**
 * {@link Connector} represents the type of a component connector. <br>
 * It distinguishes between no connector ({@link #none}), permanent connectors
 * ({@link #fixed}) and removable connectors ({@link #removable}).
 */
public enum Connector {
  /** No connector. */
  none,
  /** Permanent connector. */
  fixed,
  /** Removable connector. */
  removable
}
