// Example: plays the part of the game's Unity scripts (Unity itself is not here). It starts the
// backend stand-in and ApiManager, launches the game screen, starts statistics and ads, shows a
// rewarded video, sends a custom event and signs in with Google. Every log line is printed, so
// what reaches Unity (tag "Unity") and each stand-in shows on the console.
// Run: mvn -B test -Dtest=UnityExample -Dsurefire.failIfNoSpecifiedTests=false
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.credentials.CredentialManager;

import com.quasalin.facebooksdk.GameActivity;
import com.solnevik.advert.SolneVikAdManager;
import com.solnevik.api.ApiManager;
import com.solnevik.login.LoginGoogle;
import com.solnevik.statistics.StatisticsManager;

import java.time.Duration;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void playAsUnity() throws Exception {
        ShadowLog.stream = System.out;
        BackendServer backend = new BackendServer().start();
        Application app = RuntimeEnvironment.getApplication();
        ApiManager.init(app, backend.url());
        ApiManager.mUserId = "player-1";

        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        StatisticsManager.initStatistics(app, "example-facebook-id", "example-appsflyer-key", "example-umeng-key", "");
        SolneVikAdManager.getInstance().initUnityAdSdk(activity,
                "{\"videoIds\":[\"video-unit-1\",\"video-unit-2\"],\"bannerIds\":[\"banner-unit-1\"],\"interstIds\":[\"interstitial-unit-1\"]}");
        run(1);

        SolneVikAdManager.getInstance().showRewardedVideoAd();
        run(1);
        StatisticsManager.customEvent("example_level_done", "{\"level\":\"3\"}");

        CredentialManager.addGoogleAccount("player@example.com", "Example Player");
        new LoginGoogle(activity).signIn("example-client.apps.googleusercontent.com");
        run(6);

        System.out.println("backend received " + backend.reports().size() + " reports");
        backend.stop();
    }

    /** Lets the main looper run for the given seconds, with time for the backend's answers. */
    private static void run(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
