/*
 * Fetches reference data from the sync endpoint, sending the locally stored hash of each category
 * so the response can say which categories changed. For every category whose hash comes back
 * non-empty, generateResult wipes that table and reinserts the returned rows, all inside one
 * ActiveAndroid transaction, and stages the new hash in the global preferences editor. The editor
 * is applied only after the transaction ends, and a local broadcast then reports completion. If
 * any step throws, the transaction ends without being marked successful and the exception
 * propagates before apply(), so neither the tables nor the stored hashes change.
 */
package com.cyvenia.tablet.request;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.model.Dictionary;
import com.cyvenia.tablet.model.InvLocation;
import com.cyvenia.tablet.model.Machine;
import com.cyvenia.tablet.model.NGGeneralDictionary;
import com.cyvenia.tablet.model.ProcedureNode;
import com.cyvenia.tablet.model.ProduceDuty;
import com.cyvenia.tablet.model.Setting;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.task.TaskException;
import com.mirovio.lib.util.Checker;
import com.mirovio.skeleton.util.GsonUtil;
import com.mirovio.skeleton.util.ServerTime;

import java.util.List;
import java.util.Map;

public class SyncFundamentalDataTask extends ApiTask<SyncFundamentalDataTask.ResultPO> {

    /**
     * Each category's hash is added only when its preference key exists, so a category never
     * synced before sends no argument at all rather than an empty one.
     */
    public SyncFundamentalDataTask() {
        super(ServerInfo.buildReqUrl("/api/sync_data"));
        SharedPreferences pref = LoginState.getGlobalPreferences();
        if (pref.contains("string_sync_setting_hash"))
            addArgument("settingHash", pref.getString("string_sync_setting_hash", ""));
        if (pref.contains("string_sync_dict_hash"))
            addArgument("dictHash", pref.getString("string_sync_dict_hash", ""));
        if (pref.contains("string_sync_general_dict_hash"))
            addArgument("generalDictHash", pref.getString("string_sync_general_dict_hash", ""));
        if (pref.contains("string_sync_machine_hash"))
            addArgument("machineHash", pref.getString("string_sync_machine_hash", ""));
        if (pref.contains("string_sync_procedure_node_hash"))
            addArgument("procedureNodeHash", pref.getString("string_sync_procedure_node_hash", ""));
        if (pref.contains("string_sync_produce_duty_hash"))
            addArgument("produceDutyHash", pref.getString("string_sync_produce_duty_hash", ""));
        if (pref.contains("string_sync_inv_location_hash"))
            addArgument("invLocationHash", pref.getString("string_sync_inv_location_hash", ""));
        if (pref.contains("string_sync_completion_stock_in_location_hash"))
            addArgument("completionStockInLocationsHash",
                    pref.getString("string_sync_completion_stock_in_location_hash", ""));
    }

