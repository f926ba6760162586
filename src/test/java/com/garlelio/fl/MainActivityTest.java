package com.garlelio.fl;

import static com.garlelio.fl.AppRule.item;
import static com.garlelio.fl.AppRule.text;
import static com.garlelio.fl.AppRule.title;
import static com.garlelio.fl.AppRule.privacyDialog;
import static com.garlelio.fl.AppRule.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garlelio.fl.Entity.MeritsVirtuesData;
import com.garlelio.fl.Entity.MonsterData;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.zh.pocket.PocketSdk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Drives MainActivity end to end under Robolectric. It covers the privacy prompt and the SDK start
 * it gates, the anti-addiction callback, the daily pool grant, the merit title, tab switching and
 * recreation. State is seeded and read through the SharedPreferences file fl and the StorageUtils
 * singleton, so a test can set it before launch and check it after.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    /**
     * The application Robolectric created for this test; launched activities share it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        return context.getSharedPreferences("fl", Context.MODE_PRIVATE);
    }

    @Test
    public void startShowsTheDailyGrantInThePoolAndTheMeritTotal() {
        MainActivity activity = app.launchAgreed();

        View pool = view(activity, PoolFragment.class);
        assertTrue(pool.isShown());
        RecyclerView recyclerView = pool.findViewById(R.id.recycler_view);
        // A first start with consent gets the daily grant: three monsters with 100 each.
        assertEquals(3, recyclerView.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            assertEquals("数量：100", text(item(pool, i), R.id.tv_num));
        }
        // Nothing has been released yet, so the total is 0.
        assertEquals("功德：0", title(activity));
    }

    @Test
    public void privacyAgreedOnceStartsTheSdksAndIsNotAskedAgain() {
        MainActivity first = app.launch();
        assertTrue(privacyDialog().isShowing());
        // The SDKs stay uninitialised until consent is given.
        assertFalse(PocketSdk.isInitialized(context));
        // The dialog shows the pp.txt asset as read by YaStreamUtils.
        assertEquals(YaStreamUtils.getStringFromAssetsFile(context, "pp.txt"),
                ((TextView) privacyDialog().findViewById(android.R.id.message)).getText().toString());
        privacyDialog().onBackPressed();
        // Back does not dismiss the dialog, so the user must pick one of its buttons.
        assertTrue(privacyDialog().isShowing());

        AppRule.click(privacyDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(privacyDialog().isShowing());
        assertTrue(prefs().getBoolean("privacy_policy", false));
        assertTrue(PocketSdk.isInitialized(context));
        assertTrue(AntiAddictionUIKit.isInitialized());
        // Accepting also stores a uid.
        assertNotNull(prefs().getString("uid", null));
        assertFalse(first.isFinishing());

        MainActivity second = app.launch();
        // The stored privacy_policy flag stops the second launch from prompting.
        assertFalse(privacyDialog().isShowing());
        assertFalse(second.isFinishing());
    }

    @Test
    public void privacyDeclinedFinishesAndAsksAgain() {
        MainActivity first = app.launch();
        AppRule.click(privacyDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        // Declining finishes the activity and stores no flag, so the next launch asks again.
        assertTrue(first.isFinishing());
        assertFalse(prefs().getBoolean("privacy_policy", false));
        assertFalse(PocketSdk.isInitialized(context));

        app.launch();
        assertTrue(privacyDialog().isShowing());
    }

    @Test
    public void antiAddictionRefusalFinishesEveryActivity() throws Exception {
        MainActivity activity = app.launchAgreed();
        // The kit keeps its callback in a static field named callback, which is read by reflection
        // to fire results without the kit's UI.
        Field field = AntiAddictionUIKit.class.getDeclaredField("callback");
        field.setAccessible(true);

        ((AntiAddictionUIKit.Callback) field.get(null)).onCallback(500, "");
        // Code 500 is expected to finish nothing.
        assertFalse(activity.isFinishing());

        ((AntiAddictionUIKit.Callback) field.get(null)).onCallback(1001, "");
        // Code 1001 is expected to show this toast and finish the activity.
        assertEquals("未进行实名认证无法继续游戏", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dailyGrantIsGivenOncePerDay() {
        app.launchAgreed();
        // A second launch on the same day must not add another grant, so each count stays at 100.
        app.launch();
        List<MonsterData.Monster> monsters = StorageUtils.getInstance().getMonsterList(context);
        assertEquals(3, monsters.size());
        for (int i = 0; i < 3; i++) {
            // The granted ids run from 1 to 3, and each mv equals its id.
            assertEquals(i + 1, monsters.get(i).getId());
            assertEquals(i + 1, monsters.get(i).getMv());
            assertEquals(100, monsters.get(i).getCount());
        }

        // Always a day number other than today's: day 365 gives 1, day 10 gives 11, day 366 gives
        // 2.
        int yesterday = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % 365 + 1;
        // grant_monster_time holds a day-of-year number, stored as a long.
        prefs().edit().putLong("grant_monster_time", yesterday).apply();
        monsters.get(0).setCount(0);
        // Only the first monster, at count 0, is left stored before the grant runs.
        StorageUtils.getInstance().setMonsterList(context, monsters.subList(0, 1));
        StorageUtils.getInstance().grantMonster(context);
        monsters = StorageUtils.getInstance().getMonsterList(context);
        assertEquals(3, monsters.size());
        // The new day's grant brings back the two dropped kinds and puts the first at 100.
        assertEquals(100, monsters.get(0).getCount());
    }

    @Test
    public void titleTotalsTheLedgerAndTheWoodenFish() {
        List<MeritsVirtuesData.MeritsVirtuesEntity> ledger = new ArrayList<>();
        // {mv, num} pairs: 3×2 + 5×1 = 11, so the expected 12 leaves 1 for the single wooden-fish
        // call.
        for (int[] entry : new int[][]{{3, 2}, {5, 1}}) {
            MeritsVirtuesData.MeritsVirtuesEntity e = new MeritsVirtuesData.MeritsVirtuesEntity();
            e.setMv(entry[0]);
            e.setNum(entry[1]);
            ledger.add(e);
        }
        StorageUtils.getInstance().setMeritsVirtues(context, ledger);
        StorageUtils.getInstance().addWoodenFishMv(context);
        assertEquals("功德：12", title(app.launchAgreed()));

        // An mv of -1 on an entry switches the title to the unlimited text.
        ledger.get(0).setMv(-1);
        StorageUtils.getInstance().setMeritsVirtues(context, ledger);
        assertEquals("功德无量", title(app.launch()));
    }

    @Test
    public void eachTabShowsItsFragmentAndTitle() {
        MainActivity activity = app.launchAgreed();
        // These arrays line up by index: tab i shows fragments[i] and sets titles[i]. Only the
        // catalogue tab has a fixed title.
        int[] tabs = {R.id.tv_monster, R.id.tv_pool, R.id.tv_merits_virtues, R.id.tv_ledger};
        Class<?>[] fragments = {MonsterFragment.class, PoolFragment.class, WoodenFishFragment.class,
                MeritsVirtuesFragment.class};
        String[] titles = {"神兽图鉴", "功德：0", "功德：0", "功德：0"};
        for (int i = 0; i < tabs.length; i++) {
            AppRule.click(activity.findViewById(tabs[i]));
            for (int j = 0; j < tabs.length; j++) {
                TextView tab = activity.findViewById(tabs[j]);
                assertEquals(i == j, view(activity, fragments[j]).isShown());
                // Text size converted back to sp: the selected tab is 22 and the others 16, within
                // 0.01.
                assertEquals(i == j ? 22 : 16, tab.getTextSize() / tab.getResources().getDisplayMetrics().scaledDensity, 0.01);
                // The selected tab is red and the others black.
                assertEquals(activity.getColor(i == j ? R.color.red : R.color.black), tab.getCurrentTextColor());
            }
            assertEquals(titles[i], title(activity));
        }
    }

    @Test
    public void recreatedActivityKeepsOneFragmentPerTab() {
        app.launchAgreed();
        MainActivity activity = app.recreate();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Recreation must reuse the four fragments restored by tag, not add four more.
        assertEquals(4, fragments.size());
        AppRule.click(activity.findViewById(R.id.tv_monster));
        for (Fragment fragment : fragments) {
            // After the catalogue tab is tapped only its view is shown, so the restored fragments
            // are the ones the tabs switch.
            assertEquals(fragment instanceof MonsterFragment, fragment.getView().isShown());
        }
    }
}
