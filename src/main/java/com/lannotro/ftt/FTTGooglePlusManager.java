/*
 * Signs the player in to Google Play Games through one GoogleApiClient, opens the achievement and
 * leaderboard screens, submits scores and unlocks achievements, fetches player-centered scores,
 * and keeps one cloud saved game (snapshot) in step with three local files. Blocking snapshot
 * calls (open, resolve, commit, delete) run in four AsyncTask subclasses. Each task reads and
 * writes the manager's shared fields mSnapshot, mConflictSnapshot and mResolveResult and the busy
 * flags mbLoadingGame, mbSavingGame and mbDeleting. Load, save and delete tasks check those flags
 * to avoid overlapping one another. Each task's onPostExecute chains the next step on the UI
 * thread, such as a reload after a save or delete, or a repeated resolve. The four-argument Init
 * must run before LoadGame, because LoadGame reads the save name it stores, and setProfileFilename
 * supplies the file paths that loads, saves and deletes read.
 */
package com.lannotro.ftt;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.Random;

public class FTTGooglePlusManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{	
	/**
	 * Activity used to start the Play Games screens and the sign-in resolution, and to post work
	 * onto the UI thread.
	 */
	protected FTTMainActivity mActivity;
	/**
	 * Holds this same manager so the anonymous Runnable in onConnectionFailed can register it as
	 * the callbacks of a rebuilt client, because inside that Runnable the keyword this names the
	 * Runnable itself.
	 */
	private FTTGooglePlusManager mThis;
	/**
	 * Null on Amazon builds or when building the client threw, so callers test it before use. The
	 * internal-error retry in onConnectionFailed replaces it with a newly built client.
	 */
	protected GoogleApiClient mGoogleApiClient;
	/**
	 * Name of the snapshot that LoadTask opens with creation enabled. An empty name makes LoadGame
	 * return without doing anything.
	 */
	private String mCurrentSaveName;
	/**
	 * Drawable resource decoded as the cover image when the snapshot being saved has none yet.
	 */
	private int m_iIconResID;
    
	/**
	 * Request code for the sign-in resolution screen. OnActivityResult matches on it to reconnect.
	 */
	private static final int RC_SIGN_IN = 0;
    
	/**
	 * Request codes for the three Play Games screens. A RESULT_RECONNECT_REQUIRED returned under
	 * any of them makes OnActivityResult disconnect.
	 */
	private final int REQUEST_ACHIEVEMENTS = 1001;
	private final int REQUEST_LEADERBOARD = 1002;
	private final int REQUEST_ALL_LEADERBOARDS = 1003;
	
	protected final String TAG = "GooglePlusManager";
	
    /**
     * Chooses which collection argument LoadScores passes to the score request.
     */
    protected boolean mbLeaderboardPublic;
    /**
     * Index of the leaderboard whose scores are loaded or pending. The score callbacks set it to
     * -1 on an error status or an empty result, and HaveOrWaitingForScores reads it.
     */
    protected int miLeaderboardForScores;
    /**
     * Last failed ConnectionResult, kept so Login and resolveSignInError can launch its resolution
     * later.
     */
    protected ConnectionResult mConnectionResult = null;

    /**
     * Track whether the sign-in error dialog is showing.  Set to true once we show an
     * error dialog to the user and set to false once that dialog is dismissed.  This
     * is used to decide which method should be called when Google Play services caused
     * the sign-in to fail.  This also prevent multiple error dialogs from appearing for
     * the same error.
     */
    private boolean m_bIntentInProgress = false;

    /* Track whether the sign-in button has been clicked so that we know to resolve all
     * issues preventing sign-in without waiting.
     */
    protected boolean m_bSignInClicked = false;
    
    /**
     * Leaderboard IDs indexed by the numbers the game passes in. Null turns off every leaderboard
     * call, and its length doubles as the "nothing pending" value of miDisplayLeaderboards.
     */
    private String[] m_strLeaderboardIDs;
    /**
     * Buffer filled by the LoadScores callbacks. The GetScores* accessors index into it and return
     * null while it is null.
     */
    protected LeaderboardScoreBuffer mScores;
    
    // Google Saved Game stuff
    private String mProfileFilenameDownloadBase;
    /**
     * Local file that receives the conflicting snapshot's bytes while a conflict is open. Loads
     * and resolves delete it once the conflict is gone.
     */
    private String mProfileFilenameDownloadConflict;
    /**
     * Local file that SaveGame reads in full and uploads.
     */
    private String mProfileFilenameUpload;

    /**
     * Snapshot currently open, set by an open or a resolve. It is cleared after every commit
     * attempt and after a delete, so a save afterwards has to reopen through LoadGame.
     */
    private Snapshot mSnapshot = null;
    /**
     * Other side of an open conflict. While it is non-null, DeleteGame resolves toward the base
     * before it deletes.
     */
    private Snapshot mConflictSnapshot = null;
    /**
     * Result of the latest open or resolve. Its conflict id is what the next resolveConflict call
     * passes.
     */
    private Snapshots.OpenSnapshotResult mResolveResult = null;
    /**
     * Busy flag raised across a delete or a delete-driven resolve. LoadTask and SaveTask exit
     * early while it is set.
     */
    private boolean mbDeleting = false;
    /**
     * Set in safe mode when DeleteGame could not run. LoadTask's onPostExecute then runs
     * DeleteGame after the next load ends.
     */
    private boolean mbForceDelete = false;
    
    // Internal error
    private int miInternalErrorCount = 0;
    
    // Handles stuff when game loaded when already logged in
    private boolean mbDisplayAchievements = false;
    /**
     * Leaderboard to show once connected. A negative value means all leaderboards, and a value
     * equal to the ID count means none is pending.
     */
    private int miDisplayLeaderboards = 0;
    
    /**
     * Load requested before sign-in. onConnected turns it into a LoadGame call.
     */
    private boolean mbLoadGame = false;
    /**
     * Busy flags for the open and commit steps. Each task checks the flags of the other two kinds
     * before it starts.
     */
    private boolean mbLoadingGame = false;
    private boolean mbSavingGame = false;

    /**
     * Deletes the open snapshot on a background thread, then reopens the save so the game sees the
     * new empty state.
     */
    public static class DeleteTask extends AsyncTask<Void, Void, String>
    {
        /**
         * Set whenever the delete call returns without an exception, even with a failure status,
         * so a reload follows in either case.
         */
        private boolean mbLoadGame = false;
        private WeakReference<FTTGooglePlusManager> managerReference;
        
