/*
 * Shows the monsters from one summon, one at a time: each gets a title with its name in red bold,
 * its image, a spin around the vertical axis and a sound. The list comes in through the fragment
 * arguments set by newInstance. currIndex moves through it on each confirm tap, and the dialog
 * closes after the last monster.
 */
package com.garlelio.fl;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.garlelio.fl.Entity.MonsterData;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SummonDialog extends DialogFragment {
    private static final String LIST = "list";

    /**
     * Position in list of the monster currently shown.
     */
    private int currIndex = 0;
    private List<MonsterData.Monster> list;
    private TextView titleTv;
    private ImageView iv;

    public static SummonDialog newInstance(List<MonsterData.Monster> list) {
        SummonDialog summonDialog = new SummonDialog();
        Bundle bundle = new Bundle();
        // The cast needs the passed list to be Serializable at runtime, as ArrayList is.
        bundle.putSerializable(LIST, (Serializable) list);
        summonDialog.setArguments(bundle);
        return summonDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BaseDialog);
        // Not cancelable, so back presses and outside taps do nothing; the confirm button is the
        // only way out.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_summon, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list = (List<MonsterData.Monster>) getArguments().getSerializable(LIST);
        // A missing or empty list closes the dialog at once.
        if (list == null || list.isEmpty()) {
            dismiss();
            return;
        }
        titleTv = view.findViewById(R.id.tv_title);
        iv = view.findViewById(R.id.iv);
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // With 3 monsters, confirm taps move the index to 1, then 2, and the third tap reaches
            // 3 and dismisses.
            currIndex++;
            if(currIndex >= list.size()){
                dismiss();
                return;
            }
            setView();
        });
        setView();
    }

    private void setView() {
        SpannableStringBuilder builder = SpannableStringUtils.getBuilder("召唤出")
                .append(list.get(currIndex).getName())
                .setForegroundColor(Color.RED)
                .setBold()
                .create();
        titleTv.setText(builder);
        // The monster id is the key for its drawable in this map.
        Map<Integer, Integer> idMap = ResUtils.getImageIdMap();
        iv.setImageResource(idMap.get(list.get(currIndex).getId()));
        // A width of 0 means the image has not been laid out yet. The spin pivot depends on the
        // width, so the animation starts 100 ms later.
        if(iv.getWidth() == 0){
            iv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SummonDialog.this.show();
                }
            }, 100);
        }else {
            show();
        }
    }

    private void show() {
        playMusic();
        // A width of 300 px gives a pivot x of 150, so the image turns about its central vertical
        // line.
        float cx = iv.getWidth() / 2.0f;
        Rotate3dAnimation rotate3dAnimation = new Rotate3dAnimation(0f, 360f,
                cx, 0f, 0f, Rotate3dAnimation.ROTATE_Y_AXIS, true);
        rotate3dAnimation.setDuration(150);
        // A repeat count of 5 means 6 turns in all, 900 ms at 150 ms each.
        rotate3dAnimation.setRepeatCount(5);
        iv.startAnimation(rotate3dAnimation);
    }

    private void playMusic() {
        // A new player is made for each monster shown and released when its sound ends.
        MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.summon);
        mediaPlayer.setVolume(1, 1);
        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        mediaPlayer.start();
    }

}
