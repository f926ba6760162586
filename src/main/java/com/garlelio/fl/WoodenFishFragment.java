/*
 * Turns each tap on the wooden fish image into a sound and a floating red label. Each tap also
 * adds one to the stored tap counter and, when the host is MainActivity, reports one added point.
 * Sound players are pooled in freeMediaPlayers, so overlapping taps each play on their own player
 * and finished ones are reused; onDestroy releases the idle players.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class WoodenFishFragment extends Fragment {

    private ImageView woodenFishIv;
    private RelativeLayout containerRl;

    /**
     * Players waiting to be reused; a player is taken out of this list while it plays.
     */
    private final List<MediaPlayer> freeMediaPlayers = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wooden_fish, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        containerRl = view.findViewById(R.id.rl_container);
        woodenFishIv = view.findViewById(R.id.iv_wooden_fish);
        woodenFishIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playMusic();
                showMeritsVirtues();
                FragmentActivity activity = getActivity();
                // Uses the context of the view captured in onViewCreated, not getContext.
                StorageUtils.getInstance().addWoodenFishMv(view.getContext());
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).setAddMV(1);
                }
            }
        });
    }

    private void showMeritsVirtues() {
        if (getContext() == null) {
            return;
        }
        // For example, if the screen is 2000 px tall and dp2px(100) returns 300, the label starts
        // 700 px from the top of the container.
        int topMargin = DisplayUtil.getDisplayHeightInPx(getContext()) / 2 - DisplayUtil.dp2px(100);
        TextView textView = new TextView(getContext());
        textView.setTextSize(22);
        textView.setTextColor(Color.RED);
        textView.setText("功德 +1");
        textView.setShadowLayer(1, 1, 1, Color.WHITE);
        textView.getPaint().setFakeBoldText(true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.setMargins(0, topMargin, 0, 0);
        textView.setLayoutParams(layoutParams);
        // Each tap adds its own label, so quick taps show several at once.
        containerRl.addView(textView);
        // Over 1200 ms, alpha goes 1→0, scale 1→0.75 and top margin topMargin→topMargin−100dp.
        // At val 0.5 that is alpha 0.5 and scale 0.875.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(1200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                textView.setAlpha(1 - val);
                textView.setScaleX(1 - val / 4.0f);
                textView.setScaleY(1 - val / 4.0f);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                layoutParams.setMargins(0, (int) (topMargin - val * DisplayUtil.dp2px(100)), 0, 0);
                textView.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The label is removed when the animation ends or is cancelled, so labels do not
                // pile up in the container.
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
        valueAnimator.start();
    }

    private void playMusic() {
        // A new player is made only when none is free, so the pool grows to the largest number of
        // sounds that have played at once.
        if (freeMediaPlayers.isEmpty()) {
            MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.wooden_fish);
            mediaPlayer.setVolume(1, 1);
            freeMediaPlayers.add(mediaPlayer);
        }
        MediaPlayer mediaPlayer = freeMediaPlayers.remove(0);
        // When a sound finishes, its player goes back into the pool for the next tap, or is
        // released once the fragment is gone.
        mediaPlayer.setOnCompletionListener(mp -> {
            if (isAdded()) freeMediaPlayers.add(mp);
            else mp.release();
        });
        mediaPlayer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only idle players are in the list here; players still playing are released by their
        // completion listener once isAdded is false.
        for (MediaPlayer mediaPlayer : freeMediaPlayers) mediaPlayer.release();
        freeMediaPlayers.clear();
    }

}
