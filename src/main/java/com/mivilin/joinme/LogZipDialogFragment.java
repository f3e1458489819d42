/*
 * Shows a non-cancelable progress dialog while a background task gathers the app's log files, zips
 * them into the external cache directory and hands a feedback email intent, with the zip attached
 * when it is non-empty, to the hosting activity for sharing. The fragment is retained across
 * configuration changes and starts its task only while the zipTask field is null, so rebuilding
 * the dialog does not start a second zip. The task builds the email intent on the calling thread,
 * copies and zips in doInBackground, and checks the zip file in onPostExecute.
 */
package com.mivilin.joinme;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.mivilin.joinme.common.api.PlatformInfo;
import com.mivilin.joinme.ui.Theme;
import com.mivilin.joinme.util.ThemeUtils;
import com.mivilin.joinme.util.logging.LoggingUtils;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.AndFileFilter;
import org.apache.commons.io.filefilter.NotFileFilter;
import org.apache.commons.io.filefilter.SuffixFileFilter;
import org.apache.commons.io.filefilter.WildcardFileFilter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.afollestad.materialdialogs.MaterialDialog;

public final class LogZipDialogFragment extends DialogFragment {
    public static final Companion Companion = new Companion();
    private static final Logger LOG = LoggerFactory.getLogger(LogZipDialogFragment.class);
    /**
     * Set once in onCreateDialog; because the instance is retained, a non-null value means a zip
     * is already running or finished.
     */
    private LogZipTask zipTask;
    public Map<Integer, View> _$_findViewCache = new LinkedHashMap<>();

    public static final Logger getLOG() {
        return LOG;
    }

    /**
     * tempDir and zipPath are written in doInBackground and read in onPostExecute; AsyncTask makes
     * those background writes visible to the main thread.
     */
    private final class LogZipTask extends AsyncTask<Void, Void, Intent> {
        private Intent resultIntent;
        private File tempDir;
        private String zipPath;

        /**
         * Runs on the thread that creates the task, the main thread when called from
         * onCreateDialog, so the context-based intent exists before any background work.
         */
        public LogZipTask() {
            Context context = LogZipDialogFragment.this.getContext();
            if (context != null) {
                this.resultIntent = LogZipDialogFragment.Companion.createErrorReportIntent(context);
            }
        }

        /**
         * Copies matching log files into tempDir and returns the copies, or an empty list on any
         * failure, so the caller treats every failure as no logs.
         */
        private final Collection<File> copyLogFilesToTempDir() {
            LogZipDialogFragment.getLOG().debug("copyLogFilesIntoTempLogDir called");
            String logDirPath = LoggingUtils.getLogDirectory();
            if (logDirPath == null) {
                LogZipDialogFragment.getLOG().error("Failed to copy log file to the external storage: logging is not initialized yet");
                return new LinkedList<>();
            }
            File logDir = new File(logDirPath);
            if (logDir.exists() && logDir.canRead()) {
                try {
                    // Matches any name containing .log, e.g. app.log and app.log.2, but drops lock
                    // files such as app.log.lck.
                    AndFileFilter filter = new AndFileFilter(new WildcardFileFilter("*.log*"), new NotFileFilter(new SuffixFileFilter(".lck")));
                    // Clears copies left from an earlier run so only the current logs are zipped.
                    FileUtils.deleteQuietly(this.tempDir);
                    try {
                        // Logging is paused only around the copy, and finally resumes it even if
                        // the copy throws.
                        LoggingUtils.pauseLogging();
                        FileUtils.copyDirectory(logDir, this.tempDir, filter);
                    } finally {
                        LoggingUtils.resumeLogging();
                    }
                    // A null directory filter means subdirectories of tempDir are not searched.
                    return FileUtils.listFiles(this.tempDir, filter, null);
                } catch (IOException e) {
                    LogZipDialogFragment.getLOG().error("Failed to copy log file to the external storage: " + e);
                    return new LinkedList<>();
                }
            }
            LogZipDialogFragment.getLOG().error("Failed to copy log file to the external storage: there is no logs to send or they are not accessible");
            return new LinkedList<>();
        }

