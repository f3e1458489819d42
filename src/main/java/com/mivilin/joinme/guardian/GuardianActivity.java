package com.mivilin.joinme.guardian;

import android.content.Intent;
import android.os.Environment;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;

import com.mivilin.joinme.R;
import com.mivilin.joinme.Res;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class provides a simple error message dialog with buttons
 * and internally handles the calling of the crash handling methods.
 *
 */
public class GuardianActivity {
    public static final String TAG = "GuardianActivity";

    /**
     *  Crash file: <p>
     *  GuardianCrash_yyyy-MM-dd.xml - where yyyy is the year (4 digit), MM is the month (2 digit) and dd is the day (2 digit).<p>
     *  Crash dump file: <p>
     *  GuardianDump_yyyy-MM-dd.txt - where yyyy is the year (4 digit), MM is the month (2 digit) and dd is the day (2 digit).<p>
     */
    public static final String CRASH_FILE_NAME_PREFIX = "GuardianCrash_";
    public static final String CRASH_FILE_NAME_EXTENSION = ".xml";
    public static final String DUMP_FILE_NAME_PREFIX = "GuardianDump_";
    public static final String DUMP_FILE_NAME_EXTENSION = ".txt";

    /**
     * Not an Activity itself: it drives the FragmentActivity passed to onCreate.
     */
    private FragmentActivity proxy = null;
    private Guardian.Result result = null;

    public GuardianActivity() { }

    /**
     * The extra, keyed by package name plus RESULT_EXTRA, may hold a finished Guardian.Result or a
     * raw Exception. Anything else, or a failed getResult, finishes the proxy at once.
     */
    public void onCreate(final FragmentActivity guardianProxy){
        proxy = guardianProxy;

        // Init the Res class
        Res.initRes(proxy.getApplicationContext());

        // Get the crash result from the calling activity
        Intent intent = proxy.getIntent();
        Serializable extra = intent.getSerializableExtra(proxy.getPackageName() + GuardianInterface.RESULT_EXTRA );
        if( extra instanceof Guardian.Result) {
            result = (Guardian.Result) extra;
        } else if( extra instanceof Exception) {
            result = Guardian.getResult(new GuardianInfoJoinMe(), (Exception) extra);
        }
        if (result == null ) {
          proxy.finish();
          return;
        }

        // logging into external storage is disabled
        boolean writeLogFile = false;
        if (writeLogFile) {
            writeGuardianLogFile(result.report, result.dump);
        }

        // Popup the message box
        GuardianDialog.show(
                new GuardianFragment(guardianProxy, R.string.CLIENT_GUARDIAN_MESSAGE, R.string.CLIENT_GUARDIAN_SEND_REPORTS, R.string.CLIENT_GUARDIAN_DONT_SEND_REPORT) {
                    @Override
                    public void onButton1Clicked() {
                        // Sends in the background. The proxy finishes only after the upload
                        // returns.
                        sendToGuardian();
                    }

                    @Override
                    public void onButton2Clicked() {
                        // Closes without sending anything.
                        proxy.finish();
                    }
                },
                proxy.getSupportFragmentManager());
    }

    /**
     * result is never null here, because onCreate finishes before showing the dialog when it is.
     * Exceptions from the upload are caught inside Guardian, so finish() is still reached.
     */
    public void sendToGuardian()
    {
        // the send procedure is blocking, so it's allocated in a different thread
        new Thread()
        {
          @Override
          public void run()
          {
              // append the native crash log to the dump
              result.addToDump(GuardianActivity.getNativeDump());

              Guardian.handleException(result);

              proxy.finish();
          }
        }.start();
    }

