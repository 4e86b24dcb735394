package oracle.ops.mgmt.trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <em>LoggerStream</em> provides a stream for logging output.
 * </p>
 * 
 */
class LoggerStream extends PrintStream {
    // Max number of logging files.
    // This has a lower bound MINIMUM_LOGGING_FILE_CNT
    int m_maxFiles = 0;

    // Max size of one logging file
    long m_maxSize = 0;

    // All logging files
    File[] m_files = null;

    // Prefix of all logging file names.
    // Actual file name is <prefix>.<index>
    String m_prefix = "";

    // Current index of logging file name
    private int currentIndex = 0;

    // Current size of the current logging file
    private long currentSize = 0;

    // Multi-files
    private boolean m_multiFile = false;

    // Running index of the log file
    private int runningIndex = 0;

    /**
     * Constructor. Creates a new stream instance to be used for output.
     * 
     * @param fileNamePrefix
     *            The prefix of log file names. There will be multiple
     *            log files to be rolled with all sharing this prefix.
     * @param maxFiles
     *            The maximum of log files to be used.
     * @param maxSize
     *            The maximum size (in bytes) of each individual log file.
     * @param saveOldFiles
     *            Whether the existed old files will be saved or not.
     * @param append
     *            Open output file in append mode if true.
     */
    public LoggerStream(String fileNamePrefix, int maxFiles, long maxSize,
            boolean saveOldFiles, boolean append) throws IOException {
        // System.out is only a placeholder target with autoflush on. The real file stream is
        // assigned to the inherited out field below, so all writes go to the file.
        super(System.out, true);
        m_multiFile = true;

        m_prefix   = fileNamePrefix;

        m_maxFiles = maxFiles;
        // Never fewer than MINIMUM_LOGGING_FILE_CNT files, so a maxFiles of 0 or 1 still gives a
        // window of 2.
        m_maxFiles = Math.max(m_maxFiles, Trace.MINIMUM_LOGGING_FILE_CNT);

        m_maxSize  = maxSize;

        // Old files are renamed or deleted before the first file is opened, so the new file is not
        // swept up with them. In append mode they are left as they are.
        if(!append) {
            updateOldFiles(fileNamePrefix, saveOldFiles);
        }

        // Array of files
        m_files = new File[m_maxFiles];

        // The running index starts at 0, so the first file is <prefix>.0.
        String firstLoggingFile = getNewFileName();

        m_files[0] = new File(firstLoggingFile);

        this.out = new FileOutputStream(firstLoggingFile, append);
    }

    /**
     * Constructor. Creates a new stream instance to be used for output.
     * 
     * @param filename The file to use for output.
     * @param savePrevious Whether the existed files should be saved or not.
     * @param append Open output file in append mode if true.
     *
     */
    public LoggerStream(String filename, boolean savePrevious,
            boolean append) throws IOException {
        super(System.out, true);

        if(!append) {
            updateOldFiles(filename, savePrevious);
        }

        this.out = new FileOutputStream(filename, append);
    }

    /**
     * Check if the current logging file has reached the maximum.
     * If so, roll a new one.
     */
    private synchronized void checkAndSwitch(long toWrite) throws IOException {
        // The pending write is counted before it happens, so the write that would cross m_maxSize
        // goes into the new file.
        currentSize += toWrite;
        if(currentSize >  m_maxSize){
            // The size is tested again under the lock so that only one thread rolls the window for
            // a given overflow.
            synchronized(this) {
                // Check again for synchronization
                if(currentSize >  m_maxSize) {
                    // true, roll window
                    out.flush();
                    out.close();

                    // Delete next file in window
                    currentIndex = (currentIndex+1) % m_maxFiles;

                    // Slots are reused in a ring while file names keep counting up. With 2 files,
                    // <prefix>.0 and <prefix>.1 are written, then <prefix>.0 is deleted and
                    // <prefix>.2 takes its slot. A slot is null on the first pass round the ring.
                    if(m_files[currentIndex] != null) {
                        m_files[currentIndex].delete();
                    }

                    String nextFile = getNewFileName();

                    // Open the next logging file
                    m_files[currentIndex] = new File(nextFile);
                    this.out = new FileOutputStream(nextFile, false);

                    // The write that caused the roll is the first content of the new file. A
                    // single write larger than m_maxSize still lands whole in one file.
                    currentSize = toWrite;
                }
            }
        }
    }

