/*
 * Maps a phase to a wrapper: 1 gives prepare, 2 commit and 3 abort, while 0 or any other value
 * returns cmd unwrapped.
 */
package oracle.ops.mgmt.command;

public
class CommandFactory
  implements Transactional
{

  public
  Command CreateCommand ( Command cmd,
                          int      phase )
  {
    switch ( phase )
    {
    case 0:
            return cmd;
    case 1:
            return new PrepareCommand ( cmd );
    case 2:
            return new CommitCommand ( cmd );
    case 3:
            return new AbortCommand ( cmd );
    default:
            return cmd;
    }
  }
}
