/*
 * Dialog announcing that a monster was released, with its name, merit gain, image and a random
 * saying. newInstance stores the monster in the argument bundle, which the framework keeps across
 * recreation. onViewCreated reads it back to fill the views, and onCreate sets the untitled style
 * before the dialog is built.
 */
package com.garlelio.fl;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.garlelio.fl.Entity.MonsterData;

import java.util.Random;

public class MeritsVirtuesDialog extends DialogFragment {

    private static final String MONSTER = "monster";

    /**
     * Pool of sayings; one is drawn at random each time the view is created.
     */
    private static final String[] SAYING = new String[]{"见己不是，万善之门", "见人不是，诸恶之根", "圣人求心，不求佛",
            "愚人求佛，不求心", "成人善事，其功更倍", "动人善愿，其量无涯", "能不自夸，则其德厚矣", "人之为善，百善而不足",
            "不妄求，则心安", "不妄做，则身安", "人不求福，斯无祸", "人不求利，斯无害", "渡人，渡心，渡自己"};

    /**
     * Use this instead of the constructor, because onViewCreated reads the monster from the
     * arguments.
     */
    public static MeritsVirtuesDialog newInstance(MonsterData.Monster monster) {
        Bundle args = new Bundle();
        args.putSerializable(MONSTER, monster);
        MeritsVirtuesDialog fragment = new MeritsVirtuesDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style must be set here, before the dialog is created, to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BaseDialog);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_merits_virtues, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MonsterData.Monster monster = (MonsterData.Monster) getArguments().getSerializable(MONSTER);
        TextView titleTv = view.findViewById(R.id.tv_title);
        TextView sayingTv = view.findViewById(R.id.tv_saying);
        TextView mvTv = view.findViewById(R.id.tv_mv);
        ImageView iv = view.findViewById(R.id.iv);
        titleTv.setText(SpannableStringUtils.getBuilder(monster.getName())
                .setForegroundColor(Color.RED).setBold().append("已放生到异界").create());
        sayingTv.setText(getSaying());
        // Example: mv 8 shows 功德：+8, and -1 shows the unlimited text.
        mvTv.setText("功德" + (monster.getMv() == -1 ? "无量" : ("：+" + monster.getMv())));
        // The image resource comes from ResUtils' map, keyed by monster id.
        iv.setImageResource(ResUtils.getImageIdMap().get(monster.getId()));
    }

    private String getSaying() {
        // A new Random per call; each index from 0 to length-1 is equally likely.
        Random random = new Random();
        return SAYING[random.nextInt(SAYING.length)];
    }
}