        public DeleteTask(FTTGooglePlusManager manager){
        	managerReference = new WeakReference<FTTGooglePlusManager>(manager);
        }

        @Override
        public String doInBackground(Void... params){
        	
        	// Reached through a WeakReference, so the task does not keep the manager alive by
        	// itself.
        	FTTGooglePlusManager thisClass = managerReference.get();
            
            try{
                // Safety check
            	if (thisClass.mbLoadingGame || thisClass.mbSavingGame){
                    return "Delete task early exit";
            	}
                
                // Raised before the blocking call so a LoadTask or SaveTask started meanwhile
                // backs off.
                thisClass.mbDeleting = true;
                
                // Pass in metadata of the open snapshot
                Snapshots.DeleteSnapshotResult delresult = Games.Snapshots.delete(thisClass.mGoogleApiClient, thisClass.mSnapshot.getMetadata()).await();
                com.google.android.gms.common.api.Status deletionStatus = delresult.getStatus();
                if (deletionStatus.isSuccess()){
                    Log.d("GooglePlusManager", "Deleted base Snapshot");
                    FTTDeviceManager.SendToastMessage("Deleted base Snapshot", Toast.LENGTH_LONG);
                }else{
                    Log.d("GooglePlusManager", "Failed to delete base Snapshot");
                    FTTDeviceManager.SendToastMessage("Failed to delete base Snapshot", Toast.LENGTH_LONG);
                }
                // The deleted snapshot cannot be saved into. The follow-up LoadGame opens the name
                // again with creation enabled, gets empty contents, removes the local base file
                // and reports no data to the game.
                thisClass.mSnapshot = null;
                thisClass.mbDeleting = false;
                mbLoadGame = true;
            }catch (Exception e){
            	Log.e("GooglePlusManager", "Error in DeleteTask(), error = " + e.toString());
            	// An exception skips the reload, so only the busy flag is lowered here, so that
            	// later loads and saves are not blocked.
            	if (thisClass != null) thisClass.mbDeleting = false;
            }

            return "Delete task finished";
        }

        @Override
        public void onPostExecute(String result){
            super.onPostExecute(result);
            
            // Cannot do this on background thread
            if (mbLoadGame){
            	FTTGooglePlusManager thisClass = (FTTGooglePlusManager)FTTMainActivity.GetGooglePlusManager();
            	if (thisClass != null){
                	thisClass.LoadGame(null, false);
            	}
            }
        }
    } // DeleteTask :: class
    
    
    
    /**
     * Settles a snapshot conflict by keeping the base or the conflicting version, then sets one
     * follow-up flag that onPostExecute carries out on the UI thread.
     */
    public static class ResolveTask extends AsyncTask<Void, Void, String>
    {
        /**
         * True keeps mSnapshot and false keeps mConflictSnapshot. mbManualResolve routes a success
         * to a save; otherwise, outside a delete, a success leads to a reload.
         */
        private boolean mbBase;
        private boolean mbManualResolve;
        private String msDesc;
        /**
         * At most one of these four is set per run. onPostExecute tests them in this order and
         * clears the one it acts on.
         */
        private boolean mbResolveConflict = false;
        private boolean mbDeleteGame = false;
        private boolean mbSaveGame = false;
        private boolean mbLoadGame = false;
        private WeakReference<FTTGooglePlusManager> managerReference;
        
        public ResolveTask(FTTGooglePlusManager manager, boolean bBase, boolean bManualResolve, String sDesc){
        	managerReference = new WeakReference<FTTGooglePlusManager>(manager);
            mbBase = bBase;
            mbManualResolve = bManualResolve;
            msDesc = sDesc;
        }

        @Override
        public String doInBackground(Void... params){
        	
        	FTTGooglePlusManager thisClass = managerReference.get();
            
            try{
            	
                if (mbBase){
                    // The conflict id comes from the previous open or resolve result, which is why
                    // ResolveConflict needs mResolveResult to be set.
                    thisClass.mResolveResult = Games.Snapshots.resolveConflict(thisClass.mGoogleApiClient, thisClass.mResolveResult.getConflictId(), thisClass.mSnapshot).await();
                }else{
                    thisClass.mResolveResult = Games.Snapshots.resolveConflict(thisClass.mGoogleApiClient, thisClass.mResolveResult.getConflictId(), thisClass.mConflictSnapshot).await();
                }
                // The new result replaces the old one, so a further conflict is resolved with its
                // own id on the next pass.
                thisClass.mSnapshot = thisClass.mResolveResult.getSnapshot();
                    
                int statusCode = thisClass.mResolveResult.getStatus().getStatusCode();
                // While deleting, success restarts DeleteGame, which now finds no conflict and
                // goes on to delete. A further conflict is resolved again the same way; any other
                // outcome ends the delete.
                if (thisClass.mbDeleting){
                    if (statusCode == GamesStatusCodes.STATUS_OK){
                        // We deleted the conflicting file so just restart the delete process
                        thisClass.mConflictSnapshot = null;
                        mbDeleteGame = true;
                    }else if (statusCode == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT){
                        thisClass.mConflictSnapshot = thisClass.mResolveResult.getConflictingSnapshot();
                        mbResolveConflict = true;
                    }else{
                        // Any other status ends the delete so loads and saves are not held back
                        thisClass.mbDeleting = false;
                    }
                }else{
                    // Under a manual resolve, a status other than OK or conflict sets no
                    // follow-up, so the chain simply stops.
                    if (mbManualResolve){
                        if (statusCode == GamesStatusCodes.STATUS_OK){
                            // We deleted the conflicting file so just restart the save process
                            thisClass.mConflictSnapshot = null;
                            mbSaveGame = true;
                        }else if (statusCode == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT){
                            thisClass.mConflictSnapshot = thisClass.mResolveResult.getConflictingSnapshot();
                            mbResolveConflict = true;
                        }
                    }else{    
                        if (statusCode == GamesStatusCodes.STATUS_OK){
                            // Conflict resolved so remove the cached conflict copy and load again
                            try{
    		            		// The conflict copy on disk is stale once one version is kept. The
    		            		// reload that follows then writes only the base file.
    		            		File testFile = new File(thisClass.mProfileFilenameDownloadConflict);
    		            		if (testFile.exists()){
    		            			testFile.delete();	
    		            		}
                            }catch (Exception e){
                            	Log.e("GooglePlusManager", "Exception deleting file mProfileFilenameDownloadConflict, error = " + e.toString());
                            	e.printStackTrace();
                            }
                            
                        	mbLoadGame = true;
                            
                        }else if (statusCode == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT){
                            thisClass.mConflictSnapshot = thisClass.mResolveResult.getConflictingSnapshot();
                            // A fresh conflict during an automatic resolve writes both versions to
                            // their local files and hands the game the conflict state, instead of
                            // resolving again.
                            thisClass.WriteConflictingSnapshots();

                            // Tell C++ to use the conflict save for now and resubmit a new one when it quits (or saves)
                            FTTJNI.haveLoadedGoogleSavedGame(true, null);
                        }
                    }
                }
            }catch (Exception e){
            	Log.e("GooglePlusManager", "Error in ResolveTask(), error = " + e.toString());
            	// Lowering the flag keeps a failed delete-driven resolve from blocking every later
            	// load and save.
            	if (thisClass != null) thisClass.mbDeleting = false;
            }

            return "Resolve task finished";
        }

