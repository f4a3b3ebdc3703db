package app.util.config;

import android.app.Application;

import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide settings. The Application subclass fills the keys in onCreate.
 */
public class AppConfig extends Application {

    public static boolean enableDebug;
    public static boolean enableAnalytics;
    /**
     * Ads are asked for while this is true; the upgrade reply may turn it off.
     */
    public static boolean adEnabled = true;
    /**
     * When true, the home tab fills its ad slot.
     */
    public static boolean useAdaptiveLayout;
    public static String channel;
    public static String appKey;
    public static String sdkAppId;
    public static String statAppId;
    public static String pushAppId;
    /**
     * Local page (assets/privacy.html) with the privacy agreement.
     */
    public static String privacyPolicy = "privacy";
    public static String userAgreement = "user_agreement";
    /**
     * Class names of the screens whose ad the user closed; they get no more ads.
     */
    public static Set<String> selectedClasses = new HashSet<String>();
}
