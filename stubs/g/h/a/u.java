// Stand-in for an image-loading library used under minified names (see package-info.java).
package g.h.a;

import android.net.Uri;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Image-library stand-in (see package-info): the downloader over an OkHttp client. */
public class u implements j {
    public final OkHttpClient client;

    public u(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public byte[] load(Uri uri) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(uri.toString()).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " for " + uri);
            }
            return response.body().bytes();
        }
    }
}
