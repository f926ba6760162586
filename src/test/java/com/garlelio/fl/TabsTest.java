/*
 * Runs MainActivity under Robolectric and checks the catalogue, wooden fish and ledger tabs. Tabs
 * are switched by clicking their views, and rows are read through AppRule's helpers. Where a test
 * needs stored state, it reads or writes StorageUtils directly through the application context, so
 * the checks cover both what is stored and what is shown.
 */
package com.garlelio.fl;

import static com.garlelio.fl.AppRule.click;
import static com.garlelio.fl.AppRule.idle;
import static com.garlelio.fl.AppRule.item;
import static com.garlelio.fl.AppRule.text;
import static com.garlelio.fl.AppRule.title;
import static com.garlelio.fl.AppRule.view;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlelio.fl.Entity.MonsterData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The catalogue, wooden fish and ledger tabs, as MainActivity shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    @Rule
    public final AppRule app = new AppRule();

    /**
     * Passed to StorageUtils so a test can read and change stored state directly.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void catalogueShowsEveryMonsterAndCoversTheUnowned() {
        MainActivity activity = app.launchAgreed();
        click(activity.findViewById(R.id.tv_monster));
        View catalogue = view(activity, MonsterFragment.class);
        // Nine catalogue rows are expected. Only rows 0 to 5 are checked below: the share icon
        // should be hidden on rows 0 to 2 and shown on rows 3 to 5.
        assertEquals(9, ((RecyclerView) catalogue.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("功德：1", text(item(catalogue, 0), R.id.tv_mv));
        for (int i = 0; i < 6; i++) {
            assertEquals(i < 3 ? View.GONE : View.VISIBLE, item(catalogue, i).findViewById(R.id.iv_share).getVisibility());
        }

        List<MonsterData.Monster> monsters = StorageUtils.getInstance().getMonsterList(context);
        MonsterData.Monster monster = new MonsterData.Monster();
        monster.setId(5);
        monsters.add(monster);
        // Storing a bare monster with id 5 is expected to hide the share icon on row 4 alone.
        StorageUtils.getInstance().setMonsterList(context, monsters);
        // The round trip through the pool tab is expected to make the catalogue show the changed
        // list, after which the same catalogue view is checked again.
        click(activity.findViewById(R.id.tv_pool));
        click(activity.findViewById(R.id.tv_monster));
        for (int i = 3; i < 6; i++) {
            assertEquals(i == 4 ? View.GONE : View.VISIBLE, item(catalogue, i).findViewById(R.id.iv_share).getVisibility());
        }
    }

    @Test
    public void woodenFishAddsOneMerit() {
        MainActivity activity = app.launchAgreed();
        click(activity.findViewById(R.id.tv_merits_virtues));
        View fish = view(activity, WoodenFishFragment.class);
        ViewGroup container = fish.findViewById(R.id.rl_container);
        fish.findViewById(R.id.iv_wooden_fish).performClick();

        // Taken as the container's last child, where the newest label is expected.
        TextView label = (TextView) container.getChildAt(container.getChildCount() - 1);
        assertEquals("功德 +1", label.getText().toString());
        assertEquals(1L, (long) StorageUtils.getInstance().getWoodenFishMv(context));
        assertEquals("功德：1", title(activity));
        // After 1300 ms the label is expected to be gone; indexOfChild gives -1 for a view that is
        // not a child.
        idle(1300);
        assertEquals(-1, container.indexOfChild(label));
    }

    @Test
    public void ledgerTabShowsEachReleasedMonster() {
        MainActivity activity = app.launchAgreed();
        View pool = view(activity, PoolFragment.class);
        // Row 2 is clicked twice and row 0 once. The ledger should list 乌龟 twice for 6 merit (3
        // each), then 鲤鱼 once for 1.
        click(item(pool, 2));
        click(item(pool, 2));
        click(item(pool, 0));

        click(activity.findViewById(R.id.tv_ledger));
        View ledger = view(activity, MeritsVirtuesFragment.class);
        String[][] rows = {{"乌龟", "2", "6"}, {"鲤鱼", "1", "1"}};
        for (int i = 0; i < rows.length; i++) {
            View row = item(ledger, i);
            assertEquals(rows[i][0], text(row, R.id.tv_name));
            assertEquals(rows[i][1], text(row, R.id.tv_num));
            assertEquals(rows[i][2], text(row, R.id.tv_mv));
        }
    }
}
