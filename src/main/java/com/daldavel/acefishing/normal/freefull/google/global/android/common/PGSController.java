/*
 * Wraps a Google Play services API client for a host activity so the game can sign in to Play
 * Games, unlock achievements and open the achievements screen. InitGooglePlayServiceActivity
 * builds and connects the client, then starts a silent sign-in. Connection callbacks, sign-in
 * results and activity results passed in through onActivityResult update the shared flags
 * isSignedIn, bInited and mShowAchievementAfterConnect. A pending request for the achievements
 * screen outlives a reconnect through mShowAchievementAfterConnect and is carried out in
 * onConnected. Tearing down through setGooglePlayServiceDisconnect builds a new client at once
 * unless onDestroy has run.
 */
package com.daldavel.acefishing.normal.freefull.google.global.android.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;

/**
 * Registers itself as both the connection callback and the failure listener of every client it
 * builds, so all client events arrive in this one object.
 */
public class PGSController implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener 
{

    /**
     * Log tag shared by the Log/Error helpers, which mShowLog gates, and by the direct Log.i/Log.e
     * calls, which it does not gate.
     */
    static final String TAG = "Unity";
        
    /**
     * Request code for every sign-in or resolution activity this class starts; onActivityResult
     * sends it to the sign-in case.
     */
    static final int RC_SIGN_IN = 9001;
    
    /**
     * Request code for the achievements screen; CONNECT_RESULT_CAN_RESOLVE has the same value,
     * 5001, so results under either code reach the same case.
     */
    static final int RC_UNUSED = 5001;
    Activity mMainActivity = null;   
    GoogleApiClient mGoogleApiClient = null;
    /**
     * Set when achievements were asked for while disconnected. onConnected clears it and opens the
     * screen, and onConnectionFailed reads it to decide whether a SIGN_IN_REQUIRED failure is
     * resolved.
     */
    Boolean mShowAchievementAfterConnect = false;
    
    Boolean mShowLog = true;

    public PGSController(Activity activity)
    {
    	mMainActivity = activity;
    } 
    
    /**
     * Calls written Log(...) go through this mShowLog gate, while Log.i and Log.e calls reach
     * android.util.Log directly and are not gated.
     */
    private void Log(String str)
    {
    	if(mShowLog)
    		Log.i(TAG, "[PGS] " + str);
    }
    
    private void Error(String str)
    {
    	if(mShowLog)
    		Log.e(TAG, "[PGS] " + str);
    }
    
    public void SetLog( Boolean show)
    {
    	mShowLog = show;
    }
        
    /**
     * With mode true, sign-in goes through silentSignIn, which waits on a pending result through a
     * callback; with false it goes through FirstSignIn, which acts only on a result that is ready
     * at once.
     */
    public void Start(boolean mode)
    {    	
    	InitGooglePlayServiceActivity(mode);
    }

    // return 0 on success, a negative value otherwise
    public int ShowAchievement()
    {
    	// Each negative code marks the step that stopped the call and the recovery it began: -2
    	// rebuilds a missing client, -3 connects and queues the screen for onConnected, -4 starts
    	// a silent sign-in, -6 tears down (which rebuilds), -7 retries sign-in and -1 reports an
    	// exception.
    	try
    	{
	    	if(mGoogleApiClient == null)
	    	{
	    		Log.e(TAG, "ShowAchievement fail, mGoogleApiClient is null");
	    		InitGooglePlayServiceActivity(false);
	    		return -2;
	    	}
	    		    	
            if(mGoogleApiClient.isConnected() == false)
            {
                Log.i(TAG, "ShowAchievement: not connected, try connect");
                mGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
                mShowAchievementAfterConnect = true;
                return -3;
            }
            
            if(getGooglePlayServiceSigned() == false) 
            {
            	// If services are unavailable, no -4 is returned and the call falls through to the
            	// Games API and isSignedIn checks.
            	if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mMainActivity) == ConnectionResult.SUCCESS)
            	{
            		Log.i(TAG, "ShowAchievement: getGooglePlayServiceSigned");
            		silentSignIn();
            		return -4;
            	}
            }
            
