/*
 * Stores key/value settings in a local table with a unique key column and reads them in typed
 * forms. Every getter looks up its key through findByKey. A missing row yields a default (7, 900,
 * empty string, empty array or false) rather than null. List-valued settings are comma-separated
 * strings, which isSettingsContains and isNeedMachine match item by item.
 */
package com.cyvenia.tablet.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;
import com.mirovio.lib.java8.Objects;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.NumberUtil;

import java.io.Serializable;

public class Setting extends Model implements Serializable {

    private static final long serialVersionUID = 2931882175539259128L;

    public static final String SETTING_KEY_LOGIN_EXPIRED_IN_DAYS = "loginExpiredInDays";

    public static final String SETTING_SYNC_INTERVAL_IN_SECONDS = "syncIntervalInSeconds";

    public static final String SETTING_SCHEDULING_NEED_MACHINE_CRAFT = "setting.scheduling.need.machine.craft";

    public static final String SETTING_STOCK_TAKING_SHOW_CURRENT_STOCK_COUNT = "setting.stock.taking.show.current.stock.count";

    public static final String SETTING_NEED_MATCH_COLOUR_TASK_CRAFT = "setting.need.match.task.colour.craft";

    @Column(unique = true)
    public String key;

    @Column
    public String value;

    /**
     * Returns the row with the given key, or null; the unique column allows at most one.
     */
    public static Setting findByKey(String key) {
        return new Select().from(Setting.class).where("key = ?", key).executeSingle();
    }

    /**
     * Defaults to 7 when no row exists; a present value is parsed by NumberUtil.parseInt.
     */
    public static int getLoginExpiredInDays() {
        Setting setting = Setting.findByKey(SETTING_KEY_LOGIN_EXPIRED_IN_DAYS);
        return setting == null ? 7 : NumberUtil.parseInt(setting.value);
    }

    /**
     * Defaults to 900 when no row exists; otherwise parses the stored value.
     */
    public static int getSyncIntervalInSeconds() {
        Setting setting = Setting.findByKey(SETTING_SYNC_INTERVAL_IN_SECONDS);
        return setting == null ? 900 : NumberUtil.parseInt(setting.value);
    }

    /**
     * Returns an empty array for a missing or empty value. Otherwise it splits on commas without
     * trimming, so "1, 2" gives "1" and " 2".
     */
    public static String[] getSettingValueByKeyAsStringArray(String key){
        if(Checker.isEmpty(getSettingValueByKey(key))){
            return new String[]{};
        }
        return getSettingValueByKey(key).split(",");
    }

    public static String getSettingValueByKey(String key){
        Setting setting = Setting.findByKey(key);
        return setting == null ? "" : setting.value;
    }


    /**
     * True only for the exact string "1"; "true", "yes" or a missing row all give false.
     */
    public static boolean getAsBoolean(String key){
        String valueStr = getSettingValueByKey(key);
        return valueStr == null ? false : "1".equals(valueStr);
    }

    /**
     * Exact, case-sensitive match against each comma-separated item, e.g. "1,3" contains "3" but
     * not "13".
     */
    public static boolean isSettingsContains(String settingKey,String value){
        String[] settings = getSettingValueByKeyAsStringArray(settingKey);

        if(Checker.isEmpty(settings)){
            return false;
        }

        for(String item : settings){
            if(Objects.equals(item,value))
                return true;
        }

        return false;
    }


    /**
     * Converts the craft value to its decimal string, formatting a Byte with Byte.toString, then
     * looks it up in the need-machine craft list. E.g. craft 2 matches when the setting is "1,2".
     */
    public static boolean isNeedMachine(Object craftValue) {
        String valueStr = craftValue instanceof Byte ? Byte.toString((Byte)craftValue) : craftValue.toString();
        return isSettingsContains(SETTING_SCHEDULING_NEED_MACHINE_CRAFT,
                valueStr);
    }

    public static boolean stockTakingShowCurrentQty(){
        return getAsBoolean(SETTING_STOCK_TAKING_SHOW_CURRENT_STOCK_COUNT);
    }


}
