// Stand-in for the HTTP client that the shrunk build calls b.v; it hands each request on to OkHttp.
package b;

import java.io.IOException;

import okhttp3.OkHttpClient;

public class v {
    private final OkHttpClient client = new OkHttpClient();

    public Call a(y request) {
        return new Call(client.newCall(request.request));
    }

    public static class Call {
        private final okhttp3.Call call;

        Call(okhttp3.Call call) {
            this.call = call;
        }

        public Response a() throws IOException {
            return new Response(call.execute());
        }
    }

    public static class Response {
        private final okhttp3.Response response;

        Response(okhttp3.Response response) {
            this.response = response;
        }

        public Body e() {
            return new Body(response.body());
        }
    }

    public static class Body {
        private final okhttp3.ResponseBody body;

        Body(okhttp3.ResponseBody body) {
            this.body = body;
        }

        public String d() throws IOException {
            return body.string();
        }
    }
}
