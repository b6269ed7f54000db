/*
 * Holds logging session settings in one shared instance whose synchronized methods keep reads and
 * writes consistent across threads; its setters change the outside TTID, the auto-track flag and
 * the session property map.
 */
package com.alibaba.apmplus.com.alibaba.mtl.log;

import java.util.Map;

public class SessionConfig {

	private boolean paused;

	private boolean initialized;

	private String appKey;

	private Map<String, String> sessionProperties;

	private boolean debugMode;

	private boolean autoTrackClosed;

	private String outsideTtid;
	private String appVersion;
	private String channel;
	private boolean enabled;

	/**
	 * Created eagerly at class load, though the public constructor still allows separate instances
	 * with their own state.
	 */
	public static final SessionConfig INSTANCE = new SessionConfig();

	public static SessionConfig getInstance() {
		return INSTANCE;
	}

	public SessionConfig() {
		paused = false;
		initialized = false;
		appKey = null;
		sessionProperties = null;
		debugMode = false;
		autoTrackClosed = false;
		outsideTtid = null;
		appVersion = null;
		channel = null;
		enabled = false;
	}

	public synchronized void setOutsideTTID(String outsidettid) {
		outsideTtid = outsidettid;
	}

	/**
	 * One-way: no method here sets the flag back to false.
	 */
	public synchronized void set1010AutoTrackClose() {
		autoTrackClosed = true;
	}

	public synchronized boolean is1010AutoTrackClosed() {
		return autoTrackClosed;
	}

	/**
	 * Keeps the caller's map reference, so later edits to that map show through the getter; null
	 * is accepted.
	 */
	public synchronized void setSessionProperties(Map<String, String> map) {
		sessionProperties = map;
	}

	public synchronized Map<String, String> getSessionProperties() {
		return sessionProperties;
	}
}
