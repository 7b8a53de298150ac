/*
 * Stand-in for the DSBridge web view (wendu.dsbridge.DWebView), which no reachable registry
 * serves: only the members this SDK calls, written from its callers.
 */
package wendu.dsbridge;

import android.content.Context;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public class DWebView extends WebView {

    /** 页面选择文件时等待结果的回调，只应答一次 */
    private static ValueCallback<Uri[]> filePathCallback;

    public DWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    /** JS以 window.namespace.method(...) 调用 object 的 @JavascriptInterface 方法 */
    public void addJavascriptObject(Object object, String namespace) {
        addJavascriptInterface(object, namespace);
    }

    public static void setFilePathCallback(ValueCallback<Uri[]> callback) {
        filePathCallback = callback;
    }

    public static void onReceiveValue(Uri[] value) {
        ValueCallback<Uri[]> callback = filePathCallback;
        filePathCallback = null;
        if (callback != null) {
            callback.onReceiveValue(value);
        }
    }

    public static void onReceiveNullValue() {
        onReceiveValue(null);
    }
}
