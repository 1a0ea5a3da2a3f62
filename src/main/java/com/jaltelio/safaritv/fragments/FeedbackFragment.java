/*
 * Inflates the feedback screen and hands a tap on its send button to the hosting Home activity,
 * which builds and sends the email.
 */
package com.jaltelio.safaritv.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltelio.safaritv.Home;
import com.jaltelio.safaritv.R;

/**
 * Asks for feedback; its button sends it by email through Home.sendEmail.
 */
public class FeedbackFragment extends Fragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.feedback, container, false);
        v.findViewById(R.id.sendfeedback).setOnClickListener(this);
        return v;
    }

    /**
     * The cast needs Home as the host: in another activity it throws ClassCastException, and
     * getActivity returns null once the fragment is detached.
     */
    @Override
    public void onClick(View v) {
        ((Home) getActivity()).sendEmail();
    }
}
