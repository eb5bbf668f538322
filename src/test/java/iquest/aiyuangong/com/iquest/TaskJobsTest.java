package iquest.aiyuangong.com.iquest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import iquest.aiyuangong.com.common.util.PreferenceHelper;
import iquest.aiyuangong.com.iquest.fragment.TaskTypeFragment;
import iquest.aiyuangong.com.iquest.ui.main.MainActivity;
import iquest.aiyuangong.com.iquest.ui.main.task.TaskFragment;

@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {
    @Before
    public void setUp() {
        AppHost.freshProcess();
    }

    private static PreferenceHelper prefs() {
        return PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    private static MainActivity taskTab() {
        MainActivity main = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.chat_layout).performClick();
        AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null
                && page(main, 0) != null && AppHost.screenText(page(main, 0)).contains("赏金"));
        return main;
    }

    private static TaskFragment taskFragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TaskFragment) {
                return (TaskFragment) f;
            }
        }
        return null;
    }

    /** The view of the task list page at the position, once it exists. */
    private static View page(MainActivity main, int position) {
        TaskFragment tasks = taskFragment(main);
        if (tasks == null || tasks.getView() == null) {
            return null;
        }
        ViewPager pager = tasks.getView().findViewById(R.id.task_list_viewpager);
        if (pager.getAdapter().getCount() <= position) {
            return null;
        }
        return ((Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, position)).getView();
    }

    private static TextView text(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void job27_browseTaskListByTagTabs() {
        MainActivity main = taskTab();
        View screen = main.getWindow().getDecorView();
        assertTrue(AppHost.screenText(screen).contains("推荐\n距离\n最新\n"));
        assertTrue(AppHost.screenText(page(main, 0)).contains("\n#"));
        text(screen, "距离").performClick();
        AppHost.waitFor(() -> AppHost.screenText(page(main, 1)).contains("赏金"));
        String nearby = AppHost.screenText(page(main, 1));
        assertTrue(nearby.contains("深圳"));
        assertFalse(nearby.contains("\n#"));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void taskTabToolbarSizesRoundDpToNearestPixel() {
        RelativeLayout bar = taskFragment(taskTab()).getView().findViewById(R.id.actionbar_layout);
        assertEquals(66, bar.getLayoutParams().height);
        View dot = bar.getChildAt(bar.getChildCount() - 1);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dot.getLayoutParams();
        assertEquals(6, params.width);
        assertEquals(-17, params.leftMargin);
        assertEquals(18, params.topMargin);
    }

    @Test
    public void job28_customizeTaskTagTabs() {
        AppHost.login(AppHost.newMobile());
        MainActivity main = taskTab();
        AppHost.waitFor(() -> prefs().getString("allTags", "").contains(":家教:0;"));
        main.findViewById(R.id.task_tag_setting_btn).performClick();
        AppHost.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        TaskTypeFragment sheet = (TaskTypeFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        View sheetView = sheet.getView();
        ((View) text(sheetView.findViewById(R.id.allTypesTag), "+家教").getParent()).performClick();
        assertTrue(AppHost.screenText(sheetView.findViewById(R.id.typesTag)).startsWith("#推荐\n#距离\n#最新\n#家教\n"));
        sheetView.findViewById(R.id.close_btn).performClick();
        AppHost.waitFor(() -> text(main.getWindow().getDecorView(), "家教") != null);
        assertTrue(prefs().getString("TaskTags", "").matches("1:推荐:1;2:距离:1;3:最新:1;\\d+:家教:0;"));
    }
}
