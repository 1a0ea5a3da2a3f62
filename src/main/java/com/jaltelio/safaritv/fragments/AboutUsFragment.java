package com.jaltelio.safaritv.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jaltelio.safaritv.R;

public class AboutUsFragment extends Fragment {
    private View v;
    private WebView aboutus;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.aboutus,container,false);
        aboutus = (WebView) v.findViewById(R.id.aboutustext);
        String text;
        // The resource text is wrapped in an HTML page so the WebView can justify it; the
        // background matches the even rows of the schedule list. The page goes in as it is, not as
        // a data URL, where the # of the colour would end the page.
        text = "<html><body bgcolor=\"#f7f7f7\" align=\"justify\"><p align=\"justify\">"+ getString(R.string.aboutus)+ "</p> </body></html>";
        aboutus.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
        return v;

    }

}