            if (mGoogleApiClient.hasConnectedApi(Games.API) == false ) {
            	Log.e(TAG, "ShowAchievement fail, hasConnectedApi Games.API");
            	setGooglePlayServiceDisconnect();
                return -6;
            }
            
            // Reached when the client is connected but no sign-in result has set isSignedIn;
            // setGooglePlayServiceConnect returns early without bInited, so the flag is forced
            // true first.
            if(isSignedIn == false)
            {
            	Log.i(TAG, "ShowAchievement: isSignedIn");
            	bInited = true;
            	setGooglePlayServiceConnect();
            	return -7;
            }
	    				
            Log.i(TAG, "ShowAchievement: show");
	        // The result of the achievements screen comes back through onActivityResult under
	        // RC_UNUSED.
	        mMainActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), RC_UNUSED);
    	}
        catch(Exception e)
        {
        	mGoogleApiClient.disconnect();
        	Error("ShowAchievement: Exception, " + e.getMessage());
        	e.printStackTrace();
        	return -1;
        }
        return 0;
    }

    /**
     * Unlocks only while the client is connected; otherwise the request is dropped, with no retry
     * or queueing.
     */
    public void UnlockAchievement(String achievement_id)
    {
    	try
    	{
	    	if(mGoogleApiClient == null)
	    	{
	    		Log.e(TAG, "UnlockAchievement fail, mGoogleApiClient is null");    
	    		return;
	    	}
	    	Log("UnlockAchievement id=" + achievement_id);
	    	if(mGoogleApiClient.isConnected())
	    		Games.Achievements.unlock(mGoogleApiClient, achievement_id);
    	}
        catch(Exception e)
        {
        	mGoogleApiClient.disconnect();
        	Error("UnlockAchievement: Exception, " + e.getMessage());
        	e.printStackTrace();
        }
    }
    //--------------------------------------------------------------------------------------//
    
    // onActivityResult 대신에 호출해주시면 됩니다
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
    	Log("onActivityResult result :" + requestCode +  ", " +  resultCode);

    	// Results that arrive while bInited is false, such as after a failed init, are dropped,
    	// sign-in results included.
    	if(bInited==false)
    	{
    		Log("canceled.. not Init");
    		return;
    	}
    	
        switch(requestCode) 
        {
	        case RC_SIGN_IN:
	        {
	        	try
	        	{
			        // A connection failure that the resolver settled also returns here: connect again.
			        if (resultCode == Activity.RESULT_OK && !mGoogleApiClient.isConnected())
			        	mGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
			        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
			
			        if (result.isSuccess()) 
			        {
			        	Log("onActivityResult signIn result.isSuccess()");
			            // Only the flag changes here; a disconnected client was connected again above.
			            isSignedIn = true;
			
			            GoogleSignInAccount account = result.getSignInAccount();
			            if (account != null) 
			            {
			            	Log("onActivityResult signIn success. account name : " + account.getDisplayName());
			            }
			        } 
			        else 
			        {
			            Log("onActivityResult signIn fail. result : " + result.getStatus());
			        }
	        	}
	        	catch(Exception e)
	        	{
	        		e.printStackTrace();
	        		Log("onActivityResult signIn fail. exception : " + e.toString());
	        	}
	        	finally
	        	{
	        		Log("RC_SIGN_IN finally");
	        	}
	        	break;        	
	        }
	        case RC_UNUSED:
	        case CONNECT_RESULT_LEADERBOARD:
	        case CONNECT_RESULT_ACHIEVEMENT:
            {
            	// Only two result codes act. RESULT_OK reconnects a dropped client and queues the
            	// achievements screen again; RESULT_RECONNECT_REQUIRED tears down, which builds a
            	// new client. Any other code, such as RESULT_CANCELED, leaves state unchanged.
            	int responseResultCode = resultCode;
            	boolean reconnect = false;
            	switch (responseResultCode){
            	  case Activity.RESULT_OK: // reconnect
            	     reconnect = true;
            	     break;
            	  case GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED:
            	     setGooglePlayServiceDisconnect();
            	     break;
            	}
                
                if(reconnect && !mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
                    mShowAchievementAfterConnect = true;
                }
                break;
            }
            // Results under any other request code are only logged.
            default:
            Log("canceled.. not CONNECT_RESULT_CAN_RESOLVE");
            break;
        }
    }
    
    @Override
    public void onConnectionFailed(ConnectionResult result) 
    {
    	try
    	{
    		Log("onConnectionFailed:, result=" + result);
	        // With no pending achievements request, SIGN_IN_REQUIRED is not resolved. Other
	        // failures, and this one while achievements are waiting, go to the resolver with
	        // RC_SIGN_IN, so any outcome comes back through the RC_SIGN_IN case, which connects again.
	        if (result.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED && mShowAchievementAfterConnect == false) 
	        {
	            return;
	        }
	        
	        // attempt to resolve the connection failure using BaseGameUtils.
	        BaseGameUtils.resolveConnectionFailure(mMainActivity, mGoogleApiClient, result, RC_SIGN_IN, "signin_other_error");
    	}
        catch(Exception e)
        {
        	Error("onConnectionFailed: Exception, " + e.getMessage());
        	e.printStackTrace();
        }
    }
    
	/**
	 * The queued achievements screen opens only when the hint bundle is null; a connect that
	 * carries a hint leaves mShowAchievementAfterConnect set for a later connect.
	 */
	@Override
	public void onConnected(Bundle connectionHint) 
	{
		try
		{
            if (connectionHint != null)
            {
            	Log("onConnected: connectionHint is not null.");
            }
            else
            {
            	Log("onConnected: connectionHint is null");
                if(mShowAchievementAfterConnect)
                {
                	// Cleared before the activity starts, so a second onConnected cannot open the
                	// screen twice.
                	mShowAchievementAfterConnect = false;
                	Log.i(TAG, "onActivityResult: PGS Show Achievements After Login");
                	mMainActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), RC_UNUSED);
                }
            }
		}
		catch(Exception e)
        {
        	Error("onConnected: Exception, " + e.getMessage());
        	e.printStackTrace();
        }
		Log("onConnected");
		// Set after the try block, so the status reads connected even if opening the screen threw.
		setGooglePlayServiceStatus(GPS_STATUS_CONNECTED);
		Log("onConnected ========= %d ==========");
	}
	
	@Override
	public void onConnectionSuspended(int cause) 
	{
		try
		{	        
			Log("onConnectionSuspended");
			// Reconnects without the explicit SIGN_IN_MODE_OPTIONAL passed to connect everywhere
			// else.
			mGoogleApiClient.connect();
		}
        catch(Exception e)
        {
        	Error("onConnectionSuspended: Exception, " + e.getMessage());
        	e.printStackTrace();
        }
	}
	    
	/**
	 * Protected, so only code in this package or a subclass can pass the activity's destruction
	 * here.
	 */
	protected void onDestroy() 
	{
		Log("onDestroy");
	    // Tears down only: no new client is built on the dying activity.
	    bDestroyed = true;
	    setGooglePlayServiceDisconnect();
	}
	
	/**
	 * Set by a successful init and forced true by ShowAchievement; the connect, sign-out and
	 * disconnect methods and onActivityResult return early while it is false.
	 */
	private boolean bInited  = false; 
	private boolean bDestroyed  = false;
	/**
	 * Changed by sign-in results (handleSignInResult and the RC_SIGN_IN case) and cleared on
	 * teardown; getGooglePlayServiceSigned also requires a live, connected client.
	 */
	private boolean isSignedIn  = false;
	
	/**
	 * Reset to GPS_STATUS_DISCONNECTED at init and teardown, set to GPS_STATUS_CONNECTED in
	 * onConnected, and read through getGooglePlayServiceStatus.
	 */
	private int nClientStatus = 0;
	
	private final int GPS_STATUS_DISCONNECTED = 0;
	private final int GPS_STATUS_CONNECTING = 1;
	private final int GPS_STATUS_CONNECTED = 2;

	private final int CONNECT_RESULT_CAN_RESOLVE = 5001;
	private final int CONNECT_RESULT_LEADERBOARD = 5002;
	private final int CONNECT_RESULT_ACHIEVEMENT = 5003;
	
	private GoogleApiClient mGoogleSignInClient = null;
	/**
	 * The status is reset first. If services are unavailable or building the client throws,
	 * bInited ends false and no sign-in starts. With bMode true, setGooglePlayServiceConnect runs
	 * silentSignIn while the connect begun here is still pending.
	 */
	public void InitGooglePlayServiceActivity(boolean bMode)
	{
		setGooglePlayServiceStatus(GPS_STATUS_DISCONNECTED);
		if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mMainActivity) == ConnectionResult.SUCCESS)
    	{    		
			try{
				GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
						.requestEmail()
						.requestProfile()
						.build();
				 mGoogleApiClient = new GoogleApiClient.Builder(mMainActivity)
							.addConnectionCallbacks(this) 
							.addOnConnectionFailedListener(this)
							.addApi(Games.API)
							.addScope(Games.SCOPE_GAMES)
							.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
							.build();

				 // connect is asynchronous; its outcome arrives later in onConnected or
				 // onConnectionFailed.
				 mGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);

				Log("Init Success bMode = " + bMode);
	    		// Must be set before the connect helpers below run, since both return early while
	    		// it is false.
	    		bInited  = true;
	    		if(bMode)
					setGooglePlayServiceConnect();
				else
					setFirstGooglePlayServiceConnect();
			}
			catch(Exception excp){
				Log("Create Failed");
				mGoogleApiClient = null;
				bInited  = false;
			}		

    	}
    	else
    	{
			Log("Service not available.");
    		bInited = false;
    	}		
	}
	
	/**
	 * Has the same guards as setGooglePlayServiceConnect and differs only in calling FirstSignIn,
	 * so a sign-in result that is not ready at once is dropped instead of awaited.
	 */
	public void setFirstGooglePlayServiceConnect()
	{
		Log("setGooglePlayServiceConnect()");
		if(bInited==false)
		{
			Log("setGooglePlayServiceConnect canceled.. not Init");
			return;
		}

		if(getGooglePlayServiceSigned())
		{
	       	Log("Connect failed - already Connected");
			return;
		}  
		
		if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mMainActivity) != ConnectionResult.SUCCESS)
		{
	       	Log("Connect failed - not supported.");
			return;
		}  
		
       	FirstSignIn();

       	Log("Try for Connect..");       	
	}
	
	public void setGooglePlayServiceConnect()
	{
		Log("setGooglePlayServiceConnect()");
		if(bInited==false)
		{
			Log("setGooglePlayServiceConnect canceled.. not Init");
			return;
		}

		if(getGooglePlayServiceSigned())
		{
	       	Log("Connect failed - already Connected");
			return;
		}  
		
		if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mMainActivity) != ConnectionResult.SUCCESS)
		{
	       	Log("Connect failed - not supported.");
			return;
		}  
		
       	silentSignIn();

       	Log("Try for Connect..");       	
	}
	
	private void setGooglePlayServiceStatus(int status)
	{
		nClientStatus = status;
	}
	
	public int getGooglePlayServiceStatus()
	{
		return nClientStatus;
	}	
	
	/**
	 * True only when a sign-in result succeeded and the client exists and is connected; a
	 * connected client with no sign-in result still reads false.
	 */
	public boolean getGooglePlayServiceSigned()
	{
		Log("getGooglePlayServiceSigned isSigned : " + isSignedIn);
		
		if(mGoogleApiClient == null)
		{
			Log("getGooglePlayServiceSigned mGoogleApiClient is null.");
		}
		else
		{
			Log("getGooglePlayServiceSigned mGoogleApiClient.isConnected() : " + mGoogleApiClient.isConnected());
		}
		
		if(isSignedIn && mMainActivity != null && mGoogleApiClient != null && mGoogleApiClient.isConnected())
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Sign-out runs the full teardown, which also builds and connects a fresh client unless the
	 * activity is destroyed.
	 */
	public void setGooglePlayServiceSignOut()
	{
		if(bInited==false)
		{
			Log("setGooglePlayServiceSignOut canceled.. not Init");
			return;
		}

		if(getGooglePlayServiceSigned() == false)
		{
	       	Log("SignOut failed - not signed");
			return;
		}  	

		if(mGoogleApiClient == null)
		{
			return;
		}
		
       	setGooglePlayServiceDisconnect();

       	Log("SignOut..");       	
	}
	
	public void setGooglePlayServiceDisconnect()
	{
		if(bInited==false)
		{
			Log("setGooglePlayServiceDisconnect canceled.. not Init");
			return;
		}
		
		if(mGoogleApiClient == null)
		{
       		Log("Disconnect failed - mGoogleApiClient is null.");
       		
			return;
		}

		// Only logged; teardown goes on even when not signed in.
		if(getGooglePlayServiceSigned() == false)
		{
	       	Log("Disconnect warnning - not signed");
		}
		
		isSignedIn = false;
		
		// Each sign-out call runs only for an API that the client reports as connected.
		if(mGoogleApiClient.hasConnectedApi(Games.API)) {
			Games.signOut(mGoogleApiClient);
		}
	      
		if(mGoogleApiClient.hasConnectedApi(Auth.GOOGLE_SIGN_IN_API)) 
	    {
			Log("hasConnectedApi(Auth.GOOGLE_SIGN_IN_API)");

	        Auth.GoogleSignInApi.signOut(mGoogleApiClient);	        
	    }
		
		if(mGoogleApiClient.isConnected()){
			mGoogleApiClient.disconnect();
		}

		// From here until the rebuild below succeeds, ShowAchievement and UnlockAchievement see a
		// null client.
		mGoogleApiClient = null;
		
		setGooglePlayServiceStatus(GPS_STATUS_DISCONNECTED);
		
       	Log("Disconnect");
       	// A fresh client is built and connected right after teardown, using the bMode false path,
       	// unless the activity is being destroyed.
       	if(!bDestroyed)
       		InitGooglePlayServiceActivity(false);
	}
	
	
    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        mMainActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * A result that is ready at once is handled on the spot; otherwise the callback handles it
     * later. Either path can launch the interactive flow through handleSignInResult.
     */
    private void silentSignIn() {
		Log("silentSignIn");
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        if (opr.isDone()) {
			Log("silentSignIn success");
            // If the user's cached credentials are valid, the OptionalPendingResult will be "done"
            // and the GoogleSignInResult will be available instantly.
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else {
            // If the user has not previously signed in on this device or the sign-in has expired,
            // this asynchronous branch will attempt to sign in the user silently.  Cross-device
            // single sign-on will occur in this branch.
			Log("silentSignIn fail.");

            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
					Log("silentSignIn onResult");

                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }	
    
    private void FirstSignIn() {
		Log("silentSignIn");
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        if (opr.isDone()) {
			Log("silentSignIn success");
            // If the user's cached credentials are valid, the OptionalPendingResult will be "done"
            // and the GoogleSignInResult will be available instantly.
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else {
            // Unlike silentSignIn(), no callback is registered for a pending result.
			Log("silentSignIn fail.");
        }
    }	
    
    /**
     * Shared by both silent sign-in helpers: success sets isSignedIn and any failure clears it.
     * Only status code 4 goes on to the interactive screen, whose outcome returns under
     * RC_SIGN_IN.
     */
    @SuppressWarnings("unused")
	private void handleSignInResult(GoogleSignInResult result) {
		Log("handleSignInResult " + result.getStatus());
    	if (result.getStatus().isSuccess() == false) {
			Log("handleSignInResult not success");
            isSignedIn = false;
            // status code 4: sign-in required, start the interactive sign-in flow
            if(result.getStatus().getStatusCode() == 4)
            {
            	Log("handleSignInResult call startActivityForResult");
            	Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                mMainActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        } else {
		    Log("handleSignInResult success");
		    
		    isSignedIn = true;
        }
    }
	
}
