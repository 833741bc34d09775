/*
 * Checks that the host switch changes the address ApiRequests builds. Before the switch, the
 * version-check URL uses the default host. After switching to SERVER it points at a local backend,
 * which answers with the release set on it. The test opens the URL itself with java.net.URL, so
 * only address building is exercised, not the app's HTTP client.
 */
package host;

import static org.junit.Assert.assertEquals;

import backend.LocalBackend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sohu.sohuvideo.assistant.control.switches.model.DomainSwitcher;
import com.sohu.sohuvideo.assistant.net.ApiRequests;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Host switch: with SERVER set, the address the app builds for its upgrade check is answered by that server. */
@RunWith(RobolectricTestRunner.class)
public class HostSwitchTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LocalBackend backend;

    @After
    public void tearDown() {
        HostManager.getInstance().switchTo(DomainSwitcher.DomainSwitcherType.NORMAL, null);
        backend.stop();
    }

    @Test
    public void upgradeCheckIsAnsweredByTheServerSwitchedTo() throws Exception {
        backend = LocalBackend.start(0);
        File apk = tmp.newFile("app-9.1.0.apk");
        // The answer carries latestver and updateurl only when this release is offered; the empty
        // APK only needs to exist for its name.
        backend.setRelease(new LocalBackend.Release(apk, "9.1.0", "new pens", false));
        assertEquals("https://api.tv.videoapp.example/mobile_user/version/checkver.json",
                ApiRequests.checkVersion().url());
        HostManager.getInstance().switchTo(DomainSwitcher.DomainSwitcherType.SERVER, backend.baseUrl());

        String answer;
        try (InputStream in = new URL(ApiRequests.checkVersion().url()).openStream()) {
            answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }

        JsonObject version = JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("version");
        assertEquals("9.1.0", version.get("latestver").getAsString());
        // The update URL is built from the switched server's base URL plus the APK's file name.
        assertEquals(backend.baseUrl() + "/release/app-9.1.0.apk", version.get("updateurl").getAsString());
    }
}
