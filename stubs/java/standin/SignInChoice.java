/*
 * Shared by the sign-in stand-ins in stubs/ (the real services can't be had): which account the
 * person running the app signs in with at each service. The system property "signin.<service>"
 * (facebook, twitter, google, qq, weibo, wechat, line, linkedin) names the account; the values
 * "cancel" and "error" make the sign-in end that way instead. Unset, the person cancels.
 */
package standin;

import android.os.Handler;
import android.os.Looper;

public final class SignInChoice {

    public static final String CANCEL = "cancel";
    public static final String ERROR = "error";

    private SignInChoice() {
    }

    public static String of(String service) {
        return System.getProperty("signin." + service, CANCEL);
    }

    /** Answers later on the main thread, as the services' own screens do. */
    public static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
