package com.mirovio.lib.connectivity.http;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Timeouts (ms) and headers of HTTP tasks. Tasks hold it by reference, so changes reach every task
 * that shares it.
 */
public class HttpTaskConfig {
    public int connectionTimeout = 15 * 1000;
    public int socketTimeout = 30 * 1000;
    public Map<String, String> headers = new ConcurrentHashMap<>();
}
