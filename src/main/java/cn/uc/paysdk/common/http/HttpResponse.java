package cn.uc.paysdk.common.http;

public class HttpResponse {
    public final int code;
    public final byte[] data;
    public final String msg;

    private HttpResponse(int code, byte[] data, String msg) {
        this.code = code;
        this.data = data;
        this.msg = msg;
    }

    /**
     * The success form: msg is null.
     */
    public static HttpResponse create(int responseCode, byte[] body) {
        return new HttpResponse(responseCode, body, null);
    }

    /**
     * The error form: data is null, so check it before reading.
     */
    public static HttpResponse error(int code, String msg) {
        return new HttpResponse(code, null, msg);
    }
}
