/*
 * Runs the pool screen, where stored monsters are shown with their counts and tapping one releases
 * a single copy. Releasing lowers the count in both the adapter and storage, then plays a sound
 * and shows either dialogs or a floating merit label. The summon button opens a tips dialog, then
 * a reward video ad. Only after a reward is granted and the ad is closed does storage summon new
 * monsters, refresh the list and show the result. A small list of idle MediaPlayers is reused
 * across taps and released when the fragment is destroyed.
 */
package com.garlelio.fl;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garlelio.fl.Entity.MonsterData;
import com.zh.pocket.ads.reward_video.RewardVideoAD;
import com.zh.pocket.ads.reward_video.RewardVideoADListener;
import com.zh.pocket.error.ADError;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PoolFragment extends Fragment {

    private PoolAdapter mAdapter;

    /**
     * Holds only players that are not currently playing. Players in use are off this list until
     * they complete.
     */
    private final List<MediaPlayer> freeMediaPlayers = new ArrayList<>();

    /**
     * Parent for the floating merit labels added by showMeritsVirtues.
     */
    private RelativeLayout containerRl;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pool, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        containerRl = view.findViewById(R.id.rl_container);
        View summonTv = view.findViewById(R.id.tv_summon);
        summonTv.setOnClickListener(v -> {
            SummonTipsDialog summonTipsDialog = new SummonTipsDialog();
            summonTipsDialog.setOnSummonListener(PoolFragment.this::showAd);
            summonTipsDialog.show(getChildFragmentManager(), SummonTipsDialog.class.getSimpleName());
        });

        mAdapter = new PoolAdapter();
        mAdapter.setOnItemClickListener((baseQuickAdapter, itemView, i) -> freeLife(i));
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setEmptyView(R.layout.view_pool_empty);

        // Only monsters that are still in stock are shown in the pool
        List<MonsterData.Monster> monsterList = StorageUtils.getInstance().getMonsterList(view.getContext());
        // The loop walks backwards so that removing an entry does not shift the indexes still to
        // be visited.
        for (int i = monsterList.size() - 1; i >= 0; i--) {
            if (monsterList.get(i).getCount() == 0) {
                monsterList.remove(i);
            }
        }
        mAdapter.setList(monsterList);
    }

    /**
     * Set by onReward and read in onADClosed. It is cleared before summoning so that one granted
     * reward yields exactly one summon.
     */
    private boolean reward = false;

    private void showAd() {
        RewardVideoAD rewardVideoAD = new RewardVideoAD(getActivity(), "YOUR_REWARD_VIDEO_POSITION_ID");
        rewardVideoAD.setRewardVideoADListener(new RewardVideoADListener() {
            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADLoaded() {
                // The ad is shown as soon as it loads, so loadAD at the end of this method is what
                // starts the whole flow.
                rewardVideoAD.showAD();
            }

            @Override
            public void onADShow() {
            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onReward() {
                reward = true;
            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onADClosed() {
                if (getContext() != null) {
                    if (reward) {
                        reward = false;
                        // The summon result is kept for the dialog, and the list is reloaded from
                        // storage so new stock appears and empty entries are dropped, as in
                        // onViewCreated.
                        List<MonsterData.Monster> summon = StorageUtils.getInstance().summon(getContext());
                        List<MonsterData.Monster> monsterList = StorageUtils.getInstance().getMonsterList(getContext());
                        for (int i = monsterList.size() - 1; i >= 0; i--) {
                            if (monsterList.get(i).getCount() == 0) {
                                monsterList.remove(i);
                            }
                        }
                        mAdapter.setList(monsterList);
                        if (getView() != null) {
                            // The delay lets the ad screen finish closing before the dialog is
                            // added. The view check avoids posting to a destroyed view.
                            getView().postDelayed(() -> SummonDialog
                                    .newInstance(summon)
                                    .show(getChildFragmentManager(), "SummonDialog"), 300);
                        }
                    }
                }
            }

            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onFailed(ADError error) {
                if (getContext() != null) {
                    Toast.makeText(getContext(), "神兽召唤失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess() {

            }
        });
        rewardVideoAD.loadAD();
    }

    /**
     * Tapping an entry with no stock left, or while detached, does nothing.
     */
    private void freeLife(int index) {
        MonsterData.Monster monster = mAdapter.getData().get(index);
        if (monster.getCount() <= 0 || getContext() == null) {
            return;
        }
        playMusic();

        List<MonsterData.Monster> monsterList = StorageUtils.getInstance().getMonsterList(getContext());

        // The stored copy of the same id gets the count from before the adapter entry is
        // decremented below. This must happen first, because both updates read monster.getCount().
        // With a count of 3, both end at 2.
        for (int i = 0; i < monsterList.size(); i++) {
            if (monsterList.get(i).getId() == monster.getId()) {
                monsterList.get(i).setCount(monster.getCount() - 1);
            }
        }

        // monster is this same adapter entry, so from here on monster.getCount() returns the
        // lowered value. At 0 the row is removed, for example when the count goes from 1 to 0.
        mAdapter.getData().get(index).setCount(monster.getCount() - 1);
        if (mAdapter.getData().get(index).getCount() == 0) {
            mAdapter.removeAt(index);
        }
        mAdapter.notifyDataSetChanged();
        if (mAdapter.getData().size() == 0) {
            Toast.makeText(AppGlobals.getApplication(), "已全部放生", Toast.LENGTH_SHORT).show();
        }

        // Large merits (10000 and up) and the special value -1 get dialogs, while smaller ones get
        // the short floating label.
        if (monster.getMv() >= 10000 || monster.getMv() == -1) {
            showMeritsVirtuesDialogs(monster);
        } else {
            showMeritsVirtues(monster);
        }

        // The modified list is saved back as a whole, and then the released id is recorded
        // separately.
        StorageUtils.getInstance().setMonsterList(mAdapter.getContext(), monsterList);
        StorageUtils.getInstance().addMeritsVirtues(mAdapter.getContext(), monster.getId());
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setAddMV(monster.getMv());
        }
    }

    private void playMusic() {
        // A new player is created only when none are idle, so rapid taps can overlap sounds
        // without one player restarting another.
        if (freeMediaPlayers.isEmpty()) {
            MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.qiang);
            mediaPlayer.setVolume(0.2f, 0.2f);
            freeMediaPlayers.add(mediaPlayer);
        }
        // A player is taken off the idle list while it plays. It returns on completion, or is
        // released once the fragment is gone.
        MediaPlayer mediaPlayer = freeMediaPlayers.remove(0);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After the fragment is detached, a finishing player is released instead of
                // returned, because onDestroy has already emptied the idle list.
                if (isAdded()) freeMediaPlayers.add(mp);
                else mp.release();
            }
        });
        mediaPlayer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only idle players are released here. Players still playing release themselves in their
        // completion listener.
        for (MediaPlayer mediaPlayer : freeMediaPlayers) mediaPlayer.release();
        freeMediaPlayers.clear();
    }

    private void showMeritsVirtuesDialogs(MonsterData.Monster monster) {
        // For -1 both dialogs are shown, with MeritsVirtuesDialog added after GoodPersonDialog.
        if (monster.getMv() == -1) {
            GoodPersonDialog dialog = new GoodPersonDialog();
            dialog.show(getChildFragmentManager(), "GoodPersonDialog");
        }
        MeritsVirtuesDialog meritsVirtuesDialog = MeritsVirtuesDialog.newInstance(monster);
        meritsVirtuesDialog.show(getChildFragmentManager(), "MeritsVirtuesDialog");
    }

    private void showMeritsVirtues(MonsterData.Monster monster) {
        if (getContext() == null) {
            return;
        }
        // The label starts 100dp above the vertical middle of the screen. On a 2000px-high screen
        // where 100dp is 300px, this gives a top margin of 700px.
        int topMargin = DisplayUtil.getDisplayHeightInPx(getContext()) / 2 - DisplayUtil.dp2px(100);
        TextView textView = new TextView(getContext());
        textView.setTextSize(22);
        textView.setTextColor(Color.RED);
        String text = "放生" + monster.getName() + "功德 +" + (monster.getMv() == -1 ? "功德无量" : monster.getMv());
        textView.setText(text);
        textView.setShadowLayer(1, 1, 1, Color.WHITE);
        textView.getPaint().setFakeBoldText(true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.setMargins(0, topMargin, 0, 0);
        textView.setLayoutParams(layoutParams);
        containerRl.addView(textView);

        // Fade out, shrink and float the text upwards, then drop it
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Fraction runs from 0 to 1 over 1.2s. Alpha goes from 1 to 0, scale from 1 to
                // 0.75, and the margin rises by another 100dp. Halfway on the example screen this
                // gives alpha 0.5, scale 0.875 and a margin of 550px.
                float fraction = (float) animation.getAnimatedValue();
                textView.setAlpha(1 - fraction);
                textView.setScaleX(1 - fraction / 4);
                textView.setScaleY(1 - fraction / 4);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                layoutParams.setMargins(0, (int) (topMargin - DisplayUtil.dp2px(100) * fraction), 0, 0);
                textView.setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The label is removed at the end or on cancel, so finished labels do not pile up
                // in the container.
                containerRl.removeView(textView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                containerRl.removeView(textView);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    public static class PoolAdapter extends BaseQuickAdapter<MonsterData.Monster, BaseViewHolder> {

        Map<Integer, Integer> imageIdMap = ResUtils.getImageIdMap();

        public PoolAdapter() {
            super(R.layout.fragment_pool_item);
        }

        @Override
        protected void convert(@NotNull BaseViewHolder holder, MonsterData.Monster monster) {
            holder.setText(R.id.tv_num, "数量：" + monster.getCount());
            ImageView imageView = holder.getView(R.id.iv);
            // Each monster id must be a key in imageIdMap, because the looked-up Integer is
            // unboxed into the resource id.
            imageView.setImageResource(imageIdMap.get(monster.getId()));

        }
    }
}
