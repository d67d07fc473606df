/*
 * Runs two MockWebServer instances on the loopback address at free ports. The HTTP one answers
 * from answers by path. The HTTPS one gives every Adjust call a fixed adid, adding the attribution
 * in adjustAttribution for session and attribution calls. start() has to run before Adjust is
 * started so its test options apply, and shutdown() stops both servers.
 */
package com.priletec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.AdjustTestOptions;
import com.adjust.sdk.network.UtilNetworking;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Serves, on this machine, what the plug-in talks to: the ReYun event-config, ReYun attribution
 * and strategy servers (one HTTP server, at the paths below) and Adjust's server (HTTPS, reached
 * through Adjust's own test hooks). start() points the game's settings (manifest meta-data) and
 * Adjust at them. Each request received is kept, in order, in {@link #requests}.
 */
public class LocalServers {
    public static final String REYUN_EVENT = "/reyun/event";
    public static final String REYUN_ATTRIBUTION = "/reyun/attribution";
    public static final String STRATEGY = "/csl/user/open/strategy";
    /**
     * The adid every Adjust answer carries.
     */
    public static final String ADJUST_ADID = "adid0000local";

    /** Backend answers by path; a test may replace them. */
    public final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    /**
     * Written from the servers' threads and read by the test, hence a copy-on-write list; backend
     * lines read as method, path with query and body if any, and Adjust lines start with adjust.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The attribution Adjust's server answers with its session (network, campaign, adgroup, creative). */
    public volatile String[] adjustAttribution = {"Organic", "", "", ""};

    private final MockWebServer backend = new MockWebServer();
    private final MockWebServer adjust = new MockWebServer();

    public LocalServers() {
        // The default event config names level_up as the key event, the default attribution is
        // organic, and the strategy answer has network Organic and strategy 1.
        answers.put(REYUN_EVENT, json("{\"event_name\":\"level_up\",\"event_number\":\"event_1\"}"));
        answers.put(REYUN_ATTRIBUTION, json("{\"code\":0,\"info\":{\"result\":\"organic\"}}"));
        answers.put(STRATEGY, json("{\"code\":0,\"msg\":\"ok\",\"records\":{\"networkName\":\"Organic\","
                + "\"campaignName\":\"\",\"strategy\":\"1\",\"adGroup\":\"\",\"creative\":\"\"}}"));
    }

    public static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    public LocalServers start(Application app) throws IOException {
        backend.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The body is read for every request so a POST form is kept in the log; a GET has
                // an empty body and logs nothing after the path.
                String body = request.getBody().readUtf8();
                requests.add(request.getMethod() + " " + request.getPath() + (body.isEmpty() ? "" : " " + body));
                // Looked up by encoded path only, so query parameters don't change the answer; any
                // other path gets 404.
                MockResponse answer = answers.get(request.getRequestUrl().encodedPath());
                return answer != null ? answer : new MockResponse().setResponseCode(404);
            }
        });
        // Port 0 takes any free port, read back by getPort() for the URLs below.
        backend.start(InetAddress.getByName("127.0.0.1"), 0);
        Bundle metaData = TestGame.metaData(app);
        String base = "http://127.0.0.1:" + backend.getPort();
        metaData.putString("re_yun_event_url", base + REYUN_EVENT);
        metaData.putString("re_yun_attribution_url", base + REYUN_ATTRIBUTION);
        // HttpReYunManager.getApi appends the caller's path to this bare base, so only a call with
        // path STRATEGY gets the strategy answer; the two ReYun URLs already carry their paths.
        metaData.putString("strategy_server_url", base);

        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName("127.0.0.1").build();
        adjust.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build()
                .sslSocketFactory(), false);
        adjust.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add("adjust " + request.getMethod() + " " + request.getRequestUrl().encodedPath());
                String path = request.getRequestUrl().encodedPath();
                // adjustAttribution[0] fills both the tracker name and the network; with the
                // default, the network is Organic and campaign, adgroup and creative are empty.
                String attribution = path.startsWith("/session") || path.startsWith("/attribution")
                        ? ",\"attribution\":{\"tracker_token\":\"trk001\",\"tracker_name\":\"" + adjustAttribution[0]
                        + "\",\"network\":\"" + adjustAttribution[0] + "\",\"campaign\":\"" + adjustAttribution[1]
                        + "\",\"adgroup\":\"" + adjustAttribution[2] + "\",\"creative\":\"" + adjustAttribution[3] + "\"}"
                        : "";
                return json("{\"adid\":\"" + ADJUST_ADID + "\",\"message\":\"ok\"" + attribution + "}");
            }
        });
        adjust.start(InetAddress.getByName("127.0.0.1"), 0);
        String adjustUrl = "https://127.0.0.1:" + adjust.getPort();
        AdjustTestOptions options = new AdjustTestOptions();
        options.context = app;
        options.teardown = true;
        options.baseUrl = adjustUrl;
        options.gdprUrl = adjustUrl;
        options.subscriptionUrl = adjustUrl;
        // Adjust skips the install referrer and does not wait between retries.
        options.tryInstallReferrer = false;
        options.noBackoffWait = true;
        Adjust.setTestOptions(options);
        HandshakeCertificates trust = new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build();
        UtilNetworking.IConnectionOptions defaults = UtilNetworking.createDefaultConnectionOptions();
        // The default options run first and the socket factory is set after them, so each Adjust
        // connection trusts the local certificate whatever the defaults set.
        AdjustFactory.setConnectionOptions((connection, clientSdk) -> {
            defaults.applyConnectionOptions(connection, clientSdk);
            connection.setSSLSocketFactory(trust.sslSocketFactory());
        });
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        return this;
    }

    public void shutdown() throws IOException {
        backend.shutdown();
        adjust.shutdown();
    }
}
