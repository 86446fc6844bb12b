/*
 * Bridges Unity game scripts and the Google Play games services clients: Unity calls the static
 * entry points, which drive sign-in, achievements, leaderboards, cloud state and real-time
 * multiplayer through one shared instance. That instance is passed as the listener to the client
 * and room calls, and it turns each callback into a JSON string built with Gson and sent to the
 * Unity object named by UnityGameObjectReceiver. StartPlay must run before the other entry points,
 * because they reach the clients through the GameHelper it creates in mHelper and the static
 * activity it settles on. Entry points catch their own exceptions and report them to Unity as an
 * "OnError" message instead of throwing. The host Activity must forward its results to
 * OnActivityResult, which handles the multiplayer screens and then passes every result on to the
 * helper.
 */
package com.talrator.gpgsunity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.appstate.OnStateLoadedListener;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;
import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeReliableMessageSentListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.plus.PlusClient;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One object implements every listener interface, so the same instance can be handed to each
 * client call and RoomConfig builder, and all results reach Unity through SendMessage.
 */
public class UnityAndroidInterface implements OnStateLoadedListener, OnAchievementUpdatedListener, 
OnScoreSubmittedListener, OnInvitationReceivedListener, RealTimeMessageReceivedListener,
RealTimeReliableMessageSentListener, RoomStatusUpdateListener,RoomUpdateListener,
GameHelper.GameHelperListener {

	/**
	 * Used only for the warnings logged when a multiplayer screen is cancelled, which are written
	 * whether or not debug logging is enabled.
	 */
	private static final String TAG				= "GPGSUnityPlugin";
	public static final int CLIENT_GAMES 		= 1;
	/**
	 * The three codes below are matched by the switch in onActivityResult to route a screen's
	 * result, so they must not clash with other request codes the host activity uses.
	 */
	static final int RC_SELECT_PLAYERS 			= 10000;
    static final int RC_INVITATION_INBOX 		= 10001;
    static final int RC_WAITING_ROOM 			= 10002;
	private static final String UnityGameObjectReceiver = "UnityGameObjectReceiver";
	static final int RC_RESOLVE = 5000; 
	/**
	 * Request code for the achievement and leaderboard screens, whose results skip the switch in
	 * onActivityResult and go straight to the helper.
	 */
	static final int RC_UNUSED = 5001; 
	
	
	/**
	 * Gates debugLog for the whole class; EnableDebugLog also passes the same setting to
	 * GameHelper.
	 */
	static boolean mDebugLog = false;
	static String mDebugTag = "UnityAndroidInterface";
	
	/**
	 * Set on each LoadFromCloud call and read in onStateConflict, so a conflict is handled by the
	 * setting of the most recent load, for any state key.
	 */
	private static boolean resolveFromServer = true;
	
	/**
	 * Created when the class loads; its mHelper stays null until StartPlay runs, so calls made
	 * earlier throw and are reported as OnError.
	 */
	private static UnityAndroidInterface _instance = new UnityAndroidInterface();
	protected int mRequestedClients = CLIENT_GAMES;
    protected GameHelper mHelper;
    /**
     * Shared by every entry point that posts to the UI thread or launches a screen; it is null
     * until SetActivity or StartPlay assigns it.
     */
    private static Activity activity = null;
    
	public static void EnableDebugLog (boolean enable) {
		mDebugLog = enable;
		GameHelper.EnableDebugLog(enable);
	}
	
    /**
     * Needs the helper from StartPlay; without it the null mHelper throws and the message goes to
     * Unity as OnError.
     */
    public static void SetSignInMessages(String signingInMessage, String signingOutMessage) {
        try {
            getInstance().mHelper.setSigningInMessage(signingInMessage);
            
            getInstance().mHelper.setSigningOutMessage(signingOutMessage);
        } 
        catch (Exception e) {
            getInstance().SendMessage ("OnError", e.getLocalizedMessage());
        }
    }
    
    /**
     * Call this from your main Activity's onActivityResult
     * */
    public static void OnActivityResult (int requestCode, int responseCode, Intent intent) {
        // Logs the response code, then hands off to the instance method, which routes multiplayer
        // results before passing everything to the helper.
        try {
	        debugLog("onActivityResult." + responseCode);
	        getInstance().onActivityResult(requestCode, responseCode, intent);
        } catch (Exception e) {
        	getInstance().SendMessage ("OnError", e.getLocalizedMessage());
        }
    } 
    
    /**
     * An activity stored here is kept by StartPlay, which only looks for one itself when this is
     * still null.
     */
    public static void SetActivity (final Activity activity) {
    	UnityAndroidInterface.activity = activity;
    } 
    
    public static UnityAndroidInterface getInstance() {
        return _instance;
    } 
    
    /**
     * The try only covers posting the runnable; sign-in itself runs later on the UI thread, so an
     * exception thrown there is not caught here.
     */
    public static void BeginUserInitiatedSignIn() {
        try {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    getInstance().mHelper.beginUserInitiatedSignIn();
                }
            });
        } 
        catch (Exception e) {
            getInstance().SendMessage ("OnError", e.getLocalizedMessage());
        }
    }
    
    public static void StartPlay (final boolean activatePlusClient) {
        debugLog("StartPlay");
        try {
        	// Lookup order is the activity already set, then the GPGSActivity instance, then
        	// Unity's current activity.
        	if (activity == null) {
        		activity= GPGSActivity.getInstance();
        		if (activity == null) {
        			debugLog("GPGSActivity is null, use UnityPlayer");
        			activity = UnityPlayer.currentActivity;
        		}
        	}
        	
            // Each call builds a new helper and replaces the previous one, so any state held by
            // the old helper is dropped.
            getInstance().mHelper = new GameHelper(activity);
            // With the Plus client requested, the setup value is 7 instead of CLIENT_GAMES.
            if (activatePlusClient) {
                getInstance().mHelper.setup(getInstance(), 7);
            }
            else {
                getInstance().mHelper.setup(getInstance(), CLIENT_GAMES);
            }
        } catch (Exception e) {
        	// The error text is prefixed with "StartPlay" so Unity can tell setup failures from
        	// other OnError messages.
        	getInstance().SendMessage ("OnError", "StartPlay" + e.getLocalizedMessage());
        }
    } 
    
    public static void SignOut() {
        try {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    getInstance().mHelper.signOut();
                }
            });
        } 
        catch (Exception e) {
            getInstance().SendMessage ("OnError", e.getLocalizedMessage());
        }
    }
    
    /**
     * Forwards to the helper's onStop on the UI thread; the shown code does not clear mHelper, so
     * later calls still reach the same helper.
     */
    public static void StopPlay() {
        try {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    getInstance().mHelper.onStop();
                }
            });
        } 
        catch (Exception e) {
            getInstance().SendMessage ("OnError", e.getLocalizedMessage());
        }
    }
    
    public static void StartConnections() {
    	try {
    		activity.runOnUiThread(new Runnable () {
    			public void run () {
    				getInstance().mHelper.startConnections();
    			}
    		});
    	} catch (Exception e) {
    		getInstance().SendMessage ("OnError", e.getLocalizedMessage());
    	}
    }
    
    /**
     * Returns false when the helper is missing or throws, after sending OnError, so callers treat
     * a failed check as signed out.
     */
    public static boolean IsSignedIn() {
        boolean signedin = false;
        try {
            signedin = getInstance().mHelper.isSignedIn();
        } catch (Exception e) {
            getInstance().SendMessage ("OnError", e.getLocalizedMessage());
        }
        
        return signedin;
    }

    /**
     * Returns "" after an exception; a null from the helper is passed back unchanged.
     */
    public static String GetInvitationId() {
        String invitationId = "";
        try {
            invitationId = getInstance().mHelper.getInvitationId();
            debugLog("GetInvitationId: " + invitationId);
        } catch (Exception e) {
            getInstance().SendMessage ("OnError", e.getLocalizedMessage());
            invitationId = "";
        }
        
        return invitationId;
    }

    /**
     * IsSignedIn may itself send OnError before the "Not signed in!" message, so Unity can receive
     * two errors for one call.
     */
    public static void ShowAchievements() {
        try {
            if (IsSignedIn() == false) {
                getInstance().SendMessage ("OnError", "Not signed in!");
            }
            else {
                // The screen is launched from the UI thread, and the inner try is needed because
                // exceptions thrown there never reach the outer catch; the launch is skipped while
                // the activity is finishing.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                    	try {
	                    	if (activity.isFinishing() == false)
	                    		activity.startActivityForResult (getInstance().getGamesClient().getAchievementsIntent(), RC_UNUSED);
                    	} catch (Exception e) {
                    		getInstance().SendMessage ("OnError", e.getLocalizedMessage());
                    	}
                    }
                });
            }
        } catch (Exception e) {
            getInstance().SendMessage ("OnError", e.getLocalizedMessage());
        }
    } 
    
    /**
     * Unlike ShowAchievements, this launches the screen on the calling thread without checking
     * whether the activity is finishing.
     */
    public static void ShowLeaderboard(String key) {
        try {
            if (IsSignedIn() == false) {
            	getInstance().SendMessage ("OnError", "Not signed in!");
            }
            else {
            	activity.startActivityForResult (getInstance().getGamesClient().getLeaderboardIntent (key), RC_UNUSED);
            }
        } catch (Exception e) {
            getInstance().SendMessage ("OnError", e.getLocalizedMessage());
        }
    } 
    
    public static void ShowLeaderboards() {
        try {
            if (IsSignedIn() == false) {
            	getInstance().SendMessage ("OnError", "Not signed in!");
            }
            else {
            	activity.startActivityForResult (getInstance().getGamesClient().getAllLeaderboardsIntent(), RC_UNUSED);
            }
        } catch (Exception e) {
        	getInstance().SendMessage ("OnError", e.getLocalizedMessage());
        }
    } 
    
    /**
     * The load result comes back through onStateLoaded, or through onStateConflict when local and
     * server data differ; resolveInCloud decides which way a conflict goes.
     */
    public static void LoadFromCloud(int stateKey, final boolean resolveInCloud) {
        try {
            resolveFromServer = resolveInCloud;
            getInstance().getAppStateClient().loadState(getInstance(), stateKey);
        } catch (Exception e) {
        	getInstance().SendMessage ("OnError", e.getLocalizedMessage());
        }
    } 
    
    /**
     * Converts the text with the platform default charset, the same one onStateLoaded and
     * onStateConflict use to decode, and passes this instance as listener so the outcome returns
     * through the state callbacks.
     */
    public static void ResolveState(int stateKey, final String unionData, final String stateData) {
        try {
            byte[] stateBytes = stateData.getBytes();
            getInstance().getAppStateClient().resolveState(getInstance(), stateKey, unionData, stateBytes);
        }
        catch (Exception e) {
            getInstance().SendMessage ("OnError", e.getLocalizedMessage());
        }
    } 
    
    /**
     * Passes no listener, so Unity gets no message when this update completes;
     * SaveToCloudImmediate passes one.
     */
    public static void SaveToCloud(int stateKey, String stateData) {
        try {
            byte[] stateBytes = stateData.getBytes();
            getInstance().getAppStateClient().updateState(stateKey, stateBytes);
        } catch (Exception e) {
        	getInstance().SendMessage ("OnError", e.getLocalizedMessage());
        }
    } 
    
    /**
     * Passes this instance as listener, so the write's outcome arrives through onStateLoaded or
     * onStateConflict.
     */
    public static void SaveToCloudImmediate(int stateKey, String stateData) {
        try {
            byte[] stateBytes = stateData.getBytes();
            getInstance().getAppStateClient().updateStateImmediate (getInstance(), stateKey, stateBytes);
        } catch (Exception e) {
        	getInstance().SendMessage ("OnError", e.getLocalizedMessage());
        }
    } 
    
    public static void SubmitScore(String leaderboardID, final long score) {
        try {
        	// Holder for the arguments, since leaderboardID is not final and so cannot be captured
        	// by the anonymous Runnable directly.
        	class ScoreSubmission {
        		String leaderboardID;
        		long score;
        		public ScoreSubmission (String leaderboardID, long score) {
        			this.score = score;
        			this.leaderboardID = leaderboardID;
        		}
        	}
        	
            final ScoreSubmission augScore = new ScoreSubmission(leaderboardID, score);
            
            // The submission runs on the UI thread with no listener, so Unity gets no
            // OnScoreSubmitted for it; errors there are caught inside run.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                	try {
	                    getInstance().getGamesClient().submitScore(augScore.leaderboardID, augScore.score);
                	} catch (Exception e) {
                		getInstance().SendMessage ("OnError", e.getLocalizedMessage());
                	}
                }
            });
        } catch (Exception e) {
        	getInstance().SendMessage ("OnError", e.getLocalizedMessage());
        }
    } 
    
    /**
     * Same flow as SubmitScore, but passes this instance as listener, so the result reaches Unity
     * through onScoreSubmitted.
     */
    public static void SubmitScoreImmediate(String leaderboardID, final long score) {
        try {
        	class ScoreSubmission {
        		String leaderboardID;
        		long score;
        		public ScoreSubmission (String leaderboardID, long score) {
        			this.score = score;
        			this.leaderboardID = leaderboardID;
        		}
        	}
        	
            final ScoreSubmission augScore = new ScoreSubmission(leaderboardID, score);
            
            activity.runOnUiThread(new Runnable() {
                public void run() {
                	try {
	                    getInstance().getGamesClient().submitScoreImmediate(getInstance(), augScore.leaderboardID, augScore.score);
                	} catch (Exception e) {
                		getInstance().SendMessage ("OnError", e.getLocalizedMessage());
                	}
                }
            });
        } catch (Exception e) {
        	getInstance().SendMessage ("OnError", e.getLocalizedMessage());
        }
    } 
    
    /**
     * Skipped while the activity is finishing; passes no listener, so no OnAchievementUpdated
     * follows.
     */
    public static void UnlockAchievement(String achievementID) {
        try {
            if (activity.isFinishing() == false)
            	getInstance().getGamesClient().unlockAchievement(achievementID);
        } catch (Exception e) {
        	getInstance().SendMessage ("OnError", e.getLocalizedMessage());
        }
    } 
    
    /**
     * Passes this instance as listener, so the outcome is reported through onAchievementUpdated.
     */
    public static void UnlockAchievementImmediate(String achievementID) {
        try {
        	getInstance().getGamesClient().unlockAchievementImmediate(getInstance(), achievementID);
        	activity.isFinishing();
        } catch (Exception e) {
        	getInstance().SendMessage ("OnError", e.getLocalizedMessage());
        }
    } 
    
    /**
     * Adds numSteps to the achievement's progress with no listener, so Unity gets no message for
     * it.
     */
    public static void IncrementAchievement(String achievementID, int numSteps) {
        try {
        	getInstance().getGamesClient().incrementAchievement(achievementID, numSteps);
        	activity.isFinishing();
        } catch (Exception e) {
        	getInstance().SendMessage ("OnError", e.getLocalizedMessage());
        }
    } 
    
    /**
     * Like IncrementAchievement, but the result comes back through onAchievementUpdated.
     */
    public static void IncrementAchievementImmediate(String achievementID, int numSteps) {
        try {
        	getInstance().getGamesClient().incrementAchievementImmediate(getInstance(), achievementID, numSteps);
        	activity.isFinishing();
        } catch (Exception e) {
            getInstance().SendMessage ("OnError", e.getLocalizedMessage());
        }
    } 
    
    
    
    /**
     * The classes below exist only to be serialized by Gson, so their field names are the JSON
     * keys Unity parses; renaming a field changes the message format.
     */
    class AchievementResultInfo {
        String achievementId;
        int statusCode;
    }
    
    public class StateLoadedInfo {
        String localData;
        int stateKey;
        int statusCode;
    }
    
    class SubmitScoreResultInfo {
        String leaderboardId;
        String playerId;
        int statusCode;
    }
    
    /**
     * Carries both versions of conflicting cloud data to Unity when the conflict is not resolved
     * automatically.
     */
    public class ConflictInfo {
        public String localData;
        public String serverData;
    }
    
    public class ParticipantInfo {
        public String displayName;
        public String hiResImageUri;
        public String iconImageUri;
        public String participantId;
        public int statusCode;
    }

    /**
     * participants is left null when no Room is given; participantIds may hold only the ids named
     * by a peer event rather than the whole room.
     */
    public class RoomInfo {
        List<ParticipantInfo> participants;
        List<String> participantIds;
        public int statusCode;
        public String myId;
        public String roomId;
    }

    /**
     * messageData holds the message bytes decoded as text with the platform default charset, the
     * same charset the send methods encode with.
     */
    public class RTMInfo {
        public String messageData;
        public String senderParticipantId;
        public int describeContents;
        public boolean isReliable;
    }

    /**
     * tokenId lets Unity match this result to a reliable message it sent through
     * SendReliableRealTimeMessage.
     */
    public class RTMSInfo {
        public int statusCode;
        public int tokenId;
        public String recipientParticipantId;
    }
    
    /**
     * A null localData stays null, and Gson leaves null fields out of its output by default, so
     * Unity then receives no localData key.
     */
    public void onStateLoaded (int statusCode, int stateKey, byte[] localData) {
        StateLoadedInfo info = new StateLoadedInfo();
        info.statusCode = statusCode;
        info.stateKey = stateKey;
        info.localData = localData == null ? null : new String(localData);
        Gson gson = new Gson();
        String json = gson.toJson(info);
        SendMessage("OnStateLoaded", json);
    }
    
    /**
     * With resolveFromServer set, the server copy is taken as the resolution and Unity gets no
     * conflict message, only the later onStateLoaded result; otherwise both copies are decoded and
     * sent as OnStateConflict.
     */
    public void onStateConflict (int stateKey, String resolvedVersion, byte[] localData, byte[] serverData) {
        if (resolveFromServer) {
            getAppStateClient().resolveState(this, stateKey, resolvedVersion, serverData);
            return;
        }
        ConflictInfo info = new ConflictInfo();
        info.localData = new String(localData);
        info.serverData = new String(serverData);
        Gson gson = new Gson();
        String json = gson.toJson(info);
        SendMessage("OnStateConflict", json);
    }
    
    /**
     * The overloads below fill in a status code of 0 and a null id list, which means every
     * participant in the room.
     */
    public String RoomToJson (Room r) {
        return RoomToJson(r, 0,null);
    }
    
    public String RoomToJson(Room r, int statusCode) {
        return RoomToJson(r, statusCode,null);
    }
    
    
    public String RoomToJson(Room r, List<String> participantIds) {
        return RoomToJson(r, 0, participantIds);
    }
    
    /**
     * For example, onPeerJoined passing ["p2"] for a room with p1 and p2 yields one
     * ParticipantInfo for p2 and participantIds ["p2"]; with a null list, both are described. When
     * r is null only statusCode and participantIds are set.
     */
    public String RoomToJson (Room r, int statusCode, List<String> participantIds) {
        RoomInfo roomobj = new RoomInfo();

        if (null != r) {
            if (null == participantIds) {
                participantIds = r.getParticipantIds();
            }
            List<Participant> participants = new ArrayList<Participant>();
            for (final String id : participantIds) {
                Participant part = r.getParticipant (id);
                participants.add (part);
            }
            List<ParticipantInfo> serParticipants = new ArrayList<ParticipantInfo>();
            for (Participant p : participants)
            {
                ParticipantInfo pi = new ParticipantInfo();
                pi.displayName = p.getDisplayName();
                pi.participantId = p.getParticipantId();
                // Objects.toString with a null default keeps a missing image URI as null rather
                // than the text "null".
                pi.hiResImageUri = Objects.toString(p.getHiResImageUri(), null);
                pi.iconImageUri = Objects.toString(p.getIconImageUri(), null);
                pi.statusCode = p.getStatus();

                serParticipants.add (pi);
            }

            roomobj.participants = serParticipants;
        }
        roomobj.participantIds = participantIds;
        roomobj.statusCode = statusCode;
        
        if (r != null) {
	        // Maps the signed-in player's id to their id within this room, so Unity can find its
	        // own entry in the participant list.
	        roomobj.myId = r.getParticipantId(getGamesClient().getCurrentPlayerId());
	        roomobj.roomId = r.getRoomId();
        }
        
        Gson gson = new Gson();
        String json = gson.toJson(roomobj);
        return json;
    }

    /**
     * Decodes the payload with the platform default charset, mirroring the getBytes calls in the
     * send methods.
     */
    public void onRealTimeMessageReceived (RealTimeMessage message) {
        RTMInfo info = new RTMInfo();
        info.messageData = new String(message.getMessageData());
        info.senderParticipantId = message.getSenderParticipantId(); 
        info.describeContents = message.describeContents(); 
        info.isReliable = message.isReliable();
        
        Gson gson = new Gson();
        String json = gson.toJson(info);
        SendMessage("OnRealTimeMessageReceived", json);
    }
    
    /**
     * Called only for reliable sends, since SendReliableRealTimeMessage passes this instance as
     * listener and the unreliable send passes none.
     */
    public void onRealTimeMessageSent (int statusCode, int tokenId, String recipientParticipantId) {
        RTMSInfo info = new RTMSInfo();
        info.statusCode = statusCode;
        info.tokenId = tokenId;
        info.recipientParticipantId = recipientParticipantId;
        
        Gson gson = new Gson();
        String json = gson.toJson(info);
        SendMessage("OnRealTimeMessageSent", json);
    }
    
    public void onAchievementUpdated (int statusCode, String achievementID) {
        AchievementResultInfo aInfo = new AchievementResultInfo();
        aInfo.statusCode = statusCode;
        aInfo.achievementId = achievementID;
        
        Gson gson = new Gson();
        String json = gson.toJson(aInfo);
        SendMessage("OnAchievementUpdated", json);
    }
    
    /**
     * Reads the leaderboard and player ids from the results object and pairs them with the status
     * code.
     */
    public void onScoreSubmitted(int statusCode, final SubmitScoreResult results) {
        SubmitScoreResultInfo info = new SubmitScoreResultInfo();
        info.leaderboardId = results.getLeaderboardId();
        info.playerId = results.getPlayerId();
        info.statusCode = statusCode;
        Gson gson = new Gson();
        String json = gson.toJson(info);
        SendMessage("OnScoreSubmitted", json);
    }
    
    /**
     * Only statusCode and roomId are filled in; the participant fields stay null and are left out
     * of the JSON.
     */
    public void onLeftRoom (int statusCode, String externalRoomId) {
        RoomInfo roomobj = new RoomInfo();
        
        roomobj.statusCode = statusCode;
        roomobj.roomId = externalRoomId;
        
        Gson gson = new Gson();
        String json = gson.toJson(roomobj);
        SendMessage("OnLeftRoom", json);
    }
    
    //GameHelper.GameHelperListener methods
    public void onSignInFailed() {
        // Unity is notified through OnSignInFailed; the shown code does not retry.
        debugLog("SignInFailed.");
        SendMessage("OnSignInFailed", "Sign In Failed.");
    }
    
    /**
     * After telling Unity, it registers for invitations arriving during play, and if the helper
     * holds an invitation id it joins that room at once.
     */
    public void onSignInSucceeded() {
        debugLog("SignInSucceeded!");
        SendMessage("OnSignInSucceeded", "Sign In Successful.");
        //register listener so we are notified if we receive an invitation to play
        //while we are in the game
        getGamesClient().registerInvitationListener(this);

        if (mHelper.getInvitationId() != null) {
            acceptInviteToRoom(mHelper.getInvitationId());
        }
    }
    
    // Accept the given invitation.
    void acceptInviteToRoom(String invId) {
        // accept the invitation
    	debugLog("Accepting invitation: " + invId);
        // This instance is the room update listener, so the join's result comes back through
        // onJoinedRoom and the room status callbacks.
        RoomConfig.Builder builder = RoomConfig.builder(this);
        builder.setInvitationIdToAccept(invId)
                .setMessageReceivedListener(this)
                .setRoomStatusUpdateListener(this);
        getGamesClient().joinRoom(builder.build());
    }
    
    // RoomStatusUpdateListener methods
    // Called when we are connected to the room. Not everybody may be connected yet.
    public void onConnectedToRoom (Room room) {
        // Every room status callback below serializes the room with RoomToJson and forwards it
        // under a matching Unity method name.
        SendMessage("OnConnectedToRoom", RoomToJson(room));
    }
    
    //Called when we get disconnected from the room.
    public void onDisconnectedFromRoom (Room room) {
    	SendMessage("OnDisconnectedFromRoom", RoomToJson(room));
    }
    
    public void onRoomAutoMatching (Room room) {
        SendMessage("OnRoomAutoMatching", RoomToJson(room));
    }

    //Called whenever players connect/disconnect, move, or change status. Each change is forwarded to Unity.
    public void onPeerDeclined (Room room, List<String> participantIds) {
            // participantIds limits the JSON to the peers this event is about, not the whole room.
            SendMessage("OnPeerDeclined", RoomToJson(room, participantIds));
    }
    
    public void onPeerInvitedToRoom (Room room, List<String> participantIds) {
        SendMessage("OnPeerInvitedToRoom", RoomToJson(room, participantIds));
    }
    
    public void onPeerJoined (Room room, List<String> participantIds) {
        SendMessage("OnPeerJoined", RoomToJson(room, participantIds));
    }
    
    public void onPeerLeft (Room room, List<String> participantIds) {
        SendMessage("OnPeerLeft", RoomToJson(room, participantIds));
    }
    
    public void onPeersConnected (Room room, List<String> participantIds) {
        SendMessage("OnPeersConnected", RoomToJson(room, participantIds));
    }
    
    public void onPeersDisconnected (Room room, List<String> participantIds) {
        SendMessage("OnPeersDisconnected", RoomToJson(room, participantIds));
    }
    
    //Called when room is fully connected. 
    public void onRoomConnected (int statusCode, Room room) {
        // The status code from the service is carried into the JSON so Unity can tell success from
        // failure.
        SendMessage("OnRoomConnected", RoomToJson(room, statusCode));
    }

    //Called while the room is connecting
    public void onRoomConnecting (Room room) {
        SendMessage("OnRoomConnecting", RoomToJson(room));
    }

    
    //Called when room has been created
    public void onRoomCreated (int statusCode, Room room) {
        // Result of createRoom from handleSelectPlayersResult or StartQuickGame.
        SendMessage("OnRoomCreated", RoomToJson(room, statusCode));
    }
    
    
    /**
     * Result of joinRoom started by acceptInviteToRoom.
     */
    public void onJoinedRoom (int statusCode, Room room) {
        SendMessage("OnJoinedRoom", RoomToJson(room, statusCode));
    }

    
    /**
     * The three getters below read from mHelper, so they throw if StartPlay has not run.
     */
    protected GamesClient getGamesClient() {
        return mHelper.getGamesClient();
    }

    protected PlusClient getPlusClient() {
        return mHelper.getPlusClient(); 
    }

    protected AppStateClient getAppStateClient() {
        return mHelper.getAppStateClient();
    }
    
    /**
     * Only the select-players and inbox results are acted on here; the waiting-room case just
     * logs. Every result, whether matched or not, is then forwarded to the helper.
     */
    public void onActivityResult (int requestCode, int responseCode, Intent intent) {
        debugLog("onActivityResult. requestCode: " + requestCode + "responseCode: " + responseCode);

        switch (requestCode) {
            case RC_SELECT_PLAYERS:
                // we got the result from the "select players" UI -- ready to create the room
                handleSelectPlayersResult(responseCode, intent);
                break;
            case RC_INVITATION_INBOX:
                // we got the result from the "select invitation" UI (invitation inbox). We're
                // ready to accept the selected invitation:
                handleInvitationInboxResult(responseCode, intent);
                break;
            case RC_WAITING_ROOM:
                // we got the result from the "waiting room" UI.
                if (responseCode == Activity.RESULT_OK) {
                    debugLog("Starting game because user requested via waiting room UI.");
                }
                break;
        }
        mHelper.onActivityResult(requestCode, responseCode, intent);
    }
    
    // Handle the result of the "Select players UI". We react by creating a room with those players.
    private void handleSelectPlayersResult(int response, Intent data) {
        // A cancelled or failed screen returns before the intent's extras are read.
        if (response != Activity.RESULT_OK) {
            Log.w(TAG, "*** select players UI cancelled, " + response);
            return;
        }

        debugLog("Select players UI succeeded.");

        // get the invitee list
        final ArrayList<String> invitees = data.getStringArrayListExtra("players");
        // The invitee list comes from the "players" extra of the result intent.
        debugLog("Invitee count: " + invitees.size());

        // get the automatch criteria
        Bundle autoMatchCriteria = null;
        // Both counts default to 0 when absent, and criteria are built only if either is positive;
        // for example, min 1 and max 1 adds one random opponent alongside the invitees.
        int minAutoMatchPlayers = data.getIntExtra("min_automatch_players", 0);
        int maxAutoMatchPlayers = data.getIntExtra("max_automatch_players", 0);
        if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
            autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers,
                    maxAutoMatchPlayers, 0);
            debugLog("Automatch criteria: " + autoMatchCriteria);
        }
        
        debugLog("Creating room...");
        RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
        rtmConfigBuilder.addPlayersToInvite(invitees);
        rtmConfigBuilder.setMessageReceivedListener(this);
        rtmConfigBuilder.setRoomStatusUpdateListener(this);
        if (autoMatchCriteria != null) {
            rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
        }
        
        RoomConfig roomConfig = rtmConfigBuilder.build();
        // The room's creation result arrives later through onRoomCreated.
        getGamesClient().createRoom(roomConfig);
        debugLog("Room created, waiting for it to be ready...");
    }
    
    // Handle the result of the invitation inbox UI, where the player can pick an invitation
    // to accept. We react by accepting the selected invitation.
    private void handleInvitationInboxResult(int response, Intent data) {
        // Returns before reading the intent when the inbox is cancelled.
        if (response != Activity.RESULT_OK) {
            Log.w(TAG, "*** invitation inbox UI cancelled, " + response);
            return;
        }

        debugLog("Invitation inbox UI succeeded.");
        // The chosen invitation is read from the "invitation" extra and accepted through the same
        // path used at sign-in.
        Invitation inv = data.getExtras().getParcelable("invitation");
        acceptInviteToRoom(inv.getInvitationId());
        
    }

    // Invitation received notification
    @Override
    public void onInvitationReceived (Invitation invitation) {
         // Only the invitation id is sent, which Unity can pass back to AcceptInviteToRoom.
         SendMessage("OnInvitationReceived", invitation.getInvitationId());
    }
    
    public static void ShowInvitePlayers(int minOpponents, int maxOpponents)
    {
        try {
            if (!IsSignedIn()) {
                getInstance().SendMessage ("OnError", "Not signed in!");
            } else {
                // show the "select players" UI to let the user pick players for a match
                Intent i = getInstance().getGamesClient().getSelectPlayersIntent(minOpponents, maxOpponents);
                // The result returns through onActivityResult under RC_SELECT_PLAYERS, which
                // creates the room from the chosen players.
                activity.startActivityForResult(i, RC_SELECT_PLAYERS);
            }
            
        } catch (Exception e) {
            getInstance().SendMessage ("OnError", e.getLocalizedMessage());
        }
    }
    

    
    
    public static void ShowInvitationInbox()
    {
        try {
            if (!IsSignedIn()) {
                getInstance().SendMessage ("OnError", "Not signed in!");
            } else {
                Intent i = getInstance().getGamesClient().getInvitationInboxIntent();
                // The result returns under RC_INVITATION_INBOX, which accepts the invitation the
                // user picked.
                activity.startActivityForResult(i, RC_INVITATION_INBOX);
            }
        } catch (Exception e) {
            getInstance().SendMessage ("OnError", e.getLocalizedMessage());
        }
    }
    
    public static void SendUnreliableRealTimeMessage(String message, String roomId, String recipientParticipantId)
    {
        try {
            // Encodes the text with the platform default charset; no listener is passed, so no
            // sent result follows.
            getInstance().getGamesClient().sendUnreliableRealTimeMessage(message.getBytes(), roomId, recipientParticipantId);
        } catch (Exception e) {
        	getInstance().SendMessage ("OnError", e.getLocalizedMessage());
        }
    }
    
    
    
    public static void SendReliableRealTimeMessage(String message, String roomId, String recipientParticipantId)
    {
        try {
            // Passes this instance as listener, so delivery is reported through
            // onRealTimeMessageSent.
            getInstance().getGamesClient().sendReliableRealTimeMessage(getInstance(),
                    message.getBytes(), roomId, recipientParticipantId);
        } catch (Exception e) {
            getInstance().SendMessage ("OnError", e.getLocalizedMessage());
        }
    }
    
    public static void LeaveRoom(String roomId)
    {
        try {
            // Passes this instance as listener, so the result arrives through onLeftRoom.
            getInstance().getGamesClient().leaveRoom(getInstance(), roomId);
            
        } catch (Exception e) {
            getInstance().SendMessage ("OnError", e.getLocalizedMessage());
        }
    }
    
    public static void AcceptInviteToRoom(String invitationId)
    {
        try {
            // Static entry so Unity can accept an invitation id it received through
            // OnInvitationReceived.
            getInstance().acceptInviteToRoom(invitationId);
        } catch (Exception e) {
            getInstance().SendMessage ("OnError", e.getLocalizedMessage());
        }
    }
    
    /**
     * Creates an auto-match room with no invitees; unlike the Show methods it does not check
     * sign-in first, and the result arrives through onRoomCreated.
     */
    public static void StartQuickGame(int minOpponents, int maxOpponents) {
        try {
            // auto-match criteria for the requested number of random opponents.
            Bundle am = RoomConfig.createAutoMatchCriteria(minOpponents, maxOpponents, 0);

            // build the room config:
            RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(getInstance());
            roomConfigBuilder.setMessageReceivedListener(getInstance());
            roomConfigBuilder.setRoomStatusUpdateListener(getInstance());
            roomConfigBuilder.setAutoMatchCriteria(am);
            RoomConfig roomConfig = roomConfigBuilder.build();

            // create room:
           getInstance().getGamesClient().createRoom(roomConfig);
        } catch (Exception e) {
        	getInstance().SendMessage ("OnError", e.getLocalizedMessage());
        }
    }
    
    /**
     * Writes under mDebugTag only when debug logging is enabled.
     */
    static void debugLog (String text) {
        if (mDebugLog) {
            Log.d (mDebugTag, text);
        }
    }
    
    /**
     * Sends nothing while Unity has no current activity, and catches every exception so it never
     * throws; this is why the catch blocks across this class can call it safely. The receiver name
     * must match a GameObject in the Unity scene.
     */
    void SendMessage (String method, String message) {
        try {
            debugLog(method + " : " + message);
            if (UnityPlayer.currentActivity != null) {
            		UnityPlayer.UnitySendMessage(UnityGameObjectReceiver, method, message);
            }
            
        } catch (Exception ex) {
            debugLog (ex.getLocalizedMessage());
        }
    }
}
