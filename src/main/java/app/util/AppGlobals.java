package app.util;

import app.labels.AppLabels;
import app.model.UserProfile;

public class AppGlobals {
	public static AppLabels settings;
	public static int selectedTab = 0;
	/**
	 * scale starts at -1 while the offsets start at 0; ipAddress and user start null.
	 */
	public static float scale = -1;
	public static float offsetX = 0;
	public static float offsetY = 0;
	public static String ipAddress;
	public static String authorization = "";
	public static UserProfile user;
}