        private final void zipFiles(Collection<? extends File> files) throws FileNotFoundException {
            LogZipDialogFragment.getLOG().debug("zip() called with: files = [" + files.size() + "]");
            // If the zip cannot be opened, FileNotFoundException is thrown before the try and
            // reaches the IOException handler in doInBackground.
            String zipPath = this.zipPath;
            FileOutputStream fileOutput = new FileOutputStream(zipPath);
            BufferedOutputStream bufferedOutput = new BufferedOutputStream(fileOutput);
            ZipOutputStream zipOutput = new ZipOutputStream(bufferedOutput);
            BufferedInputStream input = null;
            try {
                byte[] buffer = new byte[4096];
                for (File file : files) {
                    FileInputStream fileInput = new FileInputStream(file);
                    input = new BufferedInputStream(fileInput, 4096);
                    String path = file.getPath();
                    String path1 = file.getPath();
                    // Entry names drop the directory part, so the archive is flat:
                    // /cache/logs/app.log.1 becomes app.log.1.
                    String entryName = path.substring(path1.lastIndexOf("/") + 1);
                    // putNextEntry closes the previous entry, so each file gets its own entry
                    // without an explicit closeEntry.
                    zipOutput.putNextEntry(new ZipEntry(entryName));
                    while (true) {
                        int read = input.read(buffer, 0, 4096);
                        if (read == -1) {
                            break;
                        }
                        zipOutput.write(buffer, 0, read);
                    }
                    IOUtils.closeQuietly(input);
                }
                // close writes the zip's central directory; only after it is the file a complete
                // archive.
                zipOutput.close();
            } catch (Exception e) {
                LogZipDialogFragment.getLOG().error("Failed to zip log files: " + e);
                // The partial zip is removed so onPostExecute finds no file and shares the intent
                // without an attachment.
                FileUtils.deleteQuietly(new File(zipPath));
            } finally {
                IOUtils.closeQuietly(input);
                IOUtils.closeQuietly(zipOutput);
            }
        }

        @Override
        protected Intent doInBackground(Void... params) {
            try {
                Activity activity = LogZipDialogFragment.this.getActivity();
                if (activity == null || activity.isFinishing()) {
                    return null;
                }
                File externalCacheDir = activity.getExternalCacheDir();
                if (externalCacheDir != null) {
                    File file = new File(externalCacheDir, "join.me.logs");
                    this.tempDir = file;
                    file.mkdirs();
                    this.zipPath = new File(externalCacheDir, "join.me.logs.zip").getAbsolutePath();
                    // Removes the previous zip so a stale archive is not attached when this run
                    // fails.
                    FileUtils.deleteQuietly(new File(this.zipPath));
                    Collection<File> files = copyLogFilesToTempDir();
                    if (!files.isEmpty()) {
                        StringBuilder builder = new StringBuilder("Zipping log files:\n");
                        for (File logFile : files) {
                            builder.append(logFile.getAbsolutePath());
                            builder.append('\n');
                        }
                        LogZipDialogFragment.getLOG().info(builder.toString());
                        zipFiles(files);
                    } else {
                        LogZipDialogFragment.getLOG().warn("No log files found in the logging directory!");
                    }
                } else {
                    LogZipDialogFragment.getLOG().error("Failed to copy log file to the external storage: external cache directory temporary no accessible");
                }
            } catch (IOException e) {
                LogZipDialogFragment.getLOG().error("Failed to zip log files!", e);
            } finally {
                if (this.tempDir != null) {
                    FileUtils.deleteQuietly(this.tempDir);
                }
            }
            return null;
        }

        public final void start() {
            LogZipDialogFragment.getLOG().debug("Execute");
            // execute passes doInBackground an array of two nulls, which it ignores.
            execute(null, null);
        }

