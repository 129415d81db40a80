/*
 * Lets an object make an independent copy of itself through newCopy.
 */
package com.tridium.eas.cost.util;

/**
 * Implemented by objects that can make a deep copy of themselves.
 */
public interface CopySupport
{
  Object newCopy();
}
