/*
 * Dispatches incoming RMI calls to an OPSMDaemon. Each call is first resolved to an operation
 * number. The argument is then read, and only execute has one. Next the daemon method runs, and
 * its return value is written to the call's result stream.
 */
package oracle.ops.mgmt.daemon;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

import oracle.ops.mgmt.operation.OperationResult;

/**
 * RMI skeleton dispatching remote calls to OPSMDaemon.
 */
public final class OPSMDaemon_Skel implements Skeleton
  {
    /**
     * The index in this array matches the opnum cases in dispatch: 0 execute, 1 getCoordinator, 2
     * getHostName, 3 stopDaemon.
     */
    private static final Operation[] operations =

    {new Operation("oracle.ops.mgmt.operation.OperationResult execute" +
            "(oracle.ops.mgmt.operation.Operation)"),
            new Operation("java.lang.String getCoordinator()"),
            new Operation("java.lang.String getHostName()"),
            new Operation("void stopDaemon()")};

    /**
     * A caller that sends a non-negative operation number must also send this hash. Any other
     * value means the two sides disagree on the interface, and the call is rejected.
     */
    private static final long interfaceHash =
        -5909324036630365075L;

    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
        throws Exception
      {
        // A negative opnum means the caller named the method by its own hash. Each known hash
        // becomes that method's index, and an unknown hash fails as an unmarshalling error.
        if (opnum < 0)
          {
            if (hash == 610562914482448674L)
              {
                opnum = 0;
              }
            else
              if (hash == -637657967718632216L)
                {
                  opnum = 1;
                }
              else
                if (hash == -8858142821358724604L)
                  {
                    opnum = 2;
                  }
                else
                  if (hash == 2578552314936557574L)
                    {
                      opnum = 3;
                    }
                  else
                    {
                      throw new UnmarshalException("invalid method hash");
                    }
          }
        else
          {
            if (hash != interfaceHash)
                throw
                        new SkeletonMismatchException("interface hash mismatch");
          }

        // A Remote of any other type fails here with ClassCastException.
        OPSMDaemon server = (OPSMDaemon) obj;
        switch (opnum)
          {
            case 0:
              {
                oracle.ops.mgmt.operation.Operation op1;
                try
                  {
                    ObjectInput in = call.getInputStream();
                    // The single argument is a serialized Operation. A read failure and a
                    // class-loading failure are both reported as UnmarshalException.
                    op1 = (oracle.ops.mgmt.operation.Operation) in.readObject();
                  }
                catch (IOException e)
                  {
                    throw
                            new UnmarshalException("error unmarshalling arguments", e);
                  }
                catch (ClassNotFoundException e)
                  {
                    throw
                            new UnmarshalException("error unmarshalling arguments", e);
                  }
                finally
                  {
                    // The input is released in finally, before execute runs, whether or not
                    // reading succeeded.
                    call.releaseInputStream();
                  }
                // Exceptions from execute, such as the RemoteException thrown while the daemon is
                // stopping, propagate out of dispatch unwrapped.
                OperationResult result = server.execute(op1);
                try
                  {
                    // Passing true marks a normal return, so the client takes the object as the
                    // method's value rather than as a thrown exception.
                    ObjectOutput out = call.getResultStream(true);
                    out.writeObject(result);
                  }
                catch (IOException e)
                  {
                    throw new MarshalException("error marshalling return", e);
                  }
                break;
              }
            case 1:
              {
                call.releaseInputStream();
                String result = server.getCoordinator();
                try
                  {
                    ObjectOutput out = call.getResultStream(true);
                    out.writeObject(result);
                  }
                catch (IOException e)
                  {
                    throw new MarshalException("error marshalling return", e);
                  }
                break;
              }
            case 2:
              {
                call.releaseInputStream();
                String result = server.getHostName();
                try
                  {
                    ObjectOutput out = call.getResultStream(true);
                    out.writeObject(result);
                  }
                catch (IOException e)
                  {
                    throw new MarshalException("error marshalling return", e);
                  }
                break;
              }
            case 3:
              {
                call.releaseInputStream();
                // OPSMDaemon.stopDaemon ends the process with System.exit before it returns.
                server.stopDaemon();
                try
                  {
                    call.getResultStream(true);
                  }
                catch (IOException e)
                  {
                    throw new MarshalException("error marshalling return", e);
                  }
                break;
              }
            default:
              // This is reached for an explicit number above 3 that was sent with the matching
              // interface hash.
              throw new UnmarshalException("invalid method number");
          }
      }

    public Operation[] getOperations()
      {
        // The clone keeps callers from altering the shared static array.
        return (Operation[]) operations.clone();
      }
  }