    /**
     * megs to bytes
     */
    static long convertMegToBytes(int size) {
        // Computed in long so large sizes do not overflow int: 10 gives 10485760 and 4096 gives
        // 4294967296.
        long l = 1024;
        l *= 1024;
        l *= size;

        return(l);
    }

    /**
     * Return the new file name of the log
     */
    private String getNewFileName() {
        // Names use the running index, not the slot index, and every call advances it.
        return (new StringBuffer( m_prefix )).append(".").
            append(runningIndex++).toString();
    }

    /**
     * Return the timestamp appended to the names of saved previous logs
     */
    private static String getTimeStamp() {
        SimpleDateFormat sdf;
        // Fourteen digits, from year down to second, in the local time zone.
        sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(new Date());
    }

    /**
     * After checking the space left in the current log file,
     * invoke super class print method.
     * @param s the output string.
     */
    public void print(String s) {

        if(m_multiFile){
            try{
                // Counts characters, not encoded bytes.
                checkAndSwitch(String.valueOf(s).length());
            } catch(IOException ie) {
                ie.printStackTrace(Trace.s_stderr);
            }
        }
        super.print(s);
    }

    /**
     * After checking the space left in the current log file,
     * invoke super class print method.
     * @param s the output string.
     */
    public synchronized void println(String s) {
        if(m_multiFile){
            // All "\n" chars (two chars, including the "\r).
            currentSize += 2;
        }
        super.println(s);
    }

    /**
     * Check the parent directory, find files with names
     * starting with the name designated.
     * If the trace file exists from the previous run, then
     * rename it with the time stamp, or delete it if not saving.
     */
    private static void updateOldFiles(String filename,
            boolean savePrevious) {
        // Only the exact name and siblings named <name>.<integer> are touched. For trace.log, the
        // files trace.log and trace.log.3 match, while trace.log.3_<stamp> and trace.logx do not.
        File file1       = new File(filename);
        String shortFile = file1.getName();
        String dirname = file1.getParent();
        dirname = ( dirname == null ? "." : dirname);

        File dir = new File(dirname);

        String[] mylists = dir.list();

        String sep = System.getProperty("file.separator");

        // Taken once so that every file saved in this call gets the same suffix.
        String timeStamp = getTimeStamp();

        // A null list means the directory is missing, is not a directory or cannot be read.
        // Nothing is renamed or deleted then.
        if(mylists == null) {
            Trace.out("trace: dir does not exist: " + dir);
            return;
        }

        for(int i = 0; i < mylists.length; i++) {
            if(false == mylists[i].equals(shortFile)) {
                // check if it is a rolling window file
                if(mylists[i].startsWith(shortFile) &&
                   mylists[i].length() > shortFile.length() &&
                   mylists[i].charAt(shortFile.length()) == '.') {
                    String suffix = mylists[i].substring(shortFile.length()+1);

                    // Names containing '_' are copies saved earlier and are left alone, so saving
                    // again does not stack stamps.
                    if(suffix != null && suffix.length() > 0 &&
                       suffix.indexOf('_') == -1) {
                        // at least one char to rest of string
                        boolean isInteger = true;
                        // Parsing decides membership: "12" and "-1" pass, while "abc" or a number
                        // beyond int range does not.
                        try {
                            // Only numeric suffixes belong to rolling files
                            new Integer(suffix).intValue();
                        } catch(NumberFormatException nfe) {
                            isInteger = false;
                        } catch(Exception e) {
                            isInteger = false;
                        }

                        if(isInteger) {
                            // Rolling log file: save or delete it
                            String current = dirname + sep +
                                mylists[i];

                            File ff = new File(current );

                            // Saving renames to <name>_<stamp>. Deleting removes regular files
                            // only, never directories.
                            if(savePrevious) {
                                File ffSave = new File(dirname + sep + mylists[i] +
                                                       "_" + timeStamp);

                                if(ff.exists()) {
                                    ff.renameTo(ffSave);
                                }
                            }
                            else {
                                if(ff.isFile()) {
                                    ff.delete();
                                }
                            }
                        }
                    }
                }
            } else {
                String current = dirname + sep + mylists[i];
                File ff = new File(current );

                if(savePrevious) {
                    File ffSave = new File(dirname + sep + mylists[i] +
                                           "_" + timeStamp);

                    if(ff.exists()) {
                        ff.renameTo(ffSave);
                    }
                }
                else {

                    if(ff.isFile()) {
                        ff.delete();
                    }
                }
            }
        }
    }
}
