/*
 * Indexed samples in one unit, each flagged valid or not.
 */
package com.tridium.eas.function;

import javax.baja.units.BUnit;

/**
 * A population of samples in one unit, some of which may be invalid.
 *
 */

public interface Population
{
  int getSize();

  double getSample(int index);

  boolean isValid(int index);

  BUnit getUnit();
}