        @Override
        protected void onPostExecute(Intent result) {
            LogZipDialogFragment.getLOG().debug("onPostExecute called");
            Activity activity = LogZipDialogFragment.this.getActivity();
            // Does nothing when the activity is gone or finishing, the task was cancelled, or no
            // zip path was set.
            if (activity != null && !activity.isFinishing() && !isCancelled() && this.zipPath != null) {
                File file = new File(this.zipPath);
                // A missing or empty zip is not attached; the dialog is still dismissed and the
                // intent still shared, only without a file.
                if (file.exists() && file.length() > 0) {
                    Uri uriFromFile = Uri.fromFile(file);
                    LogZipDialogFragment.getLOG().debug("Created temp uri for zip: " + uriFromFile + ", zip size: " + file.length());
                    Intent intent = this.resultIntent;
                    intent.putExtra("android.intent.extra.STREAM", uriFromFile);
                }
                LogZipDialogFragment.this.dismiss();
                // Only a JoinMeActivity host receives the intent; any other host just sees the
                // dialog dismissed.
                if (activity instanceof JoinMeActivity) {
                    JoinMeActivity joinMeActivity = (JoinMeActivity) activity;
                    Intent intent2 = this.resultIntent;
                    joinMeActivity.shareIntent(intent2);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps zipTask across configuration changes, so onCreateDialog
        // does not start a second task.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LOG.info("onCreateDialog called");
        FragmentActivity activity = getActivity();
        Context activityThemedContext = ThemeUtils.wrapWithRole(activity, Theme.PRESENTER);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activityThemedContext);
        // cancelable(false) stops back presses and outside taps from closing the dialog; it closes
        // through dismiss in onPostExecute.
        builder.customView(LayoutInflater.from(activityThemedContext).inflate(R.layout.indeterminate_progress_dialog, null), false).cancelable(false);
        MaterialDialog dialog = builder.build();
        if (this.zipTask == null) {
            LOG.debug("onCreateDialog: Starting zipping task");
            LogZipTask logZipTask = new LogZipTask();
            this.zipTask = logZipTask;
            logZipTask.start();
        }
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message stops the teardown of a retained fragment's view from
        // dismissing the fragment, so the task and dialog survive rotation.
        if (getRetainInstance()) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.setDismissMessage(null);
            }
        }
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    public void _$_clearFindViewByIdCache() {
        this._$_findViewCache.clear();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Builds a SENDTO mailto intent whose subject holds build version, OS build, lowercase
         * hardware model and system locale, joined by "; " inside parentheses. Address, subject
         * and body each pass through Uri.encode so spaces, ";" or "&" in them cannot split the
         * query.
         */
        public final Intent createErrorReportIntent(Context context) {
            LogZipDialogFragment.getLOG().debug("createErrorReportIntent called");
            PlatformInfo platformInfo = new PlatformInfo(context);
            String buildVersion = platformInfo.getBuildVersion();
            String osBuildNumber = platformInfo.getOSBuildNumber();
            String hardwareModel = platformInfo.getHardwareModel();
            // Locale.US makes the lowercasing independent of the device language; under a Turkish
            // locale, for example, "I" would lowercase to a dotless i.
            Locale locale = Locale.US;
            String lowerCase = hardwareModel.toLowerCase(locale);
            String customSubject = "Android join.me Feedback (" + buildVersion + "; " + osBuildNumber + "; " + lowerCase + "; "
                    + platformInfo.getSystemLocale() + ")";
            String mailBody = "\n\n____________________\n" + context.getString(R.string.IOS_FEEDBACK_EMAIL_BODY);
            Uri uri = Uri.parse("mailto:" + Uri.encode(context.getString(R.string.feedback_email_address)) + "?subject="
                    + Uri.encode(customSubject) + "&body=" + Uri.encode(mailBody));
            return new Intent("android.intent.action.SENDTO", uri);
        }

        public final LogZipDialogFragment createFragment() {
            return new LogZipDialogFragment();
        }
    }
}
