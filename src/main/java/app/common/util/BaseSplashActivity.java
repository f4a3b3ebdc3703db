/*
 * Starts the app only after the user has agreed to the terms, and holds back network requests
 * until then. onCreate reads the "user" prefs and either calls onInit at once or shows the consent
 * dialog. A tap on "agree" goes through onConsent, which stores the flag, calls onInit and sends
 * any request that was parked. sendRequest posts on ThreadPool and hands the reply to
 * onUpgradeResult on the UI thread. Subclasses fill in the onInit and onUpgradeResult hooks.
 */
package app.common.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import app.util.BaseActivity;
import app.util.Callbacks;
import app.util.DebugUtil;
import app.util.DeviceUtil;
import app.util.ThreadPool;
import app.util.config.AppConfig;

import java.util.Map;

/**
 * Start screen base. On the first run (prefs "user"/"first" not set) it asks for consent to the
 * user agreement and the privacy policy, whose links open webActivityClass. Once consent is given,
 * onInit runs and requests go out; their reply, or null on any failure, reaches onUpgradeResult.
 */
public class BaseSplashActivity extends BaseActivity {

    /**
     * Screen that opens the agreement and policy pages. linkPage reads it only when a link is
     * tapped, so a subclass must set it before the dialog's links are used.
     */
    public Class<?> webActivityClass;
    public SharedPreferences prefs;
    public AlertDialog consentDialog;
    /**
     * A request made before consent, sent once the user agrees.
     */
    public Runnable pendingRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before hasConsent, which reads prefs directly.
        prefs = getSharedPreferences("user", MODE_PRIVATE);
        if (hasConsent()) {
            onInit();
        } else {
            showConsentDialog();
        }
    }

    public boolean hasConsent() {
        // The false default makes a fresh install count as not yet agreed.
        return prefs.getBoolean("first", false);
    }

    public void showConsentDialog() {
        String agreement = "《用户协议》";
        String policy = "《隐私政策》";
        String text = "欢迎使用！请您仔细阅读" + agreement + "和" + policy
                + "，了解我们如何收集、使用您的信息。点击“同意”即表示您已阅读并同意上述条款。";
        SpannableString message = new SpannableString(text);
        // indexOf gives the first place the bracketed title appears, and the span runs from there
        // for the title's full length.
        linkPage(message, text.indexOf(agreement), agreement.length(), AppConfig.userAgreement);
        linkPage(message, text.indexOf(policy), policy.length(), AppConfig.privacyPolicy);
        TextView messageView = new TextView(this);
        // 20dp is converted to pixels for this screen; the bottom is left at 0 because the
        // dialog's buttons sit below the text.
        int padding = DeviceUtil.dpToPx(this, 20);
        messageView.setPadding(padding, padding, padding, 0);
        messageView.setText(message);
        // Without LinkMovementMethod the ClickableSpans would be drawn but taps on them would
        // never fire.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any button other than the positive one closes the screen, so refusing ends the
                // app's start.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    onConsent();
                } else {
                    finish();
                }
            }
        };
        // setCancelable(false) stops Back or an outside tap from dismissing the dialog without a
        // choice.
        consentDialog = new AlertDialog.Builder(this).setTitle("用户协议与隐私政策").setView(messageView)
                .setCancelable(false).setPositiveButton("同意", listener).setNegativeButton("不同意", listener).show();
    }

    public final void linkPage(SpannableString text, int start, int length, final String page) {
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                DeviceUtil.openWebPage(BaseSplashActivity.this, page, webActivityClass);
            }
        }, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void onConsent() {
        // commit writes the flag synchronously, so it is stored before onInit runs and before the
        // parked request checks hasConsent.
        prefs.edit().putBoolean("first", true).commit();
        onInit();
        // Only one request can be parked: each sendRequest before consent replaces the previous
        // one.
        if (pendingRequest != null) {
            ThreadPool.execute(pendingRequest);
            // Cleared so the same request is not sent a second time.
            pendingRequest = null;
        }
    }

    /**
     * Posts the form to url off the main thread. code names the request; the upgrade check is 0.
     */
    public void sendRequest(final Map<String, String> params, final String url, int code) {
        Runnable request = new Runnable() {
            @Override
            public void run() {
                // Stays null when post throws, for example on a timeout or a non-2xx status, so
                // onUpgradeResult receives null for every failure.
                String reply = null;
                try {
                    reply = Callbacks.post(url, params);
                } catch (Exception e) {
                    DebugUtil.log(e);
                }
                final String result = reply;
                // Posted to the UI thread so the result hook can update views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onUpgradeResult(result);
                    }
                });
            }
        };
        if (hasConsent()) {
            ThreadPool.execute(request);
        } else {
            // Replaces any request parked earlier; it is sent by onConsent.
            pendingRequest = request;
        }
    }

    /**
     * Hook with an empty default; receives the reply text or null.
     */
    public void onUpgradeResult(String result) {
    }

    /**
     * Hook with an empty default; called from onCreate when consent already exists, or from
     * onConsent.
     */
    public void onInit() {
    }
}