    /**
     * Reads logcat once (-d) in raw format, keeping only the DEBUG tag at Info or higher and
     * silencing all others. Returns null on IOException.
     */
    private static String getNativeDump()
    {
        String dump = null;
        try {
            // Retrieve the log file
            java.lang.Process process = Runtime.getRuntime().exec( new String[] { "logcat", "-d", "-v", "raw", "DEBUG:I", "*:S" } );
            InputStream in = process.getInputStream();
            try {
                StringBuilder sb = new StringBuilder();
                byte[] buff = new byte[16384]; // 16K
                int length;
                while ( -1 != (length = in.read(buff)) )
                    sb.append( new String(buff, 0, length) );

                return sb.toString();
            } finally {
                in.close();
                process.destroy();
            }
        }
        catch (IOException e) {
            // no native dump available
        }
        return dump;
    }

    /**
     * Crashes on the same day append to the same two files. A failed crash-file write skips the
     * dump file.
     */
    private static void writeGuardianLogFile(String report, String dump) {
        File externalDir = Environment.getExternalStorageDirectory();

        // Exit non writable external storage
        if (!externalDir.canWrite()) {
            Log.e("GuardianLogFile","External storage can't be written!");
            return;
        }

        // CRASH FILE
        String crashFileName = externalDir.getPath() + "/" + CRASH_FILE_NAME_PREFIX +
                               (new SimpleDateFormat("yyyy-MM-dd")).format(new Date(System.currentTimeMillis())) +
                               CRASH_FILE_NAME_EXTENSION;
        try {
            // Create the File object with the given file name
            File crashFile = new File(crashFileName);
            boolean append = crashFile.exists();
            //Create the corresponding FileWriter
            FileWriter outFile = new FileWriter(crashFileName, append);
            // Create the corresponding PrintWriter
            PrintWriter outFileWriter = new PrintWriter(outFile);
            // Write the crash file content to file
            outFileWriter.println(report);
            // Flush the buffer
            outFileWriter.flush();
            // Close the file
            outFileWriter.close();
        } catch(IOException e) {
            Log.e("GuardianLogFile", e.getMessage() + "", e);
            return;
        }

        // DUMP FILE
        String dumpFileName = externalDir.getPath() + "/" + DUMP_FILE_NAME_PREFIX +
                (new SimpleDateFormat("yyyy-MM-dd")).format(new Date(System.currentTimeMillis())) +
                DUMP_FILE_NAME_EXTENSION;
        try {
            // Create the File object with the given file name
            File dumpFile = new File(dumpFileName);
            boolean append = dumpFile.exists();
            //Create the corresponding FileWriter
            FileWriter outFile = new FileWriter(dumpFileName, append);
            // Create the corresponding PrintWriter
            PrintWriter outFileWriter = new PrintWriter(outFile);
            // Write the dump file content to file
            outFileWriter.println(dump);
            // Flush the buffer
            outFileWriter.flush();
            // Close the file
            outFileWriter.close();
        } catch (IOException e) {
            Log.e("GuardianLogFile", e.getMessage() + "", e);
        }
    }

    public static String mostRecentCrashlog()
    {
       return mostRecent(CRASH_FILE_NAME_PREFIX);
    }
    
    public static String mostRecentDumpfile()
    {
       return mostRecent(DUMP_FILE_NAME_PREFIX);
    }
    
    /**
     * Returns the full path of the newest file whose name starts with prefix. Returns null when
     * none match or the directory can't be listed. A file with lastModified 0 is never chosen.
     */
    private static String mostRecent(final String prefix)
    {
        File externalDir = Environment.getExternalStorageDirectory();
        
        FilenameFilter filter = new FilenameFilter() {
          @Override
          public boolean accept(File dir, String name) {
              return name.startsWith(prefix);
          }
      };
      long lastModified = 0;
      File recentFile = null;
      File[] files = externalDir.listFiles(filter);
      if (files == null) {
          return null;
      }
      for (File file : files) {
          if (file.lastModified() > lastModified) {
              recentFile = file;
              lastModified = file.lastModified();
          }
      }
      return recentFile != null ? externalDir + "/" + recentFile.getName() : null;
    }
}
