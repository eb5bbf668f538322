package iquest.aiyuangong.com.iquest.utils.alipay;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/** PayResult whose map carries the Flutter reply under "resultCall". */
public class FlutterPayResult extends PayResult {

    public FlutterPayResult(Map<String, String> rawResult) {
        super(rawResult);
    }

    public MethodChannel.Result getResultCall() {
        return (MethodChannel.Result) raw.get("resultCall");
    }
}