    @Override
    protected ResultPO generateResult() {
        String json = getResultJson().toString();
        // A body that Gson cannot map to ResultPO yields null, which is reported as error 700 and
        // returns before any database, preference or broadcast work.
        ResultPO result = GsonUtil.fromJson(json, ResultPO.class);
        if (result == null) {
            setErrorDetails(new TaskException(700, "Invalid response"));
            return null;
        }

        // Set by any category whose hash arrived; it decides whether the last-sync timestamp is
        // written, not whether the broadcast is sent.
        boolean hasChanged = false;
        SharedPreferences.Editor editor = LoginState.getGlobalPreferences().edit();
        // Every delete and insert below shares this one transaction, so a partly applied sync is
        // rolled back as a whole.
        ActiveAndroid.beginTransaction();
        try {
        // Settings
        if (!Checker.isEmpty(result.settingHash)) {
            hasChanged = true;
            // The table is cleared before reinserting so entries dropped on the server disappear
            // locally; a non-empty hash with no settings leaves the table empty.
            new Delete().from(Setting.class).execute();
            if (!Checker.isEmpty(result.settings)) {
                for (String key : result.settings.keySet()) {
                    Setting settingPO = new Setting();
                    settingPO.key = key;
                    // Values are stored as their toString text; a JSON null value would throw
                    // NullPointerException here and abort the whole sync.
                    settingPO.value = result.settings.get(key).toString();
                    settingPO.save();
                }
            }
            // The new hash is only staged; it reaches preferences after the transaction ends, so a
            // failed sync re-requests this category next time.
            editor.putString("string_sync_setting_hash", result.settingHash);
        }

        // Dictionary
        if (!Checker.isEmpty(result.dictHash)) {
            hasChanged = true;
            new Delete().from(Dictionary.class).execute();
            if (!Checker.isEmpty(result.dicts))
                for (Dictionary dictPO : result.dicts) {
                    dictPO.save();
                }
            editor.putString("string_sync_dict_hash", result.dictHash);
        }

        // NG general dictionary
        if (!Checker.isEmpty(result.generalDictHash)) {
            hasChanged = true;
            new Delete().from(NGGeneralDictionary.class).execute();
            if (!Checker.isEmpty(result.generalDicts)) {
                for (NGGeneralDictionary nextDict : result.generalDicts)
                    nextDict.save();
            }
            editor.putString("string_sync_general_dict_hash", result.generalDictHash);
        }

        // Machines
        if (!Checker.isEmpty(result.machineHash)) {
            hasChanged = true;
            new Delete().from(Machine.class).execute();
            if (!Checker.isEmpty(result.machines))
                for (Machine machinePO : result.machines) {
                    if (machinePO.region != null) {
                        // The nested region object is flattened into regionId before saving, using
                        // the region's serverId.
                        machinePO.regionId = machinePO.region.serverId;
                    }
                    machinePO.save();
                }
            editor.putString("string_sync_machine_hash", result.machineHash);
        }

        // Procedure node
        if (!Checker.isEmpty(result.procedureNodeHash)) {
            hasChanged = true;
            new Delete().from(ProcedureNode.class).execute();
            if (!Checker.isEmpty(result.procedureNodes))
                for (ProcedureNode procedureNodePO : result.procedureNodes) {
                    procedureNodePO.save();
                }
            editor.putString("string_sync_procedure_node_hash", result.procedureNodeHash);
        }

        // Produce Duty
        if (!Checker.isEmpty(result.produceDutyHash)) {
            hasChanged = true;
            new Delete().from(ProduceDuty.class).execute();
            if (!Checker.isEmpty(result.produceDuties))
                for (ProduceDuty produceDutyPO : result.produceDuties) {
                    produceDutyPO.save();
                }
            editor.putString("string_sync_produce_duty_hash", result.produceDutyHash);
        }

        // Inv Location
        if (!Checker.isEmpty(result.invLocationHash)) {
            hasChanged = true;
            new Delete().from(InvLocation.class).execute();
            if (!Checker.isEmpty(result.invLocations))
                for (InvLocation invLocation : result.invLocations) {
                    invLocation.save();
                }
            editor.putString("string_sync_inv_location_hash", result.invLocationHash);
        }

        // Completion Stock In Locations
        if (!Checker.isEmpty(result.completionStockInLocationsHash)) {
            hasChanged = true;
            // Unlike the other categories this updates existing InvLocation rows instead of
            // replacing a table, and it runs after the location block so that, when both hashes
            // arrive, it acts on the freshly reinserted rows.
            InvLocation.updateAllowCompletionStockIn(result.completionStockInLocations);
            editor.putString("string_sync_completion_stock_in_location_hash",
                            result.completionStockInLocationsHash);
        }

        // Update timestamp
        if (hasChanged)
            editor.putLong("long_last_sync_timestamp", ServerTime.currentTimeMillis());

        // Complete transaction
        ActiveAndroid.setTransactionSuccessful();
        } finally {
        // Runs even when a save throws; without a prior setTransactionSuccessful call the changes
        // are rolled back.
        ActiveAndroid.endTransaction();
        }
        // Written asynchronously and only after the transaction ends; an exception above skips
        // this line, leaving the old hashes in place.
        editor.apply();

        // Broadcast sync completion
        LocalBroadcastManager.getInstance(RuntimeContext.getApplication())
                .sendBroadcast(new Intent("event_sync_fundamental_data_done"));

        // The broadcast and this return happen even when no hash changed.
        return result;
    }

    /**
     * Each list travels with a hash; an empty or missing hash means that category is left
     * untouched locally, whatever the list holds.
     */
    public static class ResultPO {
        public Map<String, Object> settings;
        public String settingHash;
        public List<Dictionary> dicts;
        public String dictHash;
        public List<NGGeneralDictionary> generalDicts;
        public String generalDictHash;
        public List<Machine> machines;
        public String machineHash;
        public List<ProcedureNode> procedureNodes;
        public String procedureNodeHash;
        public List<ProduceDuty> produceDuties;
        public String produceDutyHash;
        public List<InvLocation> invLocations;
        public String invLocationHash;
        public List<Long> completionStockInLocations;
        public String completionStockInLocationsHash;
    }
}
