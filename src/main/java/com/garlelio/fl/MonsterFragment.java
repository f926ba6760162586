/*
 * Shows the catalogue of monsters read from the bundled data and marks which ones the user already
 * holds in storage. The list is filled once in onViewCreated, and each time the fragment is shown
 * again, onHiddenChanged rebuilds an id-to-owned map and redraws every row. The adapter keeps that
 * map as shared state between the refresh and its row binding.
 */
package com.garlelio.fl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garlelio.fl.Entity.Data;
import com.garlelio.fl.Entity.MonsterData;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonsterFragment extends Fragment {

    private MonsterAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_monster, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter must exist before onHiddenChanged can run, because that callback uses it
        // without a null check.
        adapter = new MonsterAdapter();
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);

        // The catalogue comes from the process-wide cache in ResUtils, so it is parsed at most
        // once however often this view is recreated.
        Data data = ResUtils.getData(view.getContext());
        List<Data.MonsterEntity> monsters = data.getMonsters();
        adapter.setList(monsters);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The owned map is rebuilt on every show because storage may have changed, for example
            // after a summon in the pool.
            adapter.setMonsterIdMap(alreadyOwned());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns null when the fragment has no activity, in which case rows keep their current
     * share-icon visibility.
     */
    private Map<Integer, Boolean> alreadyOwned() {
        if (getActivity() != null) {
            // Every catalogue id starts as false, so later lookups for catalogue rows never return
            // a missing entry.
            Map<Integer, Boolean> map = new HashMap<>();
            for (Data.MonsterEntity monster : adapter.getData()) {
                map.put(monster.getId(), false);
            }
            List<MonsterData.Monster> monsterList = StorageUtils.getInstance().getMonsterList(getActivity());
            for (MonsterData.Monster monster : monsterList) {
                // Stored ids not in the catalogue are ignored. A stored entry counts as owned even
                // when its count is zero.
                if (map.containsKey(monster.getId())) {
                    map.put(monster.getId(), true);
                }
            }
            return map;
        }
        return null;
    }

    public static class MonsterAdapter extends BaseQuickAdapter<Data.MonsterEntity, BaseViewHolder> {

        private final Map<Integer, Integer> imageIdMap = ResUtils.getImageIdMap();

        private Map<Integer, Boolean> monsterIdMap;

        public MonsterAdapter() {
            super(R.layout.fragment_monster_item);
        }

        @Override
        protected void convert(@NotNull BaseViewHolder holder, Data.MonsterEntity monster) {
            // An mv of -1 shows fixed text in place of a number.
            holder.setText(R.id.tv_mv, "功德：" + (monster.getMv() == -1 ? "功德无量" : monster.getMv()));
            ImageView imageView = holder.getView(R.id.iv);
            imageView.setImageResource(imageIdMap.get(monster.getId()));
            if (monsterIdMap != null) {
                // Owned monsters get their share icon hidden, so it only shows for monsters the
                // user does not hold.
                holder.setGone(R.id.iv_share, monsterIdMap.get(monster.getId()));
            }
        }

        public void setMonsterIdMap(Map<Integer, Boolean> monsterIdMap) {
            this.monsterIdMap = monsterIdMap;
        }
    }
}
