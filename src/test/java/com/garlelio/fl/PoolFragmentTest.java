/*
 * Exercises the pool tab of MainActivity: releasing monsters, the dialogs that great beasts open,
 * and summoning through a rewarded video. Each check covers both the screen and StorageUtils.
 * stock seeds the pool and marks today's grant as given, so launching keeps the seeded list.
 * Dialogs are found in PoolFragment's child FragmentManager by tags equal to their simple class
 * names.
 */
package com.garlelio.fl;

import static com.garlelio.fl.AppRule.click;
import static com.garlelio.fl.AppRule.fragment;
import static com.garlelio.fl.AppRule.idle;
import static com.garlelio.fl.AppRule.item;
import static com.garlelio.fl.AppRule.text;
import static com.garlelio.fl.AppRule.title;
import static com.garlelio.fl.AppRule.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlelio.fl.Entity.Data;
import com.garlelio.fl.Entity.MeritsVirtuesData;
import com.garlelio.fl.Entity.MonsterData;
import com.zh.pocket.ads.reward_video.RewardVideoADListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PoolFragmentTest {

    @Rule
    public final AppRule app = new AppRule();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same singleton the app uses, so writes here are what the activity reads.
     */
    private final StorageUtils storage = StorageUtils.getInstance();

    /** Stores these {id, count} pairs in the pool and marks today's grant as given. */
    private void stock(int[]... idCounts) {
        // Writing today's day number first stops the daily grant from changing the seeded list on
        // launch.
        context.getSharedPreferences("fl", Context.MODE_PRIVATE).edit()
                .putLong("grant_monster_time", Calendar.getInstance().get(Calendar.DAY_OF_YEAR)).apply();
        List<MonsterData.Monster> monsters = new ArrayList<>();
        for (int[] idCount : idCounts) {
            // Catalogue ids are expected to run from 1 in list order, so id n sits at index n - 1.
            Data.MonsterEntity entity = ResUtils.getData(context).getMonsters().get(idCount[0] - 1);
            MonsterData.Monster monster = new MonsterData.Monster();
            monster.setId(entity.getId());
            monster.setName(entity.getName());
            monster.setMv(entity.getMv());
            monster.setCount(idCount[1]);
            monsters.add(monster);
        }
        storage.setMonsterList(context, monsters);
    }

    private static DialogFragment dialog(MainActivity activity, String tag) {
        return (DialogFragment) fragment(activity, PoolFragment.class).getChildFragmentManager().findFragmentByTag(tag);
    }

    private static int itemCount(View pool) {
        // Counts the adapter's data list, so only monsters count, not any empty view the recycler
        // shows.
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) pool.findViewById(R.id.recycler_view)).getAdapter()).getData().size();
    }

    @Test
    public void releaseLowersTheCountAndRecordsTheMerit() {
        MainActivity activity = app.launchAgreed();
        View pool = view(activity, PoolFragment.class);
        ViewGroup container = pool.findViewById(R.id.rl_container);
        // Position 1 holds the second granted monster, whose mv is 2.
        item(pool, 1).performClick();
        // The floating label is the newest child of the container.
        TextView label = (TextView) container.getChildAt(container.getChildCount() - 1);
        assertEquals("放生青蛙功德 +2", label.getText().toString());
        idle(1300);
        // After 1300 ms the label has been removed from the container.
        assertEquals(-1, container.indexOfChild(label));

        assertEquals("数量：99", text(item(pool, 1), R.id.tv_num));
        assertEquals(99, storage.getMonsterList(context).get(1).getCount());
        MeritsVirtuesData.MeritsVirtuesEntity entry = storage.getMeritsVirtues(context).get(0);
        assertEquals("青蛙", entry.getName());
        // The ledger gains one entry with num 1 for the released monster, and the title shows its
        // mv of 2.
        assertEquals(1, entry.getNum());
        assertEquals("功德：2", title(activity));
    }

    @Test
    public void lastOfAKindLeavesThePoolAndAnEmptyPoolSaysSo() {
        // One each of ids 1 and 2, so each click empties a kind.
        stock(new int[]{1, 1}, new int[]{2, 1});
        MainActivity activity = app.launchAgreed();
        View pool = view(activity, PoolFragment.class);

        click(item(pool, 0));
        assertEquals(1, itemCount(pool));
        assertEquals(0, storage.getMonsterList(context).get(0).getCount());
        // No toast is shown while monsters remain.
        assertNull(ShadowToast.getTextOfLatestToast());

        click(item(pool, 0));
        assertEquals(0, itemCount(pool));
        assertEquals("已全部放生", ShadowToast.getTextOfLatestToast());
        RecyclerView recyclerView = pool.findViewById(R.id.recycler_view);
        // With no data the recycler still shows one child, the empty view whose first child
        // carries pool_empty.
        assertTrue(recyclerView.getChildAt(0).isShown());
        assertEquals(context.getString(R.string.pool_empty),
                ((TextView) ((ViewGroup) recyclerView.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void greatBeastsOpenTheMeritDialogAndUnlimitedOnesTheBlessing() {
        // Id 8 is expected to be worth 10000 and id 9 unlimited; id 1 is an ordinary monster,
        // released last.
        stock(new int[]{8, 5}, new int[]{9, 5}, new int[]{1, 5});
        MainActivity activity = app.launchAgreed();
        View pool = view(activity, PoolFragment.class);

        click(item(pool, 0));
        DialogFragment merits = dialog(activity, "MeritsVirtuesDialog");
        Spanned name = (Spanned) ((TextView) merits.getView().findViewById(R.id.tv_title)).getText();
        assertEquals("青龙已放生到异界", name.toString());
        ForegroundColorSpan red = name.getSpans(0, name.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, red.getForegroundColor());
        // Red covers only the first two characters, the name, because it was set before the rest
        // was appended.
        assertEquals(2, name.getSpanEnd(red));
        assertEquals("功德：+10000", text(merits.getView(), R.id.tv_mv));
        // A finite mv opens no blessing, however large.
        assertNull(dialog(activity, "GoodPersonDialog"));
        assertEquals("功德：10000", title(activity));
        merits.dismiss();

        click(item(pool, 1));
        // Id 9 shows the unlimited text in place of a number and opens the blessing too.
        assertEquals("功德无量", text(dialog(activity, "MeritsVirtuesDialog").getView(), R.id.tv_mv));
        DialogFragment good = dialog(activity, "GoodPersonDialog");
        click(good.getView().findViewById(R.id.tv_confirm));
        // getDialog is null once the fragment has been dismissed.
        assertNull(good.getDialog());
        assertEquals("功德无量", title(activity));

        click(item(pool, 2));
        // Once the title is unlimited, releasing an ordinary monster keeps it unlimited.
        assertEquals("功德无量", title(activity));
    }

    @Test
    public void summonAddsThreeBeastsAndShowsEachInTurn() {
        MainActivity activity = app.launchAgreed();
        View pool = view(activity, PoolFragment.class);
        click(pool.findViewById(R.id.tv_summon));
        DialogFragment tips = dialog(activity, "SummonTipsDialog");
        click(tips.getView().findViewById(R.id.tv_confirm));
        assertNull(tips.getDialog());

        int summoned = 0;
        for (MonsterData.Monster monster : storage.getMonsterList(context)) {
            // Ids above 3 are counted as summoned, since the grant holds ids 1 to 3; three are
            // expected.
            summoned += monster.getId() > 3 ? monster.getCount() : 0;
        }
        assertEquals(3, summoned);
        // More than 3 rows means at least one new kind was added to the shown list.
        assertTrue(itemCount(pool) > 3);
        // The result dialog does not appear at once after the reward.
        assertNull(dialog(activity, "SummonDialog"));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Set before any result shows, so every player created from here on is captured.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // After 300 ms the result dialog is present.
        idle(300);
        DialogFragment summon = dialog(activity, "SummonDialog");
        // The results reach the dialog as a Serializable list in its arguments under the key list.
        List<MonsterData.Monster> results = (List<MonsterData.Monster>) summon.getArguments().getSerializable("list");
        for (MonsterData.Monster result : results) {
            // Each result shows after a 100 ms wait, and one confirm tap moves on to the next.
            idle(100);
            assertTrue(summon.getDialog().isShowing());
            assertEquals("召唤出" + result.getName(), text(summon.getView(), R.id.tv_title));
            click(summon.getView().findViewById(R.id.tv_confirm));
        }
        assertNull(summon.getDialog());
        idle(200);
        // 200 ms later there is one player per result, and each has reached END, the state after
        // release.
        assertEquals(results.size(), players.size());
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }

    @Test
    public void summonDrawsByProbabilityAndAddsToStoredCounts() {
        // A seeded count of 5 for id 4 lets the last check confirm that summons add to stored
        // counts rather than replace them.
        stock(new int[]{4, 5});
        Map<Integer, Integer> drawn = new HashMap<>();
        // 600 calls of 3 draws each give 1800 draws.
        int calls = 600;
        for (int i = 0; i < calls; i++) {
            List<MonsterData.Monster> results = storage.summon(context);
            assertEquals(3, results.size());
            for (MonsterData.Monster result : results) {
                // Each drawn result counts as a single monster.
                assertEquals(1, result.getCount());
                drawn.merge(result.getId(), 1, Integer::sum);
            }
        }
        Map<Integer, Integer> stored = new HashMap<>();
        for (MonsterData.Monster monster : storage.getMonsterList(context)) {
            stored.put(monster.getId(), monster.getCount());
        }
        for (Data.SummonEntity entry : ResUtils.getData(context).getSummon()) {
            int count = drawn.getOrDefault(entry.getId(), 0);
            // The observed share, in percent, must be within 6 points of the table's probability.
            // For example, 360 of 1800 draws is 20.0 percent.
            assertEquals(entry.getProbability(), 100.0 * count / (3 * calls), 6);
            // The stored count is the number drawn, plus the 5 seeded for id 4.
            assertEquals(count + (entry.getId() == 4 ? 5 : 0), (int) stored.getOrDefault(entry.getId(), 0));
        }
    }

    @Test
    public void nothingIsSummonedWithoutAReward() throws Exception {
        // Launched without consent, which leaves the ad SDK uninitialised, so the summon fails
        // with a toast.
        MainActivity activity = app.launch();
        View pool = view(activity, PoolFragment.class);
        click(pool.findViewById(R.id.tv_summon));
        click(dialog(activity, "SummonTipsDialog").getView().findViewById(R.id.tv_confirm));
        assertEquals("神兽召唤失败，请稍后重试", ShadowToast.getTextOfLatestToast());

        // Reflection builds PoolFragment's first anonymous class, taken to be its reward listener.
        // The fragment is its outer instance and null fills its other constructor argument.
        Constructor<?> listener = Class.forName(PoolFragment.class.getName() + "$1").getDeclaredConstructors()[0];
        listener.setAccessible(true);
        ((RewardVideoADListener) listener.newInstance(fragment(activity, PoolFragment.class), null)).onADClosed();
        idle(300);
        // Closing the ad with no reward must change nothing: three kinds stay stored and shown,
        // and no result dialog appears.
        assertEquals(3, storage.getMonsterList(context).size());
        assertEquals(3, itemCount(pool));
        assertNull(dialog(activity, "SummonDialog"));
    }
}
