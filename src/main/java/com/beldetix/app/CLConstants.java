/*
 * Gathers app-wide values in static fields: request codes for activity results, preference and
 * intent keys, server URLs, paging sizes, event codes, and broadcast action and extra names.
 * Fields without final can be reassigned at runtime by any class, and every later reader sees the
 * new value. Only the final ones are compile-time constants.
 */
package com.beldetix.app;

/**
 * 应用程序的一些常量
 * 
 */
public class CLConstants {
	/** 文件协议前缀 */
	public static String FILE_SCHEME = "file:///";

	/** sd卡缓存文件夹名称 **/
	public static String CacheName = "imgCache";

	public static String cityName = "北京";

	public static double distance_per_half_m = 150;

	public static int SelectLocationByMapPage_requestCode = 13;
	
	public static int image_requestCode = 1001;

	public static int requestCode = 10083;

	public static int yp_requestCode = 200062;

	public static int crx_requestCode = 300022;
	
	public static int CHAT_ADD_TASK = 10014;
	
	public static int GET_ALL_TASK = 10015; // 下载任务列表

	public static String TemplateEngine = "TemplateEngine";

	 /**
	  * Same server and path as IMG_HOST, plus the index.php entry script, so moving the server
	  * means editing both fields.
	  */
	 public static String HOST = "http://203.0.113.10/beldetix/index.php";

	 public static String IMG_HOST = "http://203.0.113.10/beldetix";
	
	public static String ENCODE = "UTF-8";

	/**
	 * Holds the same page size as pageSize, but as a string, so a change to one should be matched
	 * in the other.
	 */
	public static String PSIZE = "10";
	
	public static String token = "token";
	
	public static String pageIndex = "pageIndex";
	
	public static String login_state = "login_state";
	
	public static String Prompt = "Prompt";
	
	/**
	 * Equals image_requestCode (1001), so a result handler that receives both cannot tell them
	 * apart by code alone. Being final, unlike that field, it can serve as a switch case label.
	 */
	public static final int PromptRequestCode = 1001;
	
	public static int db_version = 1;
	
	public static int current_page_take_pic = 1;
	
	public static int LOCATION_START = 1;
	
	public static int LOCATION_END = 2;
	
	public static int USER_ON_BUS = 12;
	
	public static int MODIFY_RemindS_STATION = 11;	
	
	public static int REQUEST_OK = 200;
	
	public static String ProjectEngin = "ProjectEngin";
	
	public static int MAX_PUBLISH_SIZE = 15;
	
	public static int pageSize = 10;
	
	public static int addGroup_requestCode = 110023;
	
	public static int updataGroup_requestCode = 11024;
	
	public static int refresh_userInfo_requestCode = 11025;
	
	public static int updataFriends_requestCode = 11026;
	
	public static int refresh_collection_requestCode = 11027;

	public static int refresh_watingquest_requestCode = 11028;
	
	public static int refresh_system_msg_requestCode = 11029;

	public static int refresh_train_page_data = 11030;
	
	public static int refresh_train_page_one_data = 11031;
	
	public static String ALREADY_LOGIN =  "already_login";
	
	public static String LOCAL_FILE_HEAD = "file://";
	
	public static String Drawable_Key = "drawable://";

	public static String RESET_PSD_TYPE = "2";
	
	/**
	 * Sixteen drawable ids, so a valid index runs from 0 to 15; an index taken modulo
	 * music_bgs.length always lands in range. The reference is final, but its elements can still
	 * be reassigned.
	 */
	public final static int[] music_bgs = new int[]{
		R.drawable.bg_music_1,
		R.drawable.bg_music_2,
		R.drawable.bg_music_3,
		R.drawable.bg_music_4,
		R.drawable.bg_music_5,
		R.drawable.bg_music_6,
		R.drawable.bg_music_7,
		R.drawable.bg_music_8,
		R.drawable.bg_music_9,
		R.drawable.bg_music_10,
		R.drawable.bg_music_11,
		R.drawable.bg_music_12,
		R.drawable.bg_music_13,
		R.drawable.bg_music_14,
		R.drawable.bg_music_15,
		R.drawable.bg_music_16
	};
	
	public static int receiver_requestCode = 30025;
	
	public static final int photo_code = 11101;
	
	public static final int carmer_code = 11102;
	
	public static final String ImagePagerPage = "ImagePagerPage";
	
	public static final String BREATH_HAVA_SETTING = "BREATH_HAVA_SETTING";
	public static final String BREATH_TRAIN_DURATION = "BREATH_TRAIN_DURATION";
	public static final String BREATH_TRAIN_RATE = "BREATH_TRAIN_RATE";

	public static final String RECORD_DIR = "record";
	
	/**
	 * The stored values are "phone" and "password", so anything reading these entries must use the
	 * same keys.
	 */
	public static final String LOGIN_ACCOUNT_KEY = "phone";
	public static final String LOGIN_PSD_KEY = "password";
	public static final String LOGIN_UID = "LOGIN_UID";

	public static final String TRAIN_SELECT_TEMP = "TRAIN_SELECT_TEMP";
	
	/**
	 * EVENT_BEGIN is 256, so the four events below are 266, 276, 286 and 296.
	 */
	public static final int EVENT_BEGIN = 0x0100;
	
	public static final int EVENT_REFRESH_DATA = 10 + EVENT_BEGIN;
	public static final int EVENT_LOAD_MORE_DATA = 20 + EVENT_BEGIN;
	public static final int EVENT_START_PLAY_MUSIC = 30 + EVENT_BEGIN;
	public static final int EVENT_STOP_PLAY_MUSIC = 40 + EVENT_BEGIN;
	
	/**
	 * Each action or key string equals its own field name, so senders and receivers must share
	 * these constants for the names to match.
	 */
	public static final String ACTION_MUSIC_BUNDLE_BROADCAST = "ACTION_MUSIC_BUNDLE_BROADCAST";
	public static final String KEY_MUSIC_PARCELABLE_DATA = "KEY_MUSIC_PARCELABLE_DATA";
	
	public static final String ACTION_MUSIC_CURRENT_PROGRESS_BROADCAST = "ACTION_MUSIC_CURRENT_PROGRESS_BROADCAST";
	public static final String KEY_MUSIC_CURRENT_DUTATION = "KEY_MUSIC_CURRENT_DUTATION";
	
	public static final String ACTION_MUSIC_SECOND_PROGRESS_BROADCAST = "ACTION_MUSIC_SECOND_PROGRESS_BROADCAST";
	public static final String KEY_MUSIC_SECOND_PROGRESS = "KEY_MUSIC_SECOND_PROGRESS";
	
	public static final String ACTION_MUSIC_BUNDLE_Duration_BROADCAST = "ACTION_MUSIC_BUNDLE_Duration_BROADCAST";
	public static final String KEY_MUSIC_TOTAL_DURATION = "KEY_MUSIC_TOTAL_DURATION";

	public static final String KEY_PLAYER_SEEK_TO_PROGRESS = "KEY_PLAYER_SEEK_TO_PROGRESS";
	
}
