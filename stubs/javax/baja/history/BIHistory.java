/*
 * Stand-in for the host framework's (javax.baja) history: a log of values
 * described by its configuration.
 */
package javax.baja.history;

public interface BIHistory
{
  BHistoryConfig getConfig();
}
