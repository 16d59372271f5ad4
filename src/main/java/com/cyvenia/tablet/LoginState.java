/*
 * Holds the signed-in account for the whole app as a lazily created singleton, and mirrors it in
 * shared preferences so it survives restarts. The username is kept in the default (global)
 * preferences and also names a per-user preferences file. That file holds the account id, employee
 * name, credential, permissions, region ids and selected craft. init reloads this state and
 * login/logout rewrite it, each announcing the change through local broadcasts; login also
 * requests a fundamental-data sync that MainActivity's receiver runs. The read-side methods derive
 * display text, permission checks, the selected craft and the visible regions from the stored
 * values.
 */
package com.cyvenia.tablet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvenia.tablet.model.AccountInfo;
import com.cyvenia.tablet.model.Dictionary;
import com.cyvenia.tablet.model.NGGeneralDictionary;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.java8.Function;
import com.mirovio.lib.java8.Predicate;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.CollectionUtil;
import com.mirovio.skeleton.request.AbstractApiTask;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoginState {

    /**
     * Created and initialised on the first getInstance call; later calls return the same object.
     */
    private static LoginState instance;

    /**
     * Guards login and logout so their field updates, preference writes and broadcasts do not
     * interleave; the getters read the fields without taking it.
     */
    private final Object mLock = new Object();
    private LoginState(){}
    public static LoginState getInstance(){
        if(instance == null){
            // init runs right after construction, so the first caller already sees the persisted
            // account.
            instance = new LoginState();
            instance.init();
        }
        return instance;
    }

    private String mUsername;
    private String mEmployeeName;
    private String mCredential;

    /**
     * Zero means no account, matching the default used by init and the value logout resets to.
     */
    private long mAccountId;
    /**
     * May be null: init passes null as the default when nothing is stored, and logout sets it to
     * null.
     */
    private Set<String> mPermissions;

    /**
     * The username must be read first, from global preferences, because getUserPreferences uses it
     * to pick the per-user file the other four values come from. A restored non-empty credential
     * counts as a login and is re-announced with the same event login sends, but no sync request
     * is broadcast here.
     */
    public void init() {
        mUsername = getGlobalPreferences().getString(PrefKeys.PREF_KEY_LOGGED_IN_ACCOUNT_USERNAME, null);
        mAccountId = getUserPreferences().getLong(PrefKeys.PREF_KEY_LOGGED_IN_ACCOUNT_ID, 0);
        mEmployeeName = getUserPreferences().getString(PrefKeys.PREF_KEY_LOGGED_IN_ACCOUNT_EMPLOYEE_NAME, null);
        mCredential = getUserPreferences().getString(PrefKeys.PREF_KEY_LOGGED_IN_ACCOUNT_CREDENTIAL, null);
        mPermissions = getUserPreferences().getStringSet(PrefKeys.PREF_KEY_LOGGED_IN_ACCOUNT_PERMISSIONS, null);
        if (!Checker.isEmpty(mCredential)) {
            Intent intent = new Intent("event_user_login");
            intent.putExtra("string_login_account_username", mUsername);
            intent.putExtra("string_login_employee_name", mEmployeeName);
            LocalBroadcastManager.getInstance(RuntimeContext.getApplication())
                    .sendBroadcast(intent);
        }
    }

    /**
     * Each username maps to its own preferences file named after it, opened with mode 0 (private).
     * With no username the global preferences are returned instead, so reads and writes made
     * before login use the shared file.
     */
    public SharedPreferences getUserPreferences() {
        if(Checker.isEmpty(mUsername)){
            return getGlobalPreferences();
        }
        return RuntimeContext.getApplication().getSharedPreferences(mUsername, 0);
    }
    public static SharedPreferences getGlobalPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeContext.getApplication());
    }


    /**
     * Fields are assigned before any write because getUserPreferences reads mUsername, so the
     * per-user values go into the new user's file. Both edits use commit, which writes
     * synchronously, so the state is on disk before listeners get the login event. The sync
     * request sets bool_force_waiting to true, which makes MainActivity show a progress dialog and
     * a result toast.
     */
    public void login(AccountInfo accountInfo, String credential){
        synchronized (mLock) {
            mUsername = accountInfo.username;
            mEmployeeName = accountInfo.employeeName;
            mCredential = credential;
            mAccountId = accountInfo.serverId;
            mPermissions = accountInfo.permissions;

            // Storing the username globally is what lets init find the per-user file on the next
            // start.
            getGlobalPreferences().edit()
                    .putString(PrefKeys.PREF_KEY_LOGGED_IN_ACCOUNT_USERNAME, mUsername)
                    .commit();

            getUserPreferences().edit()
                    .putLong(PrefKeys.PREF_KEY_LOGGED_IN_ACCOUNT_ID, mAccountId)
                    .putString(PrefKeys.PREF_KEY_LOGGED_IN_ACCOUNT_EMPLOYEE_NAME, mEmployeeName)
                    .putString(PrefKeys.PREF_KEY_LOGGED_IN_ACCOUNT_CREDENTIAL, mCredential)
                    .putStringSet(PrefKeys.PREF_KEY_LOGGED_IN_ACCOUNT_PERMISSIONS, mPermissions)
                    .commit();

            Intent intent = new Intent("event_user_login");
            intent.putExtra("string_login_account_username", mUsername);
            intent.putExtra("string_login_employee_name", mEmployeeName);
            LocalBroadcastManager.getInstance(RuntimeContext.getApplication())
                    .sendBroadcast(intent);

            Intent syncIntent = new Intent("event_req_sync_fundamental_data");
            syncIntent.putExtra("bool_force_waiting", true);
            LocalBroadcastManager.getInstance(RuntimeContext.getApplication())
                    .sendBroadcast(syncIntent);
        }
    }

    public void logout(){
        synchronized (mLock) {
            // resolve the user's preferences before the username is cleared
            SharedPreferences userPreferences = getUserPreferences();
            mUsername = null;
            mEmployeeName = null;
            mCredential = null;
            mAccountId = 0;
            mPermissions = null;
            // Region ids are removed along with the account keys, while the selected craft id
            // stays in the user's file. The global username key is not removed, so a later init
            // reopens this file, finds no credential and reports logged out.
            userPreferences.edit()
                    .remove(PrefKeys.PREF_KEY_LOGGED_IN_ACCOUNT_EMPLOYEE_NAME)
                    .remove(PrefKeys.PREF_KEY_LOGGED_IN_ACCOUNT_CREDENTIAL)
                    .remove(PrefKeys.PREF_KEY_LOGGED_IN_ACCOUNT_ID)
                    .remove(PrefKeys.PREF_KEY_LOGGED_IN_ACCOUNT_PERMISSIONS)
                    .remove(PrefKeys.PREF_KEY_REGION_IDS)
                    .commit();

            // These sync hashes live in global preferences and are shared by every account, so
            // each logout drops them.
            getGlobalPreferences().edit()
                    .remove(PrefKeys.PREF_KEY_SYNC_SETTING_HASH)
                    .remove(PrefKeys.PREF_KEY_SYNC_DICT_HASH)
                    .remove(PrefKeys.PREF_KEY_SYNC_GENERAL_DICT_HASH)
                    .remove(PrefKeys.PREF_KEY_SYNC_MACHINE_HASH)
                    .remove(PrefKeys.PREF_KEY_SYNC_PROCEDURE_NODE_HASH)
                    .remove(PrefKeys.PREF_KEY_SYNC_PRODUCE_DUTY_HASH)
                    .remove(PrefKeys.PREF_KEY_SYNC_INV_LOCATION_HASH)
                    .remove(PrefKeys.PREF_KEY_SYNC_COMPLETION_STOCK_IN_LOCATION_HASH)
                    .commit();

            // Drops the Authorization header from the shared default HTTP config used by API
            // tasks.
            AbstractApiTask.defaultHttpTaskConfig.headers.remove("Authorization");

            Intent intent = new Intent("event_user_logout");
            LocalBroadcastManager.getInstance(RuntimeContext.getApplication())
                    .sendBroadcast(intent);
        }
    }

    public String getUsername(){
        return mUsername;
    }

    public String getEmployeeName(){
        return mEmployeeName;
    }

    /**
     * Falls back to the username when the employee name is null or empty.
     */
    public String getName(){
        return !Checker.isEmpty(mEmployeeName)? mEmployeeName : mUsername;
    }

    public String getCredential(){
        return mCredential;
    }

    public long getAccountId(){
        return mAccountId;
    }

    public Set<String> getPermissions(){
        return mPermissions;
    }

    /**
     * Joins username and password with a colon and Base64-encodes the bytes without line breaks;
     * for example "a" and "b" become "a:b" and then "YTpi". If either part is null or empty the
     * result is an empty string, which hasLoggedIn treats as logged out.
     */
    public static String genCredential(final String username, final String password){
        if(Checker.isEmpty(username) || Checker.isEmpty(password)){
            return "";
        }
        return Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP);
    }

    /**
     * Login status depends only on a non-empty credential, not on the username or the account id.
     */
    public boolean hasLoggedIn(){
        return !Checker.isEmpty(mCredential);
    }

    /**
     * Returns true as soon as any one of the given keys is in the permission set, so several keys
     * mean any-of. With no keys, or when logged out, it returns false.
     */
    public boolean isPermissionGranted(String... permissionKeys){
        if(!hasLoggedIn()){
            return false;
        }

        for(String permisson : permissionKeys){
            if(mPermissions.contains(permisson)){
                return true;
            }
        }

        return false;
    }

    public Dictionary getCraft(){
        // -1 is the default when no craft has been chosen; MainActivity treats a null result as no
        // craft.
        final long dictId = getUserPreferences().getLong(PrefKeys.PREF_KEY_SELECTED_CRAFT_DICT_ID, -1);
        return Dictionary.findByServerId(dictId);
    }

    public Set<String> getRegionIds(){
        // The empty default means callers get an empty set rather than null when no regions are
        // stored.
        Set<String> defVale = new HashSet<>();
        return getUserPreferences().getStringSet(PrefKeys.PREF_KEY_REGION_IDS, defVale);
    }

    /**
     * Keeps only the entries of that general-dictionary group whose server id, written as a
     * decimal string, is among the stored region ids. For example, an entry with serverId 12 stays
     * when the set contains "12". With no stored ids nothing matches.
     */
    public List<NGGeneralDictionary> getRegions() {
        final Set<String> regionIds = getRegionIds();

        List<NGGeneralDictionary> generalDictList = NGGeneralDictionary.findByGroup("D0036");

        return CollectionUtil.filter(generalDictList, new Predicate<NGGeneralDictionary>() {
            @Override
            public boolean test(NGGeneralDictionary generalDict) {
                return regionIds.contains(Long.toString(generalDict.serverId));
            }
        });

    }

    /**
     * Builds a one-line status: the craft part, two spaces, then the region part. With no matching
     * regions it shows a fixed all-regions label; otherwise the region names are joined with
     * commas, e.g. "A,B". When logged out it returns an empty string.
     */
    public String getUserStateText() {
        if (!hasLoggedIn()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        Dictionary craft = getCraft();
        if (craft == null) {
            sb.append("未选择工艺部门");
        } else {
            sb.append("工艺部门:").append(craft.dictValue);
        }

        sb.append("  ");

        List<NGGeneralDictionary> regions = getRegions();
        if (Checker.isEmpty(regions)) {
            sb.append("所有区域");
        } else {
            sb.append("区域:")
                    .append(CollectionUtil.join(regions, new Function<NGGeneralDictionary, String>() {
                        @Override
                        public String apply(NGGeneralDictionary value) {
                            return value.dictValue;
                        }
                    }, ","));
        }

        return sb.toString();
    }
}
