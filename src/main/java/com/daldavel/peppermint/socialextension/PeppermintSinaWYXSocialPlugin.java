/*
 * Connects the Peppermint social layer to Sina Weibo through the Weibo Android SDK. An SSO login
 * stores an OAuth2 token and the user id, and later requests for the profile, the friend list, the
 * invitation list, a status share and an invitation message send both as parameters to
 * AsyncWeiboRunner. Each request is posted to the main activity's UI thread, and the SDK
 * listener's outcome is turned into a JSONObject carrying "service", "type" and usually
 * "error_code", which is handed to the caller's PeppermintCallback. plugin() must run first so
 * that mWeibo exists, connect() must complete before any request reads mAccessToken, and the host
 * activity must forward onActivityResult so the SSO handler can finish logging in.
 */
package com.daldavel.peppermint.socialextension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.daldavel.peppermint.PeppermintCallback;
import com.daldavel.peppermint.PeppermintURL;
import com.daldavel.peppermint.util.L;
import com.daldavel.peppermint.util.Resource;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;
import com.weibo.sdk.android.util.AccessTokenKeeper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-login state in instance fields, so one instance serves one logged-in user at a time;
 * plugin() is its factory.
 */
public class PeppermintSinaWYXSocialPlugin extends PeppermintSocialPlugin {
	private static final String TAG = "PeppermintSinaWYXSocialPlugin";
	// Weibo API base URLs
	private static final String WEIBO_API_BASE_URL = "https://api.weibo.com/2/";
	/**
	 * Only sendAppInvitationWithParams uses this host; the profile, friends, invitation-list and
	 * share requests use WEIBO_API_BASE_URL, and the token revoke uses its own literal URL.
	 */
	private static final String WEIBO_M_API_BASE_URL = "https://m.api.weibo.com/2/";
	// 新浪微博的开发Scope
	private static final String SCOPE = 
    			"email,"
    			+ "direct_messages_read,direct_messages_write,"
    			+ "invitation_write,friendships_groups_read,friendships_groups_write,"
    			+ "statuses_to_me_read,"
    			+ "follow_app_official_microblog,";
	/**
	 * Passed with the app key to initWithAppKey by plugin(), and from there to Weibo.getInstance.
	 */
	private static final String REDIRECT_URI = "https://api.weibo.com/oauth2/default.html";  

	/**
	 * Cookies for PeppermintURL.PEPPERMINT_COOKIE_URL as one ";"-separated string, captured before
	 * authorization; it stays null when CookieManager held none, and restoreCookies then does
	 * nothing.
	 */
	private String cookieString;
	// 微博Web授权类
	private SsoHandler mSsoHandler;
	/**
	 * Created on the UI thread by initWithAppKey with the app key, redirect URI and SCOPE; connect
	 * hands it to a new SsoHandler.
	 */
	private Weibo mWeibo;
	/**
	 * Null until connect's onComplete runs and again after disconnect; every request method reads
	 * the token from it, and isConnected tests it.
	 */
	private Oauth2AccessToken mAccessToken;
	// 当前用户 uid
    private long mCurUid = 0;

	/**
	 * The "sinaweibo" name is written into the "service" field of every result object this class
	 * builds.
	 */
	@Override
	public String getServiceName() {
		return "sinaweibo";
	}

	/**
	 * Reports true for three action types; every other type falls through to default and reports
	 * false.
	 */
	@Override
	public boolean isSupportedAction(PeppermintSocialActionType action) {
        boolean result = false;
		
        switch (action) {
        // These three cases fall through to one shared assignment.
        case PeppermintSocialActionRequestUserMe:
        case PeppermintSocialActionRequestFriends:
        case PeppermintSocialActionShareAppActivity:
        result = true;
            break;

        default:
            break;
        }
        
        return result;

	}

