/*
 * Holds shared static settings: an app name, the developer and app ids passed to StartAppSDK.init,
 * and three request endpoint strings.
 */
package drarino.garden;

public class Constant {

	public static String app_name = "";

	public static String DEV_ID = "YOUR_DEV_ID";
	public static String AD_APP_ID = "YOUR_APP_ID";


	public static String PIXEL_MAIN = "http://apps.example/www/get_3D_frame_app_ad.php";
	public static String PIXEL_LIST = "http://apps.example/www/get_3D_frame_app_ad_list.php";
	public static String PIXEL_GIFT = "http://apps.example/www/get_3D_frame_app_ad_gift.php";
}
