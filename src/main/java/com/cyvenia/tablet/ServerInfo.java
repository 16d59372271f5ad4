/*
 * Picks the server addresses the app talks to. Each environment constant bundles string-resource
 * ids for the main, web and update servers. The static getters turn the current environment's id
 * into text through RuntimeContext on every call, and buildReqUrl appends a request path to the
 * main server URL.
 */
package com.cyvenia.tablet;

import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.util.Checker;

public class ServerInfo {

    /**
     * Public and mutable; changing it redirects all later URL lookups, since none of them cache
     * the resolved string.
     */
    public static EnvInfo sCurrentEnv = EnvInfo.PROD;

    public static EnvInfo getCurrentEnv() {
        return sCurrentEnv;
    }

    public static String getServerUrl(){
        return RuntimeContext.getString(getCurrentEnv().mainServerUrl);
    }

    public static String getWebServerUrl() {
        return RuntimeContext.getString(getCurrentEnv().webServerUrl);
    }

    /**
     * The path is used as a format only when args are given: "/item/%d" with 5 gives serverUrl +
     * "/item/5". With no args the path is appended unchanged, so a literal % is not interpreted.
     */
    public static String buildReqUrl(final String reqPathFormat, Object... args){
        String serverUrl = ServerInfo.getServerUrl();
        String reqPath = reqPathFormat;
        if(!Checker.isEmpty(args)){
            reqPath = String.format(reqPath, args);
        }
        return serverUrl + reqPath;
    }

    public static String getUpdateServerUrl(){
        return RuntimeContext.getString(getCurrentEnv().updateServerUrl);
    }

    public enum EnvInfo{
        LOCAL(R.string.local_main_server_url, R.string.local_web_server_url, R.string.local_update_server_url),
        TEST(R.string.test_main_server_url, R.string.test_web_server_url, R.string.test_update_server_url),
        DEMO(R.string.demo_main_server_url, R.string.demo_web_server_url, R.string.demo_update_server_url),
        PROD(R.string.prod_main_server_url, R.string.prod_web_server_url, R.string.prod_update_server_url);

        private final int mainServerUrl;
        private final int webServerUrl;
        private final int updateServerUrl;

        EnvInfo(int mainServerUrl, int webServerUrl, int updateServerUrl) {
            this.mainServerUrl = mainServerUrl;
            this.webServerUrl = webServerUrl;
            this.updateServerUrl = updateServerUrl;
        }
    }
}
