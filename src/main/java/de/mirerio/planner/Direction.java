/*
 * Holds the four compass directions in clockwise order, so opposite, diff and rotate can work on
 * ordinals modulo four.
 */
package de.mirerio.planner;

/**
 * Enum for the 4 directions
 */
public enum Direction
{
  North,
  East,
  South,
  West;
  
 
  public Direction opposite()
  {
    switch(this)
    {
      case North:
        return Direction.South;
      case East:
        return Direction.West;
      case South:
        return Direction.North;
      case West:
        return Direction.East;
      default:
        return null;
    }
  }


  public static int size()
  {
    return values().length;
  }
  
  public Direction diff(Direction target) //TODO Test
  {
    // Counts clockwise quarter turns from this to target. For example, East to North gives
    // (0-1+4)%4=3, which is West.
    return values()[(target.ordinal() - this.ordinal() + Direction.size()) % Direction.size()];
  }
  public Direction rotate(Direction offset) //TODO Test
  {
    // Treats the offset's ordinal as a number of quarter turns. For example, West rotated by South
    // gives (3+2)%4=1, which is East.
    return values()[(this.ordinal() + offset.ordinal()) % Direction.size()];
  }
  
  
}
