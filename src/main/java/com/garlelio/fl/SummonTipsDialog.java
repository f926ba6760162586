/*
 * Shows the dialog_summon_tips layout as a title-less dialog and hands the confirm tap to a
 * listener chosen by the host. The listener lives only in a field, kept neither in arguments nor
 * in saved state. So it must be set through setOnSummonListener before the button is tapped, and
 * again on any instance the framework recreates.
 */
package com.garlelio.fl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Tells that a video summons three beasts. Its button calls the listener and closes the dialog.
 */
public class SummonTipsDialog extends DialogFragment {

    public interface OnSummonListener {
        void onSummon();
    }

    private OnSummonListener onSummonListener;

    public void setOnSummonListener(OnSummonListener onSummonListener) {
        this.onSummonListener = onSummonListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BaseDialog);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_summon_tips, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // The listener runs before dismiss, so the host starts the summon while this dialog is
            // still attached.
            onSummonListener.onSummon();
            dismiss();
        });
    }
}
