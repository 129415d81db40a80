/*
 * Stand-in for the host framework's (javax.baja) log: named logs printing to
 * the console, messages to standard output and errors to standard error.
 */
package javax.baja.log;

import java.util.Hashtable;

public final class Log
{
  public static synchronized Log getLog(String name)
  {
    Log log = (Log)logs.get(name);
    if (log == null)
    {
      log = new Log(name);
      logs.put(name, log);
    }
    return log;
  }

  private Log(String name)
  {
    this.name = name;
  }

  public void message(String msg)
  {
    System.out.println(name + ": " + msg);
  }

  public void error(String msg)
  {
    System.err.println(name + " ERROR: " + msg);
  }

  public void error(String msg, Throwable ex)
  {
    error(msg);
    ex.printStackTrace();
  }

  private static Hashtable logs = new Hashtable();
  private String name;
}