        @Override
        public void onPostExecute(String result){
            super.onPostExecute(result);
            
            // Fetched from the activity, not from the weak reference, because this runs on the UI
            // thread after the background work has finished.
            FTTGooglePlusManager thisClass = (FTTGooglePlusManager)FTTMainActivity.GetGooglePlusManager();
        	
            // Follow-up actions run here on the UI thread
            if (mbResolveConflict){
                // Still in conflict so reattempt the resolve
            	thisClass.ResolveConflict(mbBase, mbManualResolve, msDesc);
                mbResolveConflict = false;
            }else if(mbDeleteGame){
                thisClass.DeleteGame();
                mbDeleteGame = false;
            }else if(mbSaveGame){
                thisClass.SaveGame(msDesc);
                mbSaveGame = false;
            }else if (mbLoadGame){
                thisClass.LoadGame(msDesc, false);
                mbLoadGame = false;
            }
        }
    } // ResolveTask :: class
    
    
        
    public static class SaveTask extends AsyncTask<Void, Void, String>
    {
        /**
         * Description, plus a cover image when needed, prepared by SaveGame on the UI thread.
         */
        private SnapshotMetadataChange mMetadataChange;
        private String msDesc;
        /**
         * Set only when the commit reports success, so a failed commit leads to no reload.
         */
        private boolean bLoadGame = false;
        private WeakReference<FTTGooglePlusManager> managerReference;
        
        public SaveTask(FTTGooglePlusManager manager, SnapshotMetadataChange metadataChange, String profile){
        	managerReference = new WeakReference<FTTGooglePlusManager>(manager);
        	mMetadataChange = metadataChange;
            msDesc = profile;
        }

        @Override
        public String doInBackground(Void... params){
        	
        	FTTGooglePlusManager thisClass = managerReference.get();
            if (thisClass == null){
            	return "SaveTask early exit";
            }
            
        	try{        	
	            // Safety check
	            if ((thisClass.mGoogleApiClient == null) || (thisClass.mSnapshot == null) || (mMetadataChange == null)){
	                return "SaveTask early exit";
	            }
	            
	            // Safety check
	            if (thisClass.mbLoadingGame || thisClass.mbDeleting){
	                // Loading or deleting also works on mSnapshot, so the save is dropped rather
	                // than run alongside.
	                return "SaveTask early exit";
	            }
	            
	            thisClass.mbSavingGame = true;
	                        
	            // commitAndClose closes the snapshot, so both references are dropped below
	            // whatever the status. A later SaveGame therefore finds mSnapshot null and reopens
	            // through LoadGame with a forced save.
	            Snapshots.CommitSnapshotResult commitResult = Games.Snapshots.commitAndClose(thisClass.mGoogleApiClient, thisClass.mSnapshot, mMetadataChange).await();
	            com.google.android.gms.common.api.Status commitStatus = commitResult.getStatus();
	            thisClass.mSnapshot = null;
	            thisClass.mConflictSnapshot = null;
	            thisClass.mbSavingGame = false;
	            
	            if (commitStatus.isSuccess()){
	                Log.d("GooglePlusManager", "Wrote snapshot successfully - " + msDesc);
	                bLoadGame = true;
	            }else{
	                // No reload after a failure. The next SaveGame reopens the snapshot itself.
	                Log.e("GooglePlusManager", "Error or conflict writing snapshot");
	            }   
        	}catch (Exception e){
        		Log.e("GooglePlusManager", "Error in SaveTask(), error = " + e.toString());
        	}

            return "Save task finished";
        }

        @Override
        public void onPostExecute(String result){
            super.onPostExecute(result);
            
            FTTGooglePlusManager thisClass = (FTTGooglePlusManager)FTTMainActivity.GetGooglePlusManager();
            
            // Cannot do LoadGame() now on background thread
            if ((thisClass != null) && bLoadGame){
            	// Reloading after a good commit rewrites the local base file from what the server
            	// now holds and reports it to the game.
            	thisClass.LoadGame(msDesc, false);
            }
        }
    } // SaveTask :: class    
    
    
    // Async load data on background pool thread so if it fails the UI doesn't get stuck
    public static class LoadTask extends AsyncTask<Void, Void, String>
    {
        /**
         * Description forwarded to SaveGame when this load exists only to reopen the snapshot for
         * a save.
         */
        private String msDesc;
        /**
         * True when SaveGame found no open snapshot. After a successful open, the task saves
         * instead of handing data to the game.
         */
        private boolean mbForceSave;
        private WeakReference<FTTGooglePlusManager> managerReference;
        
        public LoadTask(FTTGooglePlusManager manager, String msDesc, boolean bForceSave){
        	managerReference = new WeakReference<FTTGooglePlusManager>(manager);
            this.msDesc = msDesc;
            this.mbForceSave = bForceSave;
        }

