/*
 * Shows the dialog_good_person layout as a title-less dialog in the BaseDialog style. Its one
 * piece of wiring is the tv_confirm view.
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
 * A short blessing, shown when a monster of unlimited merit is released. Its button closes it.
 */
public class GoodPersonDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is built, or the no-title style and theme do
        // not take effect.
        setStyle(STYLE_NO_TITLE, R.style.BaseDialog);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_good_person, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // tv_confirm must exist in dialog_good_person, since findViewById is used without a null
        // check.
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> dismiss());
    }
}
