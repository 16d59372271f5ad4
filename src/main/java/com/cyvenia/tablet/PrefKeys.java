/*
 * Declares the string keys under which the app stores values in shared preferences, adding to the
 * keys inherited from the library interface. LoginState writes the logged-in username and the sync
 * hashes to the default preferences. It writes the other account keys, the region ids and the
 * selected craft id to the per-user file named after the username. Each key text starts with a
 * type prefix such as string_, long_ or set_.
 */
package com.cyvenia.tablet;

public interface PrefKeys extends com.mirovio.lib.PrefKeys{

    String PREF_KEY_REGION_IDS = "string_set_region_ids";
    //登录相关
    String PREF_KEY_LOGGED_IN_ACCOUNT_USERNAME = "string_logged_in_account_username";
    String PREF_KEY_LOGGED_IN_ACCOUNT_EMPLOYEE_NAME = "string_logged_in_account_employee_name";
    String PREF_KEY_LOGGED_IN_ACCOUNT_CREDENTIAL = "string_logged_in_account_credential";
    String PREF_KEY_LOGGED_IN_ACCOUNT_ID = "long_logged_in_account_id";
    String PREF_KEY_LOGGED_IN_ACCOUNT_PERMISSIONS = "set_logged_in_account_permissions";

    //基础数据相关
    String PREF_KEY_SYNC_SETTING_HASH = "string_sync_setting_hash";
    String PREF_KEY_SYNC_DICT_HASH = "string_sync_dict_hash";
    String PREF_KEY_SYNC_GENERAL_DICT_HASH = "string_sync_general_dict_hash";
    String PREF_KEY_SYNC_MACHINE_HASH = "string_sync_machine_hash";
    String PREF_KEY_SYNC_PROCEDURE_NODE_HASH = "string_sync_procedure_node_hash";
    String PREF_KEY_SYNC_PRODUCE_DUTY_HASH = "string_sync_produce_duty_hash";
    String PREF_KEY_SYNC_INV_LOCATION_HASH = "string_sync_inv_location_hash";
    //公共相关
    String PREF_KEY_LAST_SYNC_TIMESTAMP = "long_last_sync_timestamp";
    String PREF_KEY_SYNC_COMPLETION_STOCK_IN_LOCATION_HASH = "string_sync_completion_stock_in_location_hash";

    //所选工艺部门
    String PREF_KEY_SELECTED_CRAFT_DICT_ID = "long_select_craft_dict_id";

    //上次选择的库位
    String PREF_KEY_SELECTED_INV_LOCATION_CODE = "long_selected_inv_location_code";
}