        @Override
        public String doInBackground(Void... params){
        	
        	FTTGooglePlusManager thisClass = managerReference.get();
        	
            try{
                // A missing or disconnected client, no connectivity reported by FTTDeviceManager,
                // or a save or delete in progress each end the load before any service call.
                if ((thisClass.mGoogleApiClient == null) || !thisClass.mGoogleApiClient.isConnected() || (FTTDeviceManager.GetInternetConnectivity() == 0) || thisClass.mbSavingGame || thisClass.mbDeleting){
                	// Clear the flag onConnected may have raised for this load
                	thisClass.mbLoadingGame = false;
                	return "Load task early exit";
                }
                
                // Mark now as loading data
                thisClass.mbLoadingGame = true;
                
                // Opening with creation enabled means a save name that does not exist yet returns
                // an empty snapshot instead of an error.
                thisClass.mResolveResult = Games.Snapshots.open(thisClass.mGoogleApiClient, thisClass.mCurrentSaveName, true).await();
                // Stored even on a conflict, where it is the base version that ResolveTask may
                // keep.
                thisClass.mSnapshot = thisClass.mResolveResult.getSnapshot();

                // Lowered before the results are handled, so the SaveTask started by a forced save
                // below is not turned away as overlapping a load.
                thisClass.mbLoadingGame = false;
                int statusCode = thisClass.mResolveResult.getStatus().getStatusCode();
                if (statusCode == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT){
                    thisClass.mConflictSnapshot = thisClass.mResolveResult.getConflictingSnapshot();
                    Log.d("GooglePlusManager", "Loaded snapshot but need to resolve conflict");
                    
                    // On a write failure the game is not told anything. WriteConflictingSnapshots
                    // has already lowered mbLoadingGame.
                    if (!thisClass.WriteConflictingSnapshots()) return "Load task early exit";
                    
                    // Tell C++ to use the conflict save for now and resubmit a new one when it quits (or saves)
                    FTTJNI.haveLoadedGoogleSavedGame(true, null);
                }else if (statusCode == GamesStatusCodes.STATUS_OK){
                    Log.d("GooglePlusManager", "Snapshot open was success");
                    thisClass.mConflictSnapshot = null;
                    
                    try{
                    	// Delete the conflict file first if they've restarted the load process after fixing the conflicts
                        File testFileConf = new File(thisClass.mProfileFilenameDownloadConflict);
                		if (testFileConf.exists()){
                			testFileConf.delete();	
                		}
                        
                        // Write the downloaded snapshot data to the local base file
                        File otherAndroidFile = new File(thisClass.mProfileFilenameDownloadBase);
                        // readFully returns the whole contents. A snapshot that was just created
                        // has zero bytes and takes the else branch below.
                        byte[] byteResults = thisClass.mSnapshot.getSnapshotContents().readFully();
                        int fileLength = byteResults.length;
                        if (fileLength > 0){
                            FileOutputStream fos = new FileOutputStream(otherAndroidFile);
                            try{
                                if (!otherAndroidFile.exists()){ otherAndroidFile.createNewFile(); }
                                fos.write(byteResults, 0, fileLength);
                            }finally{
                                fos.close();
                            }
                            if (mbForceSave){
                                Log.d("GooglePlusManager", "Loaded snapshot, no conflict, force save");
                                // This second SaveGame call now finds mSnapshot set, so it writes
                                // the upload file and commits instead of loading again.
                                thisClass.SaveGame(msDesc);
                            }else{
                                Log.d("GooglePlusManager", "Loaded snapshot, no conflict");
                                FTTJNI.haveLoadedGoogleSavedGame(false, thisClass.mProfileFilenameDownloadBase);
                            }
                        }else{
                            // Just ensure it's deleted if no data in it
                            try{
                                // Removing the old base file keeps the game from reading data that
                                // the server no longer has.
                                otherAndroidFile.delete();
                            }catch (Exception e){
                                Log.e("GooglePlusManager", "Exception deleting cloud save file, error = " + e.toString());
                            }
                            
                            if (mbForceSave){
                                Log.d("GooglePlusManager", "Loaded snapshot without data, force save");
                                thisClass.SaveGame(msDesc);
                            }else{
                                Log.d("GooglePlusManager", "Loaded snapshot without data");
                                FTTJNI.haveLoadedGoogleSavedGame(false, null);
                            }
                        }
                    }catch (Exception e){
                        Log.e("GooglePlusManager", "Exception writing file mProfileFilenameDownloadBase, error = " + e.toString());
                        e.printStackTrace();
                        return "Load task error";
                    }
                }else{
                	// Any other status is only logged. The game gets no callback and mSnapshot
                	// holds whatever the result carried.
                	Log.e("GooglePlusManager", "Error loading snapshot: " + statusCode);
                }
            }catch (Exception e){
        		Log.e("GooglePlusManager", "Error loading snapshot, error = " + e.toString());
            }

            return "Load task finished";
        }

        @Override
        public void onPostExecute(String result){
            super.onPostExecute(result);
            FTTGooglePlusManager thisClass = (FTTGooglePlusManager)FTTMainActivity.GetGooglePlusManager();
            // Runs after every load, including early exits, so a delete queued in safe mode
            // happens once a load attempt ends.
            if ((thisClass != null) && thisClass.mbForceDelete){
            	thisClass.DeleteGame();
            	thisClass.mbForceDelete = false;
            }
        }
    } // LoadTask :: class
	
    
    
	/**
	 * Sets only the activity and leaves the client null, so the sign-in, score and save methods
	 * that test the client do nothing. mCurrentSaveName also stays null here.
	 */
	public void Init(FTTMainActivity mainActivityRef){
		mActivity = mainActivityRef;
	}

