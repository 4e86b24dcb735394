/*
 * Client-side RMI stub that forwards the four OPSMDaemonI calls (execute, getCoordinator,
 * getHostName, stopDaemon) through the RemoteRef given at construction. The static initializer
 * probes RemoteRef for invoke(Remote, Method, Object[], long). When the probe succeeds it sets
 * useNewInvoke and caches the reflected interface methods, so a call becomes a single invoke with
 * an argument array. Otherwise a call opens a RemoteCall by its index in operations, writes any
 * argument to its output stream, invokes, reads any result and then calls done. Checked exceptions
 * outside each method's throws clause come back wrapped in UnexpectedException.
 */
package oracle.ops.mgmt.daemon;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

import oracle.ops.mgmt.operation.OperationResult;

public final class OPSMDaemon_Stub extends RemoteStub
    implements OPSMDaemonI, Remote
{
    /**
     * Class objects cached by the static initializer, which fills each one only while it is still
     * null.
     */
    static Class remoteRefClass;
    static Class remoteClass;
    static Class methodClass;
    static Class objectArrayClass;
    static Class opsmDaemonIClass;
    static Class operationClass;
    /**
     * Order matters: the index given to newCall (0 execute, 1 getCoordinator, 2 getHostName, 3
     * stopDaemon) selects the entry here, so reordering or inserting entries would route calls to
     * the wrong remote method.
     */
    private static final Operation operations[] = {
        new Operation("oracle.ops.mgmt.operation.OperationResult execute(oracle.ops.mgmt.operation.Operation)"), new Operation("java.lang.String getCoordinator()"), new Operation("java.lang.String getHostName()"), new Operation("void stopDaemon()")
    };
    /**
     * Same value every newCall below receives as its hash argument.
     */
    private static final long interfaceHash = -5909324036630365075L;
    private static final long serialVersionUID = 14510672538783762L;
    /**
     * The static initializer leaves this true only when RemoteRef has the reflective invoke and
     * every lookup after the probe succeeds, because any NoSuchMethodException resets it.
     */
    private static boolean useNewInvoke;
    /**
     * Reflected OPSMDaemonI methods handed to RemoteRef.invoke on the reflective path; they stay
     * null when RemoteRef lacks that invoke.
     */
    private static Method $method_execute_0;
    private static Method $method_getCoordinator_1;
    private static Method $method_getHostName_2;
    private static Method $method_stopDaemon_3;

    public OPSMDaemon_Stub(){}

    /**
     * Every call below goes through this reference, held in the inherited ref field.
     */
    public OPSMDaemon_Stub(RemoteRef ref){
        super(ref);
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an Error that escapes the static
     * initializer's NoSuchMethodException handler and fails class initialization instead of
     * quietly disabling the reflective path.
     */
    static Class classForName(String name){
        try{
            return Class.forName(name);
        }catch(ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public OperationResult execute(oracle.ops.mgmt.operation.Operation paramOperation) throws InterruptedException, RemoteException{
        try{
            if(useNewInvoke){
                // Reflective path: the argument goes in a one-element array, and the returned
                // Object is cast, so a wrong type surfaces as ClassCastException, passed on
                // unchanged as a RuntimeException.
                Object obj = ref.invoke(this, $method_execute_0, new Object[]{paramOperation}, 610562914482448674L);
                return (OperationResult)obj;
            }
            // Stream path: index 0 picks the execute entry in operations.
            RemoteCall call = ref.newCall(this, operations, 0, -5909324036630365075L);
            try{
                ObjectOutput out = call.getOutputStream();
                out.writeObject(paramOperation);
            }catch(IOException ie){
                // MarshalException is a RemoteException, so the outer handler rethrows it as is
                // rather than wrapping it; the same holds for the UnmarshalExceptions below.
                throw new MarshalException("error marshalling arguments", ie);
            }
            ref.invoke(call);
            try{
                ObjectInput in = call.getInputStream();
                Object obj = in.readObject();
                return (OperationResult)obj;
            }catch(IOException ie){
                throw new UnmarshalException("error unmarshalling return", ie);
            }catch(ClassNotFoundException e){
                throw new UnmarshalException("error unmarshalling return", e);
            }finally{
                // done runs whether reading the return value succeeds or throws, so the call is
                // released in both cases.
                ref.done(call);
            }
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(InterruptedException e){
            // Only execute declares InterruptedException, so only here is it passed through
            // instead of being wrapped.
            throw e;
        }catch(Exception e){
            // No checked exception outside the throws clause reaches the caller;
            // UnexpectedException is itself a RemoteException.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public String getCoordinator() throws RemoteException{
        try{
            if(useNewInvoke){
                Object obj = ref.invoke(this, $method_getCoordinator_1, null, -637657967718632216L);
                return (String)obj;
            }
            // getCoordinator and getHostName take no arguments, so the call is invoked without
            // writing to its output stream.
            RemoteCall call = ref.newCall(this, operations, 1, -5909324036630365075L);
            ref.invoke(call);
            try{
                ObjectInput in = call.getInputStream();
                Object obj = in.readObject();
                return (String)obj;
            }catch(IOException ie){
                throw new UnmarshalException("error unmarshalling return", ie);
            }catch(ClassNotFoundException e){
                throw new UnmarshalException("error unmarshalling return", e);
            }finally{
                ref.done(call);
            }
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public String getHostName() throws RemoteException{
        try{
            if(useNewInvoke){
                Object obj = ref.invoke(this, $method_getHostName_2, null, -8858142821358724604L);
                return (String)obj;
            }
            RemoteCall call = ref.newCall(this, operations, 2, -5909324036630365075L);
            ref.invoke(call);
            try{
                ObjectInput in = call.getInputStream();
                Object obj = in.readObject();
                return (String)obj;
            }catch(IOException ie){
                throw new UnmarshalException("error unmarshalling return", ie);
            }catch(ClassNotFoundException e){
                throw new UnmarshalException("error unmarshalling return", e);
            }finally{
                ref.done(call);
            }
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public void stopDaemon() throws RemoteException{
        try{
            useNewInvoke = false;
            if(useNewInvoke){
                ref.invoke(this, $method_stopDaemon_3, null, -5909324036630365075L);
            }else{
                // A void method has no result to read, but done is still called after invoke to
                // release the call.
                RemoteCall call = ref.newCall(this, operations, 3, -5909324036630365075L);
                ref.invoke(call);
                ref.done(call);
            }
        }catch(RuntimeException e){
            throw e;
        }catch(RemoteException e){
            throw e;
        }catch(Exception e){
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    static {
        try{
            // These Class lookups feed the getMethod probe that follows, which throws
            // NoSuchMethodException when RemoteRef lacks invoke(Remote, Method, Object[], long)
            // and jumps to the catch, leaving the stream path in use.
            Class remoteRefRef = remoteRefClass != null ? remoteRefClass : (remoteRefClass = classForName("java.rmi.server.RemoteRef"));
            if(remoteClass == null) remoteClass = classForName("java.rmi.Remote");
            if(methodClass == null) methodClass = classForName("java.lang.reflect.Method");
            if(objectArrayClass == null) objectArrayClass = classForName("[Ljava.lang.Object;");
            (remoteRefRef).getMethod("invoke", new Class[]{remoteClass, methodClass, objectArrayClass, Long.TYPE});
            // Set before the interface lookups; a failed lookup below still reaches the catch and
            // clears it again.
            useNewInvoke = true;
            if(opsmDaemonIClass == null) opsmDaemonIClass = classForName("oracle.ops.mgmt.daemon.OPSMDaemonI");
            if(operationClass == null) operationClass = classForName("oracle.ops.mgmt.operation.Operation");
            // Names and parameter types must match OPSMDaemonI exactly, or getMethod throws and
            // the reflective path is turned off for every call.
            $method_execute_0 = opsmDaemonIClass.getMethod("execute", new Class[]{operationClass});
            if(opsmDaemonIClass == null) opsmDaemonIClass = classForName("oracle.ops.mgmt.daemon.OPSMDaemonI");
            $method_getCoordinator_1 = opsmDaemonIClass.getMethod("getCoordinator", new Class[0]);
            if(opsmDaemonIClass == null) opsmDaemonIClass = classForName("oracle.ops.mgmt.daemon.OPSMDaemonI");
            $method_getHostName_2 = opsmDaemonIClass.getMethod("getHostName", new Class[0]);
            if(opsmDaemonIClass == null) opsmDaemonIClass = classForName("oracle.ops.mgmt.daemon.OPSMDaemonI");
            $method_stopDaemon_3 = opsmDaemonIClass.getMethod("stopDaemon", new Class[0]);
        }catch(NoSuchMethodException e){
            useNewInvoke = false;
        }
    }
}
