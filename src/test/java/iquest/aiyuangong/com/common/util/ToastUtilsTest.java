package iquest.aiyuangong.com.common.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.Gravity;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToastUtilsTest {
    @Test
    public void showShortCentersTheToast() {
        ToastUtils.showShort(RuntimeEnvironment.getApplication(), "已是最新版本");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, toast.getGravity());
    }
}
