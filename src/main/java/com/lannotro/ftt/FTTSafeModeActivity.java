/*
 * Base activity for a safe mode. onCreate saves the instance in a static field and registers it
 * with FTTDeviceManager. It also starts a thread-pool task that fetches the Google advertising id
 * and passes it to FTTDeviceManager. Subclasses implement SendProfile, which runs only after
 * storage permission is granted through CheckStoragePermission, RequestStoragePermission and
 * onRequestPermissionsResult. Other helpers delete app files, write zip entries and leave safe
 * mode through a native call.
 */
package com.lannotro.ftt;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public abstract class FTTSafeModeActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    public abstract void SendProfile() ;

    /**
     * Set by subclasses; onResume deletes the file it names and clears it.
     */
    protected File mCopiedFile = null;
    /**
     * True while a permission request is outstanding. CheckStoragePermission skips asking until
     * onRequestPermissionsResult clears it.
     */
    protected boolean m_bRequestingPermission = false;

    private final static String LOG_TAG = "SafeMode";
    /**
     * Assigned in onCreate and used by GetGAIDTask and the permission methods, so those need
     * onCreate to have run. A newer instance overwrites an older one.
     */
    private static FTTSafeModeActivity mThis = null;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Ends the whole process after finishing, not just this screen.
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mThis = this;

        // The thread pool keeps the lookup from queuing behind other AsyncTasks on the default
        // serial executor.
        new GetGAIDTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // remember this activity so that static function calls can access java functionality
        FTTDeviceManager.SetActivity(this);
    }

    @Override
    public void onResume() {

        super.onResume();

        // Clearing the field stops a later resume from trying to delete the same file again.
        if ( mCopiedFile!=null ) {
            mCopiedFile.delete();
            mCopiedFile = null;
        }
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    // file I/O functions

    public void WriteToZip(ZipOutputStream zos, FileInputStream fis, String sFileName) {
        // Copies fis in 1 KB chunks into a new entry named sFileName and closes fis. The entry and
        // zos are left open for the caller to close.
        try (fis) {
            zos.putNextEntry(new ZipEntry(sFileName));

            byte[] bytes = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop. On an IOException a toast is
            // shown, and any partly written entry stays in zos.
            while ((length = fis.read(bytes)) > 0) {
                zos.write(bytes, 0, length);
            }

        } catch (IOException e) {
            e.printStackTrace();
            FTTDeviceManager.SendToastMessage( "Unable to add "+sFileName+" to zip.", Toast.LENGTH_LONG ) ;
        }
    }

    // enter safe mode
    public void DeleteFiles(String ksFileToExclude) {

        // Only the top level is listed, and File.delete removes a directory only when it is empty.
        // A null exclusion deletes every file.
        File[] filesToDelete = FTTFileManager.getFilesDir(getApplication()).listFiles();
        boolean bDoExclusion = ksFileToExclude!=null ;

        for (int i=0 ; i<filesToDelete.length ; ++i ) {

            File file = filesToDelete[i] ;

            boolean bDeleteFile = true ;
            // Exact name match, so at most one top-level entry is kept.
            if ( bDoExclusion && file.getName().equals(ksFileToExclude)) {
                bDeleteFile = false ;
            }

            if ( bDeleteFile ) {
                file.delete();
            }
        }
    }

    public void ExitSafeMode() {

        // The native side is told first; then the FTTMainActivity flag is cleared and the activity
        // closes.
        FTTJNI.SafeModeExitSafeMode();

        FTTMainActivity.ms_bEnterSafeMode = false ;
        finish();
    }

    // gaid collection

    public void UpdateText() {
        // override this to update the ui with the correct gaid

    }

    /**
     * Fetches the advertising id off the main thread. If the user limited ad tracking, a fixed
     * text is returned. An I/O or Play services failure leaves adInfo null and yields an empty
     * string. onPostExecute runs on the main thread and passes the result on, then calls
     * UpdateText so a subclass can show it.
     */
    public class GetGAIDTask extends AsyncTask<String, Integer, String> {

        /**
         * Private, yet the enclosing class can still construct it, as onCreate does.
         */
        private GetGAIDTask() {
        }

        @Override
        public String doInBackground(String... params) {
            AdvertisingIdClient.Info adInfo = null ;

            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mThis);

                if ( adInfo.isLimitAdTrackingEnabled() ) {
                    return "did not find GAID... sorry";
                }

            }
            catch (java.io.IOException e) {
                e.printStackTrace();
            }
            catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            }
            catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            }

            // return the adId
            if ( adInfo!=null ) {
                return adInfo.getId() ;
            }

            return "";
        }

        @Override
        public void onPostExecute(String result) {
            FTTDeviceManager.SetGAID( result ) ;

            UpdateText() ;
        }

    }

    // user permissions

    public boolean CheckStoragePermission(boolean bSpamRequests, int iLayoutSafeModeDialog, int iSafeMessageText) {

        // without external storage write permission we have to request it from the user
        if (ContextCompat.checkSelfPermission(mThis.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED ) {

            // A request is made only when none is pending, unless bSpamRequests forces another.
            // The method returns false until permission is granted, and SendProfile then runs from
            // onRequestPermissionsResult, not from here.
            if ( m_bRequestingPermission==false || bSpamRequests ) {
                m_bRequestingPermission = true;

                // True after an earlier denial. The layout is then swapped for the dialog, so
                // iSafeMessageText must be a TextView in iLayoutSafeModeDialog.
                if (ActivityCompat.shouldShowRequestPermissionRationale(mThis, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Log.d(LOG_TAG, "CheckStoragePermission shouldShowRequestPermissionRationale iPermission = 1");

                    // Show an explanation to the user, then request the permission again.
                    mThis.setContentView(iLayoutSafeModeDialog);

                    TextView mText = (TextView) mThis.findViewById(iSafeMessageText);
                    mText.setText("Need permission to be granted in order to send profile");

                    RequestStoragePermission( );
                }
                else {
                    Log.d(LOG_TAG, "CheckStoragePermission NOT shouldShowRequestPermissionRationale iPermission = 1");

                    // No explanation needed, we can request the permission.
                    RequestStoragePermission();
                }
            }

            return false;
        }

        // permission granted so we're good
        return true;
    }

    public void RequestStoragePermission() {

        // The Thread serves only as a Runnable: runOnUiThread calls its run, which calls the inner
        // run on the UI thread, so no new thread starts. Both read and write storage are
        // requested.
        mThis.runOnUiThread(new Thread(new Runnable() {
            @Override
            public void run() {

                ActivityCompat.requestPermissions(mThis,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},
                        2);
                // request code 2: storage permission, checked in onRequestPermissionsResult
            }
        } ));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Code 2 matches RequestStoragePermission, and grantResults[0] is the
        // WRITE_EXTERNAL_STORAGE result; an interrupted request delivers none and counts as denied.
        if ( requestCode==2 ) {
            // storage permission
            int grantResult = grantResults.length>0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;

            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                SendProfile();
            } else if ( grantResult == PackageManager.PERMISSION_DENIED ) {
                Log.d(LOG_TAG, "PackageManager.PERMISSION_DENIED");
            }

            // Cleared whatever the outcome, so the next CheckStoragePermission can ask again.
            m_bRequestingPermission = false;
        }
    }

}
