package oracle.ops.mgmt.cluster;

import oracle.ops.util.NestedException;

/** This may be thrown if a hostname cannot be found */
public class HostnameException extends NestedException
{
  public HostnameException(String msg)
  {
    super(msg);
  }

  /**
   * Uses the "Prkc" message facility with key txt and arguments args.
   */
  public HostnameException(String txt, Object[] args)
  {
    super("Prkc", txt, args);
  }

  public HostnameException(String[] msgs)
  {
    super(msgs);
  }
};
