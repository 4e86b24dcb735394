/*
 * Example: a cluster database with two instances on this node, registered, started, asked
 * whether it runs, partly stopped, given an environment variable and removed through the
 * library. The README says how to run it against the run home (target/home).
 */
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.database.ParallelServer;

public class DatabaseExample
{
  public static void main(String[] args) throws Exception
  {
    String home = System.getenv("ORACLE_HOME");
    String node = Cluster.getLocalNode();

    // an instance learns its database's name from its parameter file, <home>/dbs/init<SID>.ora
    new File(home, "dbs").mkdirs();
    for (String sid : new String[] {"sales1", "sales2"})
      Files.write(new File(home, "dbs/init" + sid + ".ora").toPath(), "db_name=sales\n".getBytes());

    ParallelServer db = Cluster.createParallelServer("sales", home, "sales1", node);
    db.createInstance("sales2", node);
    System.out.println("registered: " + Arrays.toString(Cluster.listParallelServers())
                       + ", instances " + Arrays.toString(db.getConfiguration().enumerateInstances()));

    db.start();
    System.out.println("started: database running " + db.isRunning() + ", sales1 "
                       + db.isRunning("sales1") + ", sales2 " + db.isRunning("sales2"));

    db.stopInstance("sales1");
    System.out.println("sales1 stopped: database running " + db.isRunning() + ", sales1 "
                       + db.isRunning("sales1") + ", sales2 " + db.isRunning("sales2"));

    db.setEnv("TZ", "UTC");
    System.out.println("environment: " + Arrays.toString(db.getEnv()));

    db.stop();
    db.remove();
    System.out.println("removed: databases " + Arrays.toString(Cluster.listParallelServers()));
  }
}
