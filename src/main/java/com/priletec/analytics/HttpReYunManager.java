package com.priletec.analytics;

import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Builds the calls to the ReYun event-config server. Its base URL is the manifest meta-data
 * "re_yun_event_url"; the other two managers build their calls the same way from their own setting.
 */
public class HttpReYunManager {
    /**
     * One client, and so one connection pool, shared by all three managers.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static HttpReYunManager sInstance;
    private final String mUrlKey;

    HttpReYunManager(String urlKey) {
        mUrlKey = urlKey;
    }

    public static synchronized HttpReYunManager getSingleInstance() {
        if (sInstance == null) {
            sInstance = new HttpReYunManager("re_yun_event_url");
        }
        return sInstance;
    }

    /**
     * "post" sends the params as a form to base + path; any other method is a GET with the params
     * as the query. A null value is sent as "".
     */
    public Call getApi(String method, String path, Map<String, String> params) {
        // The base URL is read per call, not per instance, so the singletons follow meta-data set
        // after they were created. A base that is not a valid http(s) URL makes HttpUrl.get throw.
        String baseUrl = DeviceUtil.readValueFromManifestToString(DeviceUtil.getApplication(), mUrlKey);
        HttpUrl.Builder url = HttpUrl.get(baseUrl + path).newBuilder();
        Request.Builder request = new Request.Builder();
        // The method is matched ignoring case; a null or any other value falls through to GET.
        if ("post".equalsIgnoreCase(method)) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The form and query builders take no null value, so a null value is sent as "".
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            request.post(form.build());
        } else {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                url.addQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        // The call is returned unstarted; the caller executes or enqueues it.
        return CLIENT.newCall(request.url(url.build()).build());
    }
}
