/*
 * Robolectric tests of the phone-and-SMS login flow, driven through LoginActivity and AppHost.
 * They check the stored access_token and user_info preferences and which activity the app starts
 * next. Each test begins with AppHost.freshProcess and ends with AppHost.settle. One test sets the
 * backend's signUpNeedsInvitation field by reflection and resets it to false in finally, even if
 * an assertion fails.
 */
package iquest.aiyuangong.com.iquest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.example.server.ApiServer;
import com.weexbox.core.router.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import iquest.aiyuangong.com.common.util.PreferenceHelper;
import iquest.aiyuangong.com.iquest.data.entity.UserInfoEntity;
import iquest.aiyuangong.com.iquest.ui.LoginActivity;
import iquest.aiyuangong.com.iquest.weex.ui.WeexPageActivity;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    @Before
    public void setUp() {
        AppHost.freshProcess();
    }

    @After
    public void tearDown() {
        AppHost.settle();
    }

    private PreferenceHelper prefs() {
        // Preferences are read for the Robolectric application, the same context the app runs in.
        return PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void logInWithPhoneAndSmsCode() {
        String mobile = AppHost.newMobile();
        UserInfoEntity user = AppHost.login(mobile);
        assertEquals(mobile, user.getMobile());
        // The empty default makes a missing token fail the check.
        assertFalse(prefs().getString("access_token", "").isEmpty());
        assertTrue(prefs().getString("user_info", "").contains(mobile));
    }

    @Test
    public void loginScreenClosedBeforeTheCodeArrivesDoesNotCrash() {
        // The test requests a code, closes the screen, then destroys the activity and settles. It
        // passes when the screen is finishing and nothing throws.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((TextView) login.findViewById(R.id.login_name)).setText(AppHost.newMobile());
        login.findViewById(R.id.cdb_register_timer).performClick();
        login.findViewById(R.id.close_login_btn).performClick();
        assertTrue(login.isFinishing());
        controller.pause().stop().destroy();
        AppHost.settle();
    }

    @Test
    public void loginScreenShowsEachOfItsControls() {
        LoginActivity login = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        for (int id : new int[] {R.id.close_login_btn, R.id.cdb_register_timer, R.id.login_btn, R.id.foget_yzm_tv, R.id.weixin_layout, R.id.qq_layout, R.id.wb_layout}) {
            // The resource entry name is the failure message, so a failed run names the control
            // that is not shown.
            assertTrue(login.getResources().getResourceEntryName(id), AppHost.shows(login.findViewById(id)));
        }
    }

    @Test
    public void wrongMobileOrCodeIsRefused() {
        LoginActivity login = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((TextView) login.findViewById(R.id.login_name)).setText("1390000");
        login.findViewById(R.id.cdb_register_timer).performClick();
        // A number this short is refused with a toast before any code is requested.
        assertEquals("手机格式错误", ShadowToast.getTextOfLatestToast());

        ((TextView) login.findViewById(R.id.login_name)).setText(AppHost.newMobile());
        TextView code = login.findViewById(R.id.login_pwd);
        code.setText("0000");
        login.findViewById(R.id.login_btn).performClick();
        // A cleared code field is taken as the sign the attempt was handled. After it, no token
        // may be stored.
        AppHost.waitFor(() -> code.getText().length() == 0);
        assertEquals("", prefs().getString("access_token", ""));
    }

    @Test
    public void newMobileSignsUpWithAnInvitationWhenTheServerAsksForOne() throws Exception {
        // Reaches the private backend field of the ApiServer from AppHost.server(), and then its
        // signUpNeedsInvitation flag.
        Field f = ApiServer.class.getDeclaredField("backend");
        f.setAccessible(true);
        Object backend = f.get(AppHost.server());
        Field invitation = backend.getClass().getDeclaredField("signUpNeedsInvitation");
        invitation.setAccessible(true);
        invitation.set(backend, true);
        try {
            String mobile = AppHost.newMobile();
            AppHost.submitLogin(mobile);
            Intent[] next = new Intent[1];
            // getNextStartedActivity removes each intent from the queue, so the wait passes over
            // other activities until a WeexPageActivity appears. next[0] keeps it for the asserts.
            AppHost.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                    && next[0].getComponent().getClassName().equals(WeexPageActivity.class.getName()));
            // The Router extra must point to the invite code page and carry the mobile and a
            // non-empty invitation_token. No access token may be stored yet.
            Router invite = (Router) next[0].getSerializableExtra(Router.EXTRA_NAME);
            assertEquals("login/inviteCode.js", invite.getUrl());
            assertEquals(mobile, invite.getParams().get("mobile"));
            assertFalse(invite.getParams().get("invitation_token").toString().isEmpty());
            assertEquals("", prefs().getString("access_token", ""));
        } finally {
            invitation.set(backend, false);
        }
    }
}