	/**
	 * Stores the leaderboard IDs, save name and cover icon, then builds, but does not connect, a
	 * client with the Games and Drive app-folder APIs. Connecting waits for Login or a later
	 * onStart.
	 */
	public void Init(FTTMainActivity mainActivityRef, String[] leaderboardIDs, String currentSaveName, int iconResID){
		mActivity = mainActivityRef;
        // Used by the retry code in onConnectionFailed to register this manager as the callbacks
        // of the rebuilt client.
        this.mThis = this;
        
        // Restarts the internal-error back-off count for this client.
        miInternalErrorCount = 0;
        
        if (!FTTMainActivity.GetIsAmazon()){
        	
        	m_iIconResID = iconResID;
        	
        	// Primary save name
        	mCurrentSaveName = currentSaveName;
        	
        	if (leaderboardIDs != null){
        		m_strLeaderboardIDs = leaderboardIDs;
        		// Setting it to the ID count marks that no leaderboard screen is waiting for a
        		// connection.
        		miDisplayLeaderboards = m_strLeaderboardIDs.length;
        	}else{
        		m_strLeaderboardIDs = null;
        	}
        	
            try{
                // Create the Google API Client with access to Games
	    		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mainActivityRef);

	    		// Add the callback interfaces
	    		builder.addConnectionCallbacks(this);
	    		builder.addOnConnectionFailedListener(this);
	    			
	    		// Add the APIs we want to use
	    		builder.addApi(Games.API);
	    		builder.addScope(Games.SCOPE_GAMES_LITE);

	            // Add the APIs we want to use
	    		builder.addApi(Drive.API);
	    		// Saved games are stored in the Drive app folder, so the snapshot calls rely on
	    		// this API and scope.
	    		builder.addScope(Drive.SCOPE_APPFOLDER);

	    		// Build the Google API client
	    		mGoogleApiClient = builder.build();
            }catch (Exception e){
                Log.d("GooglePlusManager", "Exception from GoogleApiClient.Builder, error = " + e.toString());
                e.printStackTrace();
                // A null client leaves every later call that tests it inert, as on Amazon.
                mGoogleApiClient = null;
            }
        }else{
        	// Amazon
			mGoogleApiClient = null;
        }
	}
	
	public boolean HaveOrWaitingForScores(){
		// True from LoadScores until a callback hits an error or an empty result and sets the
		// index to -1.
		return (miLeaderboardForScores >= 0);
	}
	
	public boolean LoggingIn(){
		if (mGoogleApiClient != null){
			return mGoogleApiClient.isConnecting();
		}
		return false;
	}
	
	public boolean LoggedIn(){
		if (mGoogleApiClient != null){
			return mGoogleApiClient.isConnected();
		}
		return false;
	}
	
	/**
	 * Connects, or resumes a pending resolution, without blocking. The result arrives through
	 * onConnected or onConnectionFailed.
	 */
	public void Login(){
		if (mGoogleApiClient != null){
			if (mGoogleApiClient.isConnecting()){
	            // Marking the click lets onConnectionFailed start the resolution screen right
	            // away, and lets onConnected show the completion toast.
	            m_bSignInClicked = true;
			}else if (!mGoogleApiClient.isConnected()){
	            m_bSignInClicked = true;
	            // A stored failure with a resolution is shown again instead of retrying a connect
	            // that would fail the same way.
	            if ((mConnectionResult != null) && mConnectionResult.hasResolution()){
	                // If there is an existing resolution error being displayed or a resolution activity has started before, use that.
	                resolveSignInError();
	            } else{
	                // Attempt a reconnection
	            	mGoogleApiClient.connect();
	            }
			}
		}
	}
	
	public void Logout(){
		if ((mGoogleApiClient != null) && mGoogleApiClient.isConnected()){
			mGoogleApiClient.disconnect();
		}
	}
	
	public void RequestStoragePermission(){
		FTTMainActivity.RequestStoragePermission(2);      // Use local ID
	}
	
	/**
	 * Returns true only when the screen was launched. Otherwise the request is remembered and
	 * onConnected calls this again after the connection succeeds.
	 */
	public boolean ShowAchievements(){
		if ((mGoogleApiClient != null) && mGoogleApiClient.isConnected()){
			mActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), REQUEST_ACHIEVEMENTS);
			return true;
		}else{
			mbDisplayAchievements = true;
			Login();
		}
		return false;
	}
	
	/**
	 * A negative leaderboardToDisplay opens the list of all leaderboards. Any other value must
	 * index m_strLeaderboardIDs.
	 */
	public boolean ShowLeaderboards(int leaderboardToDisplay){
		if (m_strLeaderboardIDs != null){
			
			if ((mGoogleApiClient != null) && mGoogleApiClient.isConnected()){
		    	if (leaderboardToDisplay >= 0){
		    		mActivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, m_strLeaderboardIDs[leaderboardToDisplay]), REQUEST_LEADERBOARD);
		    	}else{
		    		mActivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), REQUEST_ALL_LEADERBOARDS);
		    	}
		    	return true;
			}else{
				// Remembered for onConnected, which calls this again once the connection succeeds.
				miDisplayLeaderboards = leaderboardToDisplay;
				Login();
			}
		}
		
		return false;
	}
	
	/**
	 * leaderboardId indexes m_strLeaderboardIDs. While disconnected the score is dropped, not
	 * queued.
	 */
	public void SubmitScore(int leaderboardId, int score){
		if ((mGoogleApiClient != null) && mGoogleApiClient.isConnected()){
			if (m_strLeaderboardIDs != null){
		        Games.Leaderboards.submitScore(mGoogleApiClient, m_strLeaderboardIDs[leaderboardId], score);
			}
		}
	}
	
	/**
	 * Dropped when disconnected, like SubmitScore.
	 */
	public void UnlockAchievement(String achievementId){
		if ((mGoogleApiClient != null) && mGoogleApiClient.isConnected()){
	        Games.Achievements.unlock(mGoogleApiClient, achievementId);
		}
	}
	
	/**
	 * profile travels through the tasks as the snapshot description for any save that follows. The
	 * open itself runs on LoadTask's background thread.
	 */
	public void LoadGame(String profile, boolean bForceSave){
		if (mCurrentSaveName.length() == 0){
			return;
		}	
		LoadTask loadTask = new LoadTask(this, profile, bForceSave);
        loadTask.execute();
	}
	
	/**
	 * Only resolves when connected, and it needs mResolveResult from an earlier open or resolve.
	 */
	public void ResolveConflict(boolean bBase, boolean bManualResolve, String profile){
		if ((mGoogleApiClient != null) && mGoogleApiClient.isConnected()){
            // No conflict id means the service reported no conflict, so the result is applied
            // directly. A manual resolve saves, and an automatic one hands the game the local file
            // of the chosen side.
            if (mResolveResult.getConflictId() != null){
                ResolveTask resolveTask = new ResolveTask(this, bBase, bManualResolve, profile);
                resolveTask.execute();
            }else{
                mConflictSnapshot = null;
                // Ends any delete waiting on this resolve, because no ResolveTask will restart
                // DeleteGame.
                mbDeleting = false;
                if (bManualResolve) SaveGame(profile);
                else if (bBase) FTTJNI.haveLoadedGoogleSavedGame(false, mProfileFilenameDownloadBase);
                else FTTJNI.haveLoadedGoogleSavedGame(false, mProfileFilenameDownloadConflict);
            }
		}else{
			// Nothing is resolved while disconnected, so a delete waiting on this resolve ends here.
			mbDeleting = false;
		}
	}
	
	/**
	 * Reads the upload file into memory, overwrites the open snapshot's contents, builds the
	 * metadata and commits on SaveTask. Nothing happens while disconnected.
	 */
	public void SaveGame(String profile){
		if ((mGoogleApiClient != null) && mGoogleApiClient.isConnected()){
            File saveFile = new File(mProfileFilenameUpload);
            
            // A missing file reports length 0, and the FileInputStream below then throws, so the
            // save stops before any snapshot is touched.
            int fileLength = (int)saveFile.length();
            byte[] fileBytes = new byte[fileLength];

            try{
                FileInputStream fis = new FileInputStream(saveFile);
                try{
                    fis.read(fileBytes);
                }finally{
                    fis.close();
                }
            }catch (Exception e){
                Log.e("GooglePlusManager", "Error reading from saved file for snapshot, stopping now. error: " + e.toString());
                e.printStackTrace();
                return;
            }

            // With no open snapshot, LoadGame(profile, true) opens one and calls SaveGame again
            // from LoadTask, which then reaches the commit.
            if (mSnapshot == null){
                Log.d("GooglePlusManager", "Snapshot not open so cannot save");
                // Try to load snapshot again and force save
                LoadGame(profile, true);
                return;
            }

            SnapshotContents contents = mSnapshot.getSnapshotContents();
            // A null contents object or a failed writeBytes leaves the snapshot open and
            // uncommitted.
            if (contents == null){
                return;
            }
            
            // Overwrite the snapshot contents with the file bytes. writeBytes truncates to the
            // upload's size, so a 300-byte old save overwritten with 200 bytes does not keep its
            // last 100 bytes.
            if (!contents.writeBytes(fileBytes)){
                return;
            }
            
            // Create the change metadata
            SnapshotMetadataChange metadataChange = null;
            // The app icon becomes the cover only on the first save. Later saves change just the
            // description, so the existing cover stays.
            if (mSnapshot.getMetadata().getCoverImageUri() == null){
            	// No cover image yet so use the app icon
                Bitmap coverImage = BitmapFactory.decodeResource(mActivity.getResources(), m_iIconResID);
        		
                metadataChange = new SnapshotMetadataChange.Builder().setDescription(profile).setCoverImage(coverImage).build();
            }else{
                metadataChange = new SnapshotMetadataChange.Builder().setDescription(profile).build();
            }

            // The commit runs on SaveTask, which also checks the busy flags before it starts.
            SaveTask saveTask = new SaveTask(this, metadataChange, profile);
            saveTask.execute();
		}
	}
	
	/**
	 * Wipes the cloud save and its local copies. A pending conflict is first resolved toward the
	 * base with mbDeleting raised, and ResolveTask calls this method again once the conflict is
	 * gone.
	 */
	public void DeleteGame(){
        if (mConflictSnapshot != null){
            mbDeleting = true;
            // The empty description matters little here, because a delete-driven resolve never
            // leads to a save.
            ResolveConflict(true, false, "");
        }else{
            // Delete local cached copies of profiles as not important if we've overwritten them or just wiped all progress
            try{
                // Local copies go first, so the game cannot reload them even if the cloud delete
                // below is skipped.
                File testFileBase = new File(mProfileFilenameDownloadBase);
                if (testFileBase.exists()){
                	testFileBase.delete();
                }
            }catch(Exception e){
            	Log.e("GooglePlusManager", "Exception deleting file mProfileFilenameDownloadBase, error = " + e.toString());
            	e.printStackTrace();
            }
        
            try{
                File testFileConf = new File(mProfileFilenameDownloadConflict);
                if (testFileConf.exists()){
                	testFileConf.delete();
                }
            }catch(Exception e){
            	Log.e("GooglePlusManager", "Exception deleting file mProfileFilenameDownloadConflict, error = " + e.toString());
            	e.printStackTrace();
            }
            
            // The cloud delete runs only when connected and no load or save is active. Otherwise
            // only the local files are gone.
            if ((mGoogleApiClient != null) && mGoogleApiClient.isConnected() && !mbLoadingGame && !mbSavingGame){
                if (mSnapshot != null){
                    DeleteTask deleteTask = new DeleteTask(this);
                    deleteTask.execute();
                }else{
                    // Nothing open to delete so just load
                    mbDeleting = false;
                    // With no snapshot open there is nothing to delete, so the load opens or
                    // creates the save and reports its current state.
                    LoadGame(null, false);
                }
            }else{
                mbDeleting = false;
                
                 // In safe mode mark it for a delete once the next load finishes
		        if (FTTMainActivity.ms_bEnterSafeMode){
		        	// Deferred until LoadTask's onPostExecute, which calls DeleteGame again after
		        	// the next load attempt.
		        	mbForceDelete = true;
		        }
            }
        }
	}

	/**
	 * Sets the three local paths used by every load, save and delete. A load starts at once if
	 * connected; otherwise it is queued for onConnected.
	 */
	public void setProfileFilename(String sFilenameDownloadBase, String sFilenameDownloadConflict, String sFilenameUpload){
		Log.d("GooglePlusManager", "setProfileFilename sFilenameDownloadBase = " + sFilenameDownloadBase);
		Log.d("GooglePlusManager", "setProfileFilename sFilenameDownloadConflict = " + sFilenameDownloadConflict);
		Log.d("GooglePlusManager", "setProfileFilename sFilenameUpload = " + sFilenameUpload);
		mProfileFilenameDownloadBase = sFilenameDownloadBase;
		mProfileFilenameDownloadConflict = sFilenameDownloadConflict;
		mProfileFilenameUpload = sFilenameUpload;
		
		// May as well automatically try and load the data if logged in
		if (LoggedIn()){
			LoadGame(null, false);
		}else{
			mbLoadGame = true;
		}
	}
	
	/**
	 * Starts an asynchronous score fetch. The result lands in mScores through a callback, so the
	 * GetScores* accessors return null until it arrives.
	 */
	public void LoadScores(int leaderboard, boolean bIncludePlayerScores, int numScores){
		// Cleared first, so stale scores from an earlier leaderboard are never returned while the
		// new ones load.
		mScores = null;
		
		miLeaderboardForScores = leaderboard;
	    mbLeaderboardPublic = bIncludePlayerScores;
	    
	    if ((mGoogleApiClient == null) || !mGoogleApiClient.isConnected() || (m_strLeaderboardIDs == null)){
	        return;
	    }
	    
        if (mbLeaderboardPublic){
        	// Both branches make the same request except for the fourth argument, 0 when
        	// mbLeaderboardPublic is true and 3 otherwise. The last argument asks for a fresh
        	// load.
        	Games.Leaderboards.loadPlayerCenteredScores(mGoogleApiClient, m_strLeaderboardIDs[leaderboard], 2, 0, numScores, true)
        	.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>(){
        			@Override
        			public void onResult(Leaderboards.LoadScoresResult result){
        				LeaderboardScoreBuffer buffer = result.getScores();
	                    Status status = result.getStatus();
	                    if (status.getStatusCode() == GamesStatusCodes.STATUS_OK){
	                    	// An OK status with zero entries counts as a failure, so
	                    	// HaveOrWaitingForScores turns false instead of waiting forever.
	                    	if (buffer.getCount() > 0){
	                        	mScores = buffer;
	                    	}else{
	                    		miLeaderboardForScores = -1;
	                    		mScores = null;
	                    	}
	                    }else{
	                    	miLeaderboardForScores = -1;
	                        mScores = null;
	                    }
        			}
	            });
        }else{
        	Games.Leaderboards.loadPlayerCenteredScores(mGoogleApiClient, m_strLeaderboardIDs[leaderboard], 2, 3, numScores, true)
        	.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>(){
        			@Override
        			public void onResult(Leaderboards.LoadScoresResult result){
        				LeaderboardScoreBuffer buffer = result.getScores();
	                    Status status = result.getStatus();
	                    if (status.getStatusCode() == GamesStatusCodes.STATUS_OK){
	                    	if (buffer.getCount() > 0){
	                        	mScores = buffer;
	                    	}else{
	                    		miLeaderboardForScores = -1;
	                    		mScores = null;
	                    	}
	                    }else{
	                    	miLeaderboardForScores = -1;
	                        mScores = null;
	                    }
        			}
	            });
        }
	}
	
	/**
	 * Returns null when disconnected or when no current player is available.
	 */
	public String GetOurID(){
        if ((mGoogleApiClient != null) && mGoogleApiClient.isConnected()){
            Player currentPlayer = Games.Players.getCurrentPlayer(mGoogleApiClient);
            if (currentPlayer != null){
            	return currentPlayer.getPlayerId();
            }
        }
        return null;
	}

	public String GetGamerID(){
        if ((mGoogleApiClient != null) && mGoogleApiClient.isConnected()){
            Player currentPlayer = Games.Players.getCurrentPlayer(mGoogleApiClient);
            if (currentPlayer != null){
            	return currentPlayer.getDisplayName();
            }
        }
        return null;
	}

	/**
	 * index must be below the buffer count. A negative index passes the first check but fails in
	 * LeaderboardScoreBuffer.get with IllegalStateException.
	 */
	public String GetScoresName(int index, int maxCharacters){
        if ((mScores != null) && (mScores.getCount() > index)){
        	String sPlayerName = mScores.get(index).getScoreHolderDisplayName();
            
            // Example: the name "Champion" with maxCharacters 5 comes back as "Champ". Shorter
            // names come back whole.
            if (sPlayerName.length() > maxCharacters){
            	sPlayerName = sPlayerName.substring(0, maxCharacters);
            }
            
            return sPlayerName;
        }
        return null;
	}

	public String GetScoresRank(int index){
        if ((mScores != null) && (mScores.getCount() > index)){
            return mScores.get(index).getDisplayRank();
        }
        return null;
	}

	public String GetScoresValue(int index){
        if ((mScores != null) && (mScores.getCount() > index)){
            return mScores.get(index).getDisplayScore();
        }
        return null;
	}

	public String GetScorePlayerID(int index){
        if ((mScores != null) && (mScores.getCount() > index)){
            Player scoreHolder = mScores.get(index).getScoreHolder();
            // A score with no holder yields null instead of throwing.
            return (scoreHolder != null) ? scoreHolder.getPlayerId() : null;
        }
        return null;
	}

	@Override
	public void onConnected(Bundle bundle){
		// Connected to Google Play services!
        Log.d("GooglePlusManager", "Connected to Google Play Services");
        
        // The flag stays raised for the rest of onConnected so SaveTask and DeleteTask, which
        // check it, back off. It is lowered here only when no load is queued; otherwise LoadTask
        // clears it when it exits early or after the open returns.
        mbLoadingGame = true;
        // A successful connection resets the back-off, so the next internal error waits the
        // shortest time again.
        miInternalErrorCount = 0;
        FTTJNI.areConnectedToGoogle(true);
        
        // Only one pending screen opens per connection. A leaderboard request stays queued behind
        // pending achievements until the next connection.
        if (mbDisplayAchievements){
        	ShowAchievements();
        	mbDisplayAchievements = false;
        }else if ((m_strLeaderboardIDs != null) && (miDisplayLeaderboards < m_strLeaderboardIDs.length)){
        	ShowLeaderboards(miDisplayLeaderboards);
        	// Resetting to the ID count marks that no leaderboard screen is pending.
        	miDisplayLeaderboards = m_strLeaderboardIDs.length;
        }
        
        // Main thread connects so load data on background pool thread so if it fails the UI doesn't get stuck
        if (mbLoadGame){
        	mbLoadGame = false;
        	LoadGame(null, false);
        }else{
        	mbLoadingGame = false;
        }
        
        if (m_bSignInClicked){
            FTTDeviceManager.SendToastMessage("Google Sign-in Complete", Toast.LENGTH_LONG);
            m_bSignInClicked = false;
        }
	}
	
    /* Called when we are connected to the gms but get disconnected from it, we need to try to reconnect */
    @Override
    public void onConnectionSuspended(int cause) {
    	// Reconnects the same client straight away, with no delay or retry limit.
    	if (mGoogleApiClient != null){
    		mGoogleApiClient.connect();
    	}
    }
    
    /* Called when we fail to connect to the gms */
	@Override
	public void onConnectionFailed(ConnectionResult result){
        // While a resolution screen is up (m_bIntentInProgress), the result is ignored and only
        // the pending screen requests are cancelled below.
        Log.d("GooglePlusManager", "Failed to connect to Google Plus: " + result);
	    // If the error resolution was not successful we should not resolve further
        if (!m_bIntentInProgress){
            mConnectionResult = result;

            if ((result.getErrorCode() == ConnectionResult.INTERNAL_ERROR)) {
            	// Counts 1 to 4 schedule a retry and the fifth internal error stops. The delay for
            	// count 1 is 2000 ms plus 0 to 1000, and for count 4 it is 16000 ms plus 0 to
            	// 1000.
            	if (++miInternalErrorCount < 5){
            		
            		// Wait a bit before signing in again
            		
            		//  Random expo back-off approach: Return (2 ^ miInternalErrorCount) * 1000 Milliseconds plus up to 1000 ms randomly
            		
            		Thread t = new Thread("Login Thread"){
            		    @Override
            		    public void run(){
            		    	try{
            		    		Random rand = new Random();
            		        	Thread.sleep((1 << miInternalErrorCount) * 1000 + rand.nextInt(1001));
            		        }catch (InterruptedException ie){
    	                		Log.e("GooglePlusManager", "Sleep error: " + ie.toString());
            		        }
            		    	mActivity.runOnUiThread(new Thread(new Runnable(){
    	                        @Override
    	                        public void run(){
    	                        	GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity);
    	                        	
    	                    		// Add the callback interfaces
    	                    		builder.addConnectionCallbacks(mThis);
    	                    		builder.addOnConnectionFailedListener(mThis);
    	                    			
    	                    		// Add the APIs we want to use
    	                    		builder.addApi(Games.API);
    	                    		builder.addScope(Games.SCOPE_GAMES_LITE);

    	                            // Add the APIs we want to use
    	                    		builder.addApi(Drive.API);
    	                    		builder.addScope(Drive.SCOPE_APPFOLDER);

    	                    		// Build the Google API client
    	                    		mGoogleApiClient = builder.build();
            	                	
    	                    		// The new client is not connected, so Login calls connect, or
    	                    		// relaunches the stored resolution when one exists.
    	                    		Login();
    	                        }
            		    	}));
            		    }
            		};
            		t.start();
            	}
            }
                
            // After a click the resolution screen is launched and the cancellation below is
            // skipped, so the pending screens still open once sign-in succeeds.
            if (m_bSignInClicked){
                // The user has already clicked 'sign-in' so we attempt to resolve all
                // errors until the user is signed in, or they cancel.
                resolveSignInError();
                return;
            }
        }
        
        // Cancel as loading failed
        mbDisplayAchievements = false;
        // A failure without a click drops any queued achievement or leaderboard screen.
        if (m_strLeaderboardIDs != null){
            miDisplayLeaderboards = m_strLeaderboardIDs.length;
        }
	}
    
    /**
     * Launches the resolution on the UI thread. Its outcome returns to the activity under
     * RC_SIGN_IN, which must forward it to OnActivityResult.
     */
    private void resolveSignInError(){
        if ((mConnectionResult != null) && mConnectionResult.hasResolution()){
            Runnable resolveSignInTextRun = new Thread(new Runnable(){
                @Override
                public void run(){
                    try{
                        // Raised before launching, so failures reported while the screen is up are
                        // ignored by onConnectionFailed.
                        m_bIntentInProgress = true;
                        mActivity.startIntentSenderForResult(mConnectionResult.getResolution().getIntentSender(), RC_SIGN_IN, null, 0, 0, 0);
                    }catch(IntentSender.SendIntentException e){
                        // The intent was canceled before it was sent. Return to the default
                        // state and attempt to connect to get an updated ConnectionResult.
                        m_bIntentInProgress = false;
                        // A resolution that could not be sent is dropped, and connecting again
                        // produces a fresh ConnectionResult.
                        mGoogleApiClient.connect();
                    }
                }
            });

            mActivity.runOnUiThread(resolveSignInTextRun);
        }
    }
    
    /**
     * Not an override. The activity must pass its own results here, or the sign-in flow never
     * reconnects.
     */
    public void OnActivityResult(int requestCode, int resultCode, Intent data){
    	if (requestCode == RC_SIGN_IN){
	    	if (resultCode != Activity.RESULT_OK){
	    		// A cancelled sign-in clears the click, so the next failure is not resolved
	    		// automatically.
	    		m_bSignInClicked = false;
	        }
	    	
	        m_bIntentInProgress = false;
	    
	        // Reconnects after the resolution screen closes, whether it succeeded or not. An OK
	        // result normally leads to onConnected.
	        if ((mGoogleApiClient != null) && !mGoogleApiClient.isConnecting()){
	        	mGoogleApiClient.connect();
	        }
    	}else if(requestCode == REQUEST_ACHIEVEMENTS || requestCode == REQUEST_LEADERBOARD || requestCode == REQUEST_ALL_LEADERBOARDS){
    		// The Play Games screens ask for a reconnect by returning this code. The client is
    		// disconnected and the game is told it is offline.
    		if ((mGoogleApiClient != null) && mGoogleApiClient.isConnected() && (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)){
    			mGoogleApiClient.disconnect();
    			FTTJNI.areConnectedToGoogle(false);
    		}
	    }
    }
    
    /**
     * Lets onStart reconnect only a client that onStop disconnected. A client that never connected
     * stays idle until Login.
     */
    private boolean m_bDisconnectedOnStop = false;
    
    public void onStart(){
    	if (!FTTMainActivity.GetIsAmazon()){
	    	if (mGoogleApiClient != null){
	    		if (m_bDisconnectedOnStop){
	    			mGoogleApiClient.connect();
	    			m_bDisconnectedOnStop = false;
	    		}
	    	}
    	}
    }
    
    /**
     * Disconnects only a connected client, and records that so onStart can restore the connection.
     */
    public void onStop(){
    	if ((mGoogleApiClient != null) && mGoogleApiClient.isConnected()){
    		mGoogleApiClient.disconnect();
    		m_bDisconnectedOnStop = true;
    	}
    }    
    
    
    /**
     * Writes the base snapshot to the base file and the conflicting one to the conflict file, for
     * the game to choose between. Returns false after lowering mbLoadingGame when any read or
     * write throws.
     */
    private boolean WriteConflictingSnapshots(){
        try{
            // Write the base snapshot data to its local file
            File otherAndroidFileBase = new File(mProfileFilenameDownloadBase);
            byte[] byteResultsBase = mSnapshot.getSnapshotContents().readFully();
            int fileLengthBase = byteResultsBase.length;
            // Empty contents skip the write and leave whatever file was already at that path.
            if (fileLengthBase > 0){
                FileOutputStream fosBase = new FileOutputStream(otherAndroidFileBase);
                try{
                    if (!otherAndroidFileBase.exists()){ otherAndroidFileBase.createNewFile(); }
                    fosBase.write(byteResultsBase, 0, fileLengthBase);
                }finally{
                    fosBase.close();
                }
            }
            
            // Write the conflicting snapshot data to its local file
            File otherAndroidFileConf = new File(mProfileFilenameDownloadConflict);
            byte[] byteResultsConf = mConflictSnapshot.getSnapshotContents().readFully();
            int fileLengthConf = byteResultsConf.length;
            // The conflict side follows the same empty-contents rule as the base.
            if (fileLengthConf > 0){
                FileOutputStream fosConf = new FileOutputStream(otherAndroidFileConf);
                try{
                    if (!otherAndroidFileConf.exists()){ otherAndroidFileConf.createNewFile(); }
                    fosConf.write(byteResultsConf, 0, fileLengthConf);
                }finally{
                    fosConf.close();
                }
            }
        }catch (Exception e){
            Log.d("GooglePlusManager", "Exception writing file mProfileFilenameDownloadBase or mProfileFilenameDownloadConflict, error = " + e.toString());
            e.printStackTrace();
            mbLoadingGame = false;
            return false;
        }
        return true;
    }
}