	/**
	 * The cookie snapshot is taken before authorizing, and each of the four listener callbacks
	 * writes it back first, so cookies are restored whatever the outcome.
	 */
	public void connect() {
		saveCurrentCookies();
		Activity mainActivity = PeppermintSocialManager.getPeppermint().getMainActivity();
		// The SsoHandler is built and authorize is called inside a Runnable on the UI thread.
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Kept in a field so that onActivityResult can pass the activity result back to
				// this handler.
				mSsoHandler = new SsoHandler(PeppermintSocialManager.getPeppermint().getMainActivity(), mWeibo);
				mSsoHandler.authorize(new WeiboAuthListener() {
					@Override
					public void onWeiboException(WeiboException e) {
						L.i(TAG, "connect onWeiboException in!");
						restoreCookies();
						handleAuthError(e);
					}
					
					@Override
					public void onError(WeiboDialogError e) {
						L.i(TAG, "connect onError in!");
						restoreCookies();
						handleAuthError(new Exception(e.getLocalizedMessage()));
					}
					
					@Override
					public void onCancel() {
						L.i(TAG, "connect onCancel in!");
						restoreCookies();
						handleAuthCancel(new Exception("User canceled log in."));
					}
					
					@Override
					public void onComplete(Bundle values) {
						L.i(TAG, "connect onComplete in!");
						L.i(TAG, "connect onComplete values : " + values);
							
						restoreCookies();
						// 从 Bundle 中解析 Token
						String token = values.getString("access_token");
						String expires_in = values.getString("expires_in");
						String uid = values.getString("uid");
						// With no uid in the bundle, mCurUid keeps its previous value, which is 0
						// on a new instance.
						if (uid != null) {
							mCurUid = Long.valueOf(uid);
						}
						// The token object is built even when the session is invalid, but it is
						// only persisted when isSessionValid is true.
						mAccessToken = new Oauth2AccessToken(token, expires_in);
						if (mAccessToken.isSessionValid()) {
							// 保存 Token
							AccessTokenKeeper.keepAccessToken(PeppermintSocialManager.getPeppermint().getMainActivity(), mAccessToken);
						}
						// doWork runs on every completion, whether or not the token turned out
						// valid.
						doWork();
					}
					
				}, null);
			}
		});
	}

	/**
	 * Splits the snapshot on ";" and sets each piece back one at a time, so "a=1;b=2" gives two
	 * setCookie calls on the Peppermint cookie URL.
	 */
	private void restoreCookies() {
		if (cookieString == null) {
			return;
		}
		CookieManager cm = CookieManager.getInstance();
		String[] cookies = cookieString.split(";");
		for( String cookie : cookies) {
			cm.setCookie(PeppermintURL.PEPPERMINT_COOKIE_URL, cookie);
		}
	}
	
	/**
	 * Overwrites any earlier snapshot, so only the cookies from the latest connect call are
	 * restored.
	 */
	private void saveCurrentCookies() {
		CookieManager cm = CookieManager.getInstance();
		cookieString = cm.getCookie(PeppermintURL.PEPPERMINT_COOKIE_URL);
	}
	
	/**
	 * Clears the in-memory token first, so isConnected returns false at once even while the server
	 * revoke is still pending.
	 */
	public void disconnect() {
		mAccessToken = null;
		Context context = PeppermintSocialManager.getPeppermint().getMainActivity();
		// 快速获取本地已有的 Token, 不需要再去新浪微博服务器进行请求
		final Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(context);
		// With no persisted token, a toast is shown instead of a request; if the string resource
		// is missing, the exception is swallowed and nothing is shown.
		if (TextUtils.isEmpty(accessToken.getToken())) {
			try {
				int id = Resource.R(context, "R.string.access_token_null");
				Toast.makeText(context,
						context.getResources().getString(id), Toast.LENGTH_LONG).show();
			} catch (Resources.NotFoundException e) {
			}
		} else {
			Activity mainActivity = PeppermintSocialManager.getPeppermint().getMainActivity();
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WeiboParameters weiboParameters = new WeiboParameters();
					weiboParameters.add("access_token", accessToken.getToken());
					// Revokes the persisted token with a POST; IO and API errors are only logged,
					// and the stored token is then kept.
					AsyncWeiboRunner.request("https://api.weibo.com/oauth2/revokeoauth2", weiboParameters, "POST", new RequestListener() {
						@Override
						public void onIOException(IOException e) {
							L.i(TAG, "disconnect onIOException in!");
							e.printStackTrace();
						}
						
						@Override
						public void onError(WeiboException e) {
							L.i(TAG, "disconnect onError in!");
							e.printStackTrace();
						}
						
						@Override
						public void onComplete4binary(
								ByteArrayOutputStream responseOS) {
							L.i(TAG, "disconnect onComplete4binary in!");
						}
						
						@Override
						public void onComplete(String response) {
							L.i(TAG, "disconnect onComplete in!");		
							L.i(TAG, "disconnect onComplete response : " + response);	
							// An empty response leaves the stored token in place.
							if (!TextUtils.isEmpty(response)) {
								try {
									JSONObject jsonObject = new JSONObject(response);
									String ret = jsonObject.getString("result");
									// The persisted token is cleared only when "result" reads
									// "true"; org.json's getString also returns "true" for a JSON
									// boolean true.
									if ("true".equals(ret)) {
										AccessTokenKeeper.clear(PeppermintSocialManager.getPeppermint().getMainActivity());
									}
								} catch (JSONException e) {
									L.i(TAG, "disconnect onComplete JSONException occured!");
									e.printStackTrace();
								}

							}
						}
					});
				}
			});
		}
	}

	/**
	 * mCurUid is not checked here, so a valid token alone counts as connected.
	 */
	public boolean isConnected() {
		L.i(TAG, "isConnected in!");
		return mAccessToken != null && mAccessToken.isSessionValid();
	}

	/**
	 * Sends GET users/show.json with uid and access_token; the IO error, API error and success
	 * paths each run the callback once, while the binary path only logs. A null callback still
	 * sends the request but drops the result.
	 */
	@Override
	public void requestUserMeWithResponseCallback(final PeppermintCallback responseCallback) {
		
		Activity mainActivity = PeppermintSocialManager.getPeppermint().getMainActivity();
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WeiboParameters bundle = new WeiboParameters();
				bundle.add("uid", mCurUid);
				bundle.add("access_token", mAccessToken.getToken());
				AsyncWeiboRunner.request(WEIBO_API_BASE_URL + "users/show.json", bundle, "GET", new RequestListener() {
					
					@Override
					public void onIOException(IOException e) {
						L.i(TAG, "requestUserMeWithResponseCallback onIOException in!");
						e.printStackTrace();
						if(responseCallback != null) {
							JSONObject jObj = userMeJsonForPlugin(e.getLocalizedMessage(), false);
							responseCallback.run(jObj);
						}
					}
					
					@Override
					public void onError(WeiboException e) {
						L.i(TAG, "requestUserMeWithResponseCallback onError in!");
						e.printStackTrace();
						if(responseCallback != null) {
							JSONObject jObj = userMeJsonForPlugin(e.getLocalizedMessage(), false);
							responseCallback.run(jObj);
						}
					}
					
					@Override
					public void onComplete4binary(
							ByteArrayOutputStream responseOS) {
						L.i(TAG, "requestUserMeWithResponseCallback onComplete4binary in!");
					}
					
					@Override
					public void onComplete(String response) {
						L.i(TAG, "requestUserMeWithResponseCallback onComplete in!");		
						L.i(TAG, "onComplete response : " + response);			
						if(responseCallback != null) {
							JSONObject jObj = userMeJsonForPlugin(response, true);
							responseCallback.run(jObj);
						}	
					}
				});
			}
		});

	}
	
	/**
	 * On success, jObj is replaced by the mapped profile, so the success result has no
	 * "error_code"; on failure it carries 2003 and the message. If the response is not valid JSON,
	 * the exception skips the "service" and "type" puts and an empty object is returned.
	 */
	protected JSONObject userMeJsonForPlugin(String response, boolean isSucceeded) {
		L.i(TAG, "userMeJsonForPlugin in!");
		JSONObject jObj = new JSONObject();
		try {
			if(isSucceeded) {
				JSONObject jsonObject = new JSONObject(response);
				jObj = userMeFromResult(jsonObject);			
			} else {
				jObj.put("error_code", 2003);
				jObj.put("error_msg", response);
			}
			jObj.put("service", this.getServiceName());
			jObj.put("type", PeppermintSocialAction.nameFromType(PeppermintSocialActionType.PeppermintSocialActionRequestUserMe));
		} catch (JSONException e){
			e.printStackTrace();
		}
		L.i(TAG, "responseDict = " + jObj.toString());
		return jObj;
	}

	/**
	 * Builds a fixed set of ten keys: idstr becomes uid, lang becomes language, name becomes
	 * username, description becomes bio, and gender is converted by genderCodeFromString. Any
	 * absent source key, and email, birthday, country and second_email in every case, become
	 * JSONObject.NULL, so each key is always present.
	 */
	private JSONObject userMeFromResult(JSONObject result) {
		L.i(TAG, "userMeFromResult in!");
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("uid",  result.has("idstr") ? result.get("idstr") : JSONObject.NULL);
			jObj.put("email", JSONObject.NULL);
			jObj.put("birthday", JSONObject.NULL);
			jObj.put("gender", result.has("gender") ? genderCodeFromString((String) result.get("gender")) : JSONObject.NULL);
			jObj.put("country", JSONObject.NULL);
			jObj.put("language", result.has("lang") ? result.get("lang") : JSONObject.NULL);
			jObj.put("screen_name", result.has("screen_name") ?  pepperStringOrNull(result.get("screen_name")) : JSONObject.NULL);
			jObj.put("username", result.has("name") ? pepperStringOrNull(result.get("name")) : JSONObject.NULL);
			jObj.put("second_email", JSONObject.NULL);
			jObj.put("bio", result.has("description") ? pepperStringOrNull(result.get("description")) : JSONObject.NULL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObj;
	}
	
	/**
	 * Sends GET friendships/friends/bilateral.json with the stored token and mCurUid; each outcome
	 * is built by friendsJsonForPlugin.
	 */
	@Override
	public void requestFriendsWithResponseCallback(final PeppermintCallback responseCallback) {
		
		Activity mainActivity = PeppermintSocialManager.getPeppermint().getMainActivity();
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				WeiboParameters bundle = new WeiboParameters();
				bundle.add("access_token", mAccessToken.getToken());
				bundle.add("uid", mCurUid);
				AsyncWeiboRunner.request(WEIBO_API_BASE_URL + "friendships/friends/bilateral.json", bundle, "GET", new RequestListener() {
					
					@Override
					public void onIOException(IOException e) {
						L.i(TAG, "requestFriendsWithResponseCallback onIOException in!");
						e.printStackTrace();
						if(responseCallback != null) {
							JSONObject jObj = friendsJsonForPlugin(e.getLocalizedMessage(), false);
							responseCallback.run(jObj);
						}
					}
					
					@Override
					public void onError(WeiboException e) {
						L.i(TAG, "requestFriendsWithResponseCallback onError in!");
						e.printStackTrace();
						if(responseCallback != null) {
							JSONObject jObj = friendsJsonForPlugin(e.getLocalizedMessage(), false);
							responseCallback.run(jObj);
						}
						
					}
					
					@Override
					public void onComplete4binary(
							ByteArrayOutputStream responseOS) {
						L.i(TAG, "requestFriendsWithResponseCallback onComplete4binary in!");
					}
					
					@Override
					public void onComplete(String response) {
						L.i(TAG, "requestFriendsWithResponseCallback onComplete4binary in!");
						L.i(TAG, "requestFriendsWithResponseCallback onComplete4binary response : " + response);
						if(responseCallback != null) {
							JSONObject jObj = friendsJsonForPlugin(response, true);
							responseCallback.run(jObj);
						}	
					}
				});
			}
		});
		
	}
	
	/**
	 * "service" and "type" are put before the branch, so a later parse failure still leaves them
	 * in the result. Success adds only "friends", with no "error_code".
	 */
	protected JSONObject friendsJsonForPlugin(String response, boolean isSucceeded) {
		L.i(TAG, "friendsJsonForPlugin in!");
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("service", this.getServiceName());
			jObj.put("type", PeppermintSocialAction.nameFromType(PeppermintSocialActionType.PeppermintSocialActionRequestFriends));
			if(isSucceeded) {
				jObj.put("friends", friendUidsFromResult(response));
			} else {
				jObj.put("error_code", 2003);
				jObj.put("error_msg", response);
				// On failure "friends" is still present, as JSON null, so callers can read the key
				// on both paths.
				jObj.put("friends", JSONObject.NULL);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		L.i(TAG, "responseDict = " + jObj);
		return jObj;
	}

	/**
	 * Keeps only each user's "idstr": {"users":[{"idstr":"12"},{"idstr":"34"}]} becomes
	 * ["12","34"]. When parsing throws part way, the ids collected so far are returned, and a
	 * response without "users" gives an empty array.
	 */
	private JSONArray friendUidsFromResult(String response) {
		L.i(TAG, "friendUidsFromResult in!");
		JSONArray friendsUidArr =  new JSONArray();
		
		try {
			JSONObject jsonObj = new JSONObject(response);
			JSONArray friendsList = jsonObj.getJSONArray("users");
			int size = friendsList.length();
			for(int i = 0; i < size; i++){
				JSONObject friend = friendsList.getJSONObject(i);
				String friendUid = friend.getString("idstr");
				friendsUidArr.put(friendUid);
			}
			// toString(4) pretty-prints with a four-space indent for the log only.
			L.i(TAG, "friendsUidArr : " + friendsUidArr.toString(4));
			return friendsUidArr;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return friendsUidArr;
	}
	
	/**
	 * Uses the same endpoint and parameters as requestFriendsWithResponseCallback but builds full
	 * user objects through invitationListJsonForPlugin instead of a list of uids.
	 */
	@Override
	public void requestInvitationListWithResponseCallback(
			final PeppermintCallback responseCallback) {
		
		Activity mainActivity = PeppermintSocialManager.getPeppermint().getMainActivity();
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				WeiboParameters bundle = new WeiboParameters();
				bundle.add("access_token", mAccessToken.getToken());
				bundle.add("uid", mCurUid);
				AsyncWeiboRunner.request(WEIBO_API_BASE_URL + "friendships/friends/bilateral.json", bundle, "GET", new RequestListener() {
					
					@Override
					public void onIOException(IOException e) {
						L.i(TAG, "requestFriendsWithResponseCallback onIOException in!");
						e.printStackTrace();
						if(responseCallback != null) {
							JSONObject jObj = invitationListJsonForPlugin(e.getLocalizedMessage(), false);
							responseCallback.run(jObj);
						}
					}
					
					@Override
					public void onError(WeiboException e) {
						L.i(TAG, "requestFriendsWithResponseCallback onError in!");
						e.printStackTrace();
						if(responseCallback != null) {
							JSONObject jObj = invitationListJsonForPlugin(e.getLocalizedMessage(), false);
							responseCallback.run(jObj);
						}
						
					}
					
					@Override
					public void onComplete4binary(
							ByteArrayOutputStream responseOS) {
						L.i(TAG, "requestFriendsWithResponseCallback onComplete4binary in!");
					}
					
					@Override
					public void onComplete(String response) {
						L.i(TAG, "requestFriendsWithResponseCallback onComplete4binary in!");
						L.i(TAG, "requestFriendsWithResponseCallback onComplete4binary response : " + response);
						if(responseCallback != null) {
							JSONObject jObj = invitationListJsonForPlugin(response, true);
							responseCallback.run(jObj);
						}	
					}
				});
			}
		});

		
	}
	
	/**
	 * Unlike the friends result, success here carries an explicit "error_code" of 0 alongside
	 * "users".
	 */
	protected JSONObject invitationListJsonForPlugin(String response, boolean isSucceeded) {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("service", this.getServiceName());
			jObj.put("type", PeppermintSocialAction.nameFromType(PeppermintSocialActionType.PeppermintSocialActionRequestInvitationList));
			if(isSucceeded) {
				jObj.put("error_code", 0);
				jObj.put("users", usersFromResult(response));
			} else {
				jObj.put("error_code", 2003);
				jObj.put("error_msg", response);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		L.i(TAG, "responseDict = " + jObj.toString());
		return jObj;
	}
	
	/**
	 * Collects the mapped users in an ArrayList and wraps it with the JSONArray collection
	 * constructor at the end. Any parse exception ends the loop, and the users mapped so far are
	 * still returned.
	 */
	private JSONArray usersFromResult(String response) {
		L.i(TAG, "usersFromResult in!");
		
		ArrayList<JSONObject> usersArrList =  new ArrayList<JSONObject>();
		try {
			JSONObject jsonObj = new JSONObject(response);
			JSONArray usersJSONArr = jsonObj.getJSONArray("users");
			int jarrSize =  usersJSONArr.length();
			for (int i = 0; i < jarrSize; i++) {
				JSONObject userJObjAtIndex = usersJSONArr.getJSONObject(i);
				JSONObject jObj = userFromResult(userJObjAtIndex);
				usersArrList.add(jObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return new JSONArray(usersArrList);
	}

	/**
	 * getString throws on a missing field, and the keys already put are kept: a user without
	 * profile_image_url yields only uid and name, with no picture or country.
	 */
	private JSONObject userFromResult(JSONObject result) {
		JSONObject retJObj =  new JSONObject();
		try {
			retJObj.put("uid", result.getString("idstr"));
			retJObj.put("name", result.getString("name"));
			retJObj.put("picture", result.getString("profile_image_url"));
			retJObj.put("country", JSONObject.NULL);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return retJObj;
	}
	
	/**
	 * Reads the app key from a string resource; if it is missing, null is returned and no plugin
	 * is made, so callers must check for null.
	 */
	public static PeppermintSocialPlugin plugin() {
		Activity mainActivity = PeppermintSocialManager.getPeppermint().getMainActivity();
		PeppermintSocialPlugin plugin = null;
		try {
			String appKey = mainActivity.getResources().getString( Resource.R(mainActivity, "R.string.SinaWeiboAppKey"));
			// REDIRECT_URI is passed as the redirect, and initWithAppKey returns this same new
			// instance.
			plugin = new PeppermintSinaWYXSocialPlugin().initWithAppKey(appKey, REDIRECT_URI);
		} catch (Resources.NotFoundException e) {
			L.i(TAG, "NotFoundException occured!");
		}

		return plugin;
	}

	private PeppermintSocialPlugin initWithAppKey(final String appKey,
			final String appRedirectURI) {
		
		Activity mainActivity = PeppermintSocialManager.getPeppermint().getMainActivity();
		// runOnUiThread runs the Runnable at once when called on the UI thread. From any other
		// thread it is queued, and mWeibo stays null until the UI thread runs it.
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mWeibo = Weibo.getInstance(appKey, appRedirectURI, SCOPE);
			}
		});
		return this;
	}

	/**
	 * A null jObj is answered at once on the calling thread with error 2003 and no request.
	 * Otherwise "text" and "picture" are read on the UI thread and sent as POST
	 * statuses/upload_url_text.json.
	 */
	@Override
	public void shareAppActivityWithParams(final JSONObject jObj, final PeppermintCallback callback) {
		L.i(TAG, "shareAppActivityWithParams in!");
		L.i(TAG, "shareAppActivityWithParams jObj : " + (jObj == null ? "null" : jObj.toString()));
		if(jObj == null) {
			if(callback != null) {
				JSONObject retJObj = new JSONObject();
				try {
					retJObj.put("service", this.getServiceName());
					retJObj.put("error_code", 2003);
					retJObj.put("type", PeppermintSocialAction.nameFromType(PeppermintSocialActionType.PeppermintSocialActionShareAppActivity));
					retJObj.put("error_msg", "Json parameter has invalid format!");
				} catch (JSONException e) {}
				callback.run(retJObj);
			}
		} else {
			
			Activity mainActivity = PeppermintSocialManager.getPeppermint().getMainActivity();
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String text = "";
					String picture = "";
					try {
						// Missing keys default to "", so {"text":"hi"} posts status "hi" with an
						// empty url.
						if (jObj.has("text")) {
							text = jObj.getString("text");
						} else
							text = "";
						if (jObj.has("picture")) {
							picture = jObj.getString("picture");
						} else
							picture = "";

					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					WeiboParameters bundle = new WeiboParameters();
					bundle.add("access_token", mAccessToken.getToken());
					bundle.add("status", text);
					// The "picture" value is sent under the SDK's "url" parameter.
					bundle.add("url", picture);
					AsyncWeiboRunner.request(WEIBO_API_BASE_URL + "statuses/upload_url_text.json", bundle, "POST", new RequestListener() {
						
						@Override
						public void onIOException(IOException e) {
							L.i(TAG, "onIOException in!");
							L.i(TAG, "onIOException e : " + e.getLocalizedMessage());
							if(callback != null) {
								JSONObject jObj = appAcitivityJsonForPlugin(e.getLocalizedMessage(), false);
								callback.run(jObj);
							}
						}
						
						@Override
						public void onError(WeiboException e) {
							L.i(TAG, "onError in!");
							L.i(TAG, "onError e : " + e.getLocalizedMessage());
							if(callback != null) {
								JSONObject jObj = appAcitivityJsonForPlugin(e.getLocalizedMessage(), false);
								callback.run(jObj);
							}	
						}
						
						@Override
						public void onComplete4binary(
								ByteArrayOutputStream responseOS) {
							L.i(TAG, "onComplete4binary in!");
						}
						
						@Override
						public void onComplete(String response) {
							L.i(TAG, "onComplete in!");		
							L.i(TAG, "onComplete response : " + response);				
							if(callback != null) {
								JSONObject jObj = appAcitivityJsonForPlugin(response, true);
								callback.run(jObj);
							}	
						}
					});
				}
			});

		
		}
		
	}
	
	/**
	 * A success result holds error_code 0 and result true; the response body itself is not copied
	 * in.
	 */
	protected JSONObject appAcitivityJsonForPlugin(String response, boolean isSucceeded) {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("service", this.getServiceName());
			jObj.put("type", PeppermintSocialAction.nameFromType(PeppermintSocialActionType.PeppermintSocialActionShareAppActivity));
			if(isSucceeded) {
				jObj.put("error_code", 0);
				jObj.put("result", isSucceeded);
			} else {
				jObj.put("error_code", 2003);
				jObj.put("error_msg", response);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		L.i(TAG, "responseDict = " + jObj);
		return jObj;
		
	}

	/**
	 * A null jObj gets the same immediate 2003 reply as the share method, but tagged with the
	 * send-invitation type.
	 */
	@Override
	public void sendAppInvitationWithParams(final JSONObject jObj, final PeppermintCallback callback) {
	
		if(jObj == null) {
			if(callback != null) {
				JSONObject retJObj = new JSONObject();
				try {
					retJObj.put("service", this.getServiceName());
					retJObj.put("error_code", 2003);
					retJObj.put("type", PeppermintSocialAction.nameFromType(PeppermintSocialActionType.PeppermintSocialActionSendAppInvitation));
					retJObj.put("error_msg", "Json parameter has invalid format!");
				} catch (JSONException e) {}
				callback.run(retJObj);
			}
		} else {
			Activity mainActivity = PeppermintSocialManager.getPeppermint().getMainActivity();
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					
					String recipient = "";
					String message = "";
					String data = "";
					JSONObject weiboParamJObj =  new JSONObject();
					try {

						// "to" becomes the uid parameter, and "message" becomes "text" inside a
						// nested JSON object that is sent as "data".
						if (jObj.has("to")) {
							recipient = jObj.getString("to");
						} else
							recipient = "";
						if (jObj.has("message")) {
							message = jObj.getString("message");
						} else
							message = "";
						
						weiboParamJObj.put("text", message);
						// 以下参数可选
						if (jObj.has("url")) {
							weiboParamJObj.put("url", jObj.getString("url"));
						}
						if (jObj.has("invite_logo")) {
							weiboParamJObj.put("invite_logo", jObj
									.getString("invite_logo"));
						}
						// The nested object is URL-encoded: {"text":"hi"} becomes
						// %7B%22text%22%3A%22hi%22%7D. If either caught exception occurs, data
						// stays "" and the request is still sent.
						data = URLEncoder.encode(weiboParamJObj.toString(),"UTF-8");
						
					} catch (JSONException e) {
					} catch (UnsupportedEncodingException e) {
					}
					
					WeiboParameters params = new WeiboParameters();
					params.add("access_token", mAccessToken.getToken());
					params.add("uid", recipient);
					params.add("data",data);
					// This uses the m.api host rather than WEIBO_API_BASE_URL.
					AsyncWeiboRunner.request(WEIBO_M_API_BASE_URL + "messages/invite.json", params, "POST", new RequestListener() {
						
						@Override
						public void onIOException(IOException e) {
							L.i(TAG, "sendAppInvitationWithParams onIOException in!");
							e.printStackTrace();
							if(callback != null) {
								JSONObject jObj = appMessageJsonForPlugin(e.getLocalizedMessage(), false);
								callback.run(jObj);
							}
						}
						
						@Override
						public void onError(WeiboException e) {
							L.i(TAG, "sendAppInvitationWithParams onError in!");
							e.printStackTrace();
							if(callback != null) {
								JSONObject jObj = appMessageJsonForPlugin(e.getLocalizedMessage(), false);
								callback.run(jObj);
							}
						}
						
						@Override
						public void onComplete4binary(
								ByteArrayOutputStream responseOS) {
							L.i(TAG, "sendAppInvitationWithParams onComplete4binary in!");
						}
						
						@Override
						public void onComplete(String response) {
							L.i(TAG, "sendAppInvitationWithParams onComplete in!");		
							L.i(TAG, "sendAppInvitationWithParams onComplete response : " + response);
							if(callback != null) {
								JSONObject jObj = appMessageJsonForPlugin(response, true);
								callback.run(jObj);
							}	
						}
					});
				}
			});
		}
	}

	/**
	 * On success, error_code 0 is put before Recipient_id is read. If that field is missing,
	 * getLong throws and the result keeps error_code 0 without "receivers".
	 */
	protected JSONObject appMessageJsonForPlugin(String response, boolean isSucceeded) {
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("service", this.getServiceName());
			jObj.put("type", PeppermintSocialAction.nameFromType(PeppermintSocialActionType.PeppermintSocialActionSendAppInvitation));
			if(isSucceeded) {
				JSONObject responseJObj = new JSONObject(response);
				jObj.put("error_code", 0);
				// The numeric Recipient_id is stored as its decimal string, so 12345 becomes
				// "12345".
				jObj.put("receivers", Long.toString(responseJObj.getLong("Recipient_id")));
			} else {
				jObj.put("error_code", 2003);
				jObj.put("error_msg", response);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		L.i(TAG, "responseDict = " + jObj);
		return jObj;
	}
	@Override
	public void sendAppMessageWithParams(JSONObject jObj, PeppermintCallback callback) {}

	@Override
	public void queryWithParams(JSONObject jObj, PeppermintCallback callback) {
		
	}
	
	// 将 SSO 授权结果交给 SsoHandler 处理
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		L.i(TAG, "onActivityResult in!");
		// Results that arrive before connect has created a handler are ignored.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
