/*
 * Ledger tab that lists the stored merit entries with name, count and merit earned. onViewCreated
 * attaches a quick adapter to a RecyclerView and loads the list from StorageUtils. The list is
 * reloaded each time the fragment becomes visible, because MainActivity switches tabs by hide and
 * show rather than replacing fragments.
 */
package com.garlelio.fl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garlelio.fl.Entity.MeritsVirtuesData;

import java.util.List;

public class MeritsVirtuesFragment extends Fragment {

    /**
     * Binds one row per merit entry.
     */
    public static class MeritsVirtuesAdapter extends BaseQuickAdapter<MeritsVirtuesData.MeritsVirtuesEntity, BaseViewHolder> {

        public MeritsVirtuesAdapter() {
            super(R.layout.fragment_merits_virtues_item);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, MeritsVirtuesData.MeritsVirtuesEntity entity) {
            // Row merit is num × mv, for example 3 × 5 shows 15; mv -1 shows the unlimited text
            // instead of a product.
            baseViewHolder.setText(R.id.tv_name, entity.getName())
                    .setText(R.id.tv_num, entity.getNum() + "")
                    .setText(R.id.tv_mv, (entity.getMv() == -1 ? "功德无量" : (entity.getNum() * entity.getMv())) + "");
        }
    }

    private MeritsVirtuesAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_merits_virtues, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new MeritsVirtuesAdapter();
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);

        List<MeritsVirtuesData.MeritsVirtuesEntity> list = StorageUtils.getInstance().getMeritsVirtues(view.getContext());
        adapter.setList(list);
    }

    /**
     * Hide and show do not recreate the view, so the list is refreshed here; the getContext check
     * skips a fragment that is not attached.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getContext() != null) {
            List<MeritsVirtuesData.MeritsVirtuesEntity> list = StorageUtils.getInstance().getMeritsVirtues(getContext());
            adapter.setList(list);
        }
    }
}
