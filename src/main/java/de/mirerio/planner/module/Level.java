package de.mirerio.planner.module;

/**
 * {@link Level} enumerates the z-level of any connector.
 */
public enum Level {
  /**
   * Order fixes the ordinals used as array indices and labels.
   */
  Zero(0),
  Ten(-12),
  Twenty(-24);

  int z;

  private Level(int z) {
    this.z = z;
  }

}
