/*
 * Holds one instance of each app-wide service: onCreate builds the database adapter, team cache,
 * controllers, stats helpers and font provider, which activities reach through ActivityBase's
 * getters. It also owns a shared HTTP client that is shut down on low memory or termination and
 * rebuilt lazily by getHttpClient. The edition flag picks the log tag, preferences file and
 * analytics key, and a stored preference plus an in-memory guard decide whether the startup dialog
 * shows. At startup it also makes sure a BatterUp folder exists on external storage.
 */
package com.quavora.batteruplite.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.quavora.batteruplite.data.DbAdapter;

import java.io.File;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class ApplicationEx extends Application 
{
	public static final String TAG = "BatterUp";
	private static final String TAG_LITE = "BatterUpLite";
	/**
	 * Tag and SharedPrefsKey start as the premium names and are switched to the lite ones in
	 * onCreate when not premium.
	 */
	private static String Tag = TAG;
	private static String SharedPrefsKey = "BatterUp";
	private static final String PREFS_SHOW_DIALOG = "PrefsShowDialog";
	
	/**
	 * Analytics key returned by getFlurryKey for the premium edition; FlurryKeyLite is returned
	 * otherwise.
	 */
	private final static String FlurryKey = "FLURRY_KEY_PLACEHOLDER";
	private static final String SHARED_PREFS_KEY = TAG;

	private final static String FlurryKeyLite = "FLURRY_KEY_LITE_PLACEHOLDER";
	private static final String SHARED_PREFS_KEY_LITE = TAG_LITE;
	
	private ApplicationCache appCache;
	private DbAdapter dbAdapter;
	private GameController gameController;
	private AtBatController atBatController;
	private StatsHelper statsHelper;
	private StatsCache statsCache;
	private StatsController statsController;
	private FontProvider fontProvider;
	private HttpClient httpClient;
	
	private SharedPreferences sharedPrefs = null;
	private boolean isPremium = false;
	private String marketUpgradeUri = "market://details?id=com.example.batteruplite";
	private boolean showStartupDialog = true;
	/**
	 * Set by the first showStartupDialog call that returns true; kept only in memory, so it resets
	 * when the process restarts.
	 */
	private boolean alreadyDoneSawTheDamnDialog = false;
	
	private String sdcard;
	private String storageDirectoryRoot;
	private String storageDirectoryName = "BatterUp";
	private File storageDirectory;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		httpClient = createHttpClient();
		// The database is opened before ApplicationCache is built because its constructor loads
		// the teams through getDbAdapter.
		dbAdapter = new DbAdapter(this).open();
		appCache = new ApplicationCache(this);
		gameController = new GameController(this);
		atBatController = new AtBatController(this);
		statsHelper = new StatsHelper(this);
		statsCache = new StatsCache(this);
		statsController = new StatsController(this);
		fontProvider = new FontProvider(this);

		if (!isPremium)
		{
			Tag = TAG_LITE;
			SharedPrefsKey = SHARED_PREFS_KEY_LITE;
		}

		// Read after the edition switch above, so the lite edition uses its own preferences file;
		// a missing entry means show the dialog.
		sharedPrefs = getSharedPreferences(SharedPrefsKey, Context.MODE_PRIVATE);
		showStartupDialog = sharedPrefs.getBoolean(PREFS_SHOW_DIALOG, true);

		//Set up the storage location
		sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
		// For example an external storage path of /sdcard gives /sdcard/BatterUp; mkdirs also
		// creates missing parents and leaves an existing folder alone.
		storageDirectoryRoot = String.format("%1$s/%2$s", sdcard, storageDirectoryName);
		storageDirectory = new File(storageDirectoryRoot);
		storageDirectory.mkdirs();	  
	}
	
	private HttpClient createHttpClient() 
	{
		Log.d(Tag,"createHttpClient()...");
		
		HttpParams 		httpParams;
		
		// Create and initialize default HTTP parameters
		httpParams = new BasicHttpParams();
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		// Requests use HTTP/1.1, ISO-8859-1 as the default content charset, and send Expect:
		// 100-continue before a body.
		HttpProtocolParams.setContentCharset(httpParams, HTTP.ISO_8859_1);
		HttpProtocolParams.setUseExpectContinue(httpParams, true);
		
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// A thread-safe connection manager lets one client serve requests from several threads;
		// http and https are registered on ports 80 and 443.
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(httpParams, schReg);
		return new DefaultHttpClient(conMgr, httpParams);
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();		
		shutDownHttpClient();
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		shutDownHttpClient();
	}
	
	/**
	 * A call made before the client exists does nothing. The shut-down client is dropped, and
	 * getHttpClient makes a new one when it is next needed.
	 */
	private void shutDownHttpClient() {
		if(httpClient != null && httpClient.getConnectionManager() != null){
			httpClient.getConnectionManager().shutdown();
		}
		httpClient = null;
	}
	
	public HttpClient getHttpClient()
	{
		if (httpClient == null)
			httpClient = createHttpClient();
		return httpClient;
	}
	
	public DbAdapter getDbAdapter() {
		return dbAdapter;
	}
	
	public ApplicationCache getAppCache() {
		return appCache;
	}
	
	public GameController getGameController() {
		return gameController;
	}
	
	public AtBatController getAtBatController() {
		return atBatController;
	}
	
	public StatsHelper getStatsHelper()  {
		return statsHelper;
	}
	
	public StatsCache getStatsCache()  {
		return statsCache;
	}
	public StatsController getStatsController()  {
		return statsController;
	}
	
	public Typeface getTypeface(String name) {
		return fontProvider.get(name);
	}
	
	public boolean isPremium(){
		return isPremium;
	}
	
	public Uri getMarketUpgradeUri() {
		return Uri.parse(marketUpgradeUri);
	}
	
	public File getStorageDirectory() {
		return storageDirectory;
	}
	
	public boolean showStartupDialog() {
		// Returns true at most once per process run and only while the stored preference allows
		// it: with the preference true, the first call gives true and later calls false.
		if (this.showStartupDialog && !this.alreadyDoneSawTheDamnDialog)
		{
			this.alreadyDoneSawTheDamnDialog = true;   //Show the dialog only once per run
			return true;
		}
		else
			return false;
	}
	
	public void setShowStartupDialog(boolean showStartupDialog) {
		// Only the stored preference changes, not the in-memory showStartupDialog field, so the
		// new choice applies from the next launch; commit writes synchronously.
		SharedPreferences.Editor edit = this.sharedPrefs.edit();
		edit.putBoolean(PREFS_SHOW_DIALOG, showStartupDialog);
		edit.commit();
	}
	public String getFlurryKey() {
		if (isPremium)
			return FlurryKey;
		else
			return FlurryKeyLite;
	}
}
