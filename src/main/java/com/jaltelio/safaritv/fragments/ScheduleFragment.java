/*
 * Shows a week of programme schedules: seven day tabs sit above a list, and tapping a tab
 * highlights it and fetches that day's JSON schedule with Volley, which Gson turns into a Schedule
 * whose content list fills the list through a new ScheduleListAdapter. Days are numbered 1 for
 * Sunday through 7 for Saturday. onStart always selects Sunday, so each start of the fragment
 * reloads day 1. While a request is pending, a non-cancellable Loading dialog is shown and the day
 * container is disabled; both callbacks dismiss the dialog and re-enable the container.
 */
package com.jaltelio.safaritv.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaltelio.safaritv.AppController;
import com.jaltelio.safaritv.R;
import com.jaltelio.safaritv.adapters.ScheduleListAdapter;
import com.jaltelio.safaritv.models.Program;
import com.jaltelio.safaritv.models.Schedule;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

public class ScheduleFragment extends Fragment implements View.OnClickListener{
    private View v;
    /**
     * Highlight view of the currently selected day, hidden when another day is chosen.
     */
    private View previousselectedtab;
    ArrayList<Program> pgmList ;
    private ListView listView;
    FrameLayout sun,mon,tue,wed,thu,fri,sat;
    ScheduleListAdapter scheduleListAdapter ;
    private ProgressBar progress;
    private LinearLayout daysview;
    public ScheduleFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cleared on each new view so the first selection does not try to hide a highlight
        // belonging to the old layout.
        previousselectedtab = null;
        v =  inflater.inflate(R.layout.shedule, container, false);
        pgmList= new ArrayList<>();
        // The list starts empty; each loaded day later replaces this adapter with a new one.
        scheduleListAdapter=new ScheduleListAdapter(getActivity(),pgmList);
        listView = (ListView)v.findViewById(R.id.shedulelist);
        listView.setAdapter(scheduleListAdapter);
        daysview = (LinearLayout) v.findViewById(R.id.sheduledays);

        sun = (FrameLayout) v.findViewById(R.id.sun);
        sun.setOnClickListener(this);
        mon = (FrameLayout) v.findViewById(R.id.mon);
        mon.setOnClickListener(this);
        tue = (FrameLayout) v.findViewById(R.id.tue);
        tue.setOnClickListener(this);
        wed = (FrameLayout) v.findViewById(R.id.wed);
        wed.setOnClickListener(this);
        thu = (FrameLayout) v.findViewById(R.id.thu);
        thu.setOnClickListener(this);
        fri = (FrameLayout) v.findViewById(R.id.fri);
        fri.setOnClickListener(this);
        sat = (FrameLayout) v.findViewById(R.id.sat);
        sat.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Each day frame contains its own highlight view, found inside the tapped frame; ids other
        // than the seven days fall through the switch and do nothing.
        switch(v.getId()){
            case R.id.sun:selectedDayUiUpdate(v.findViewById(R.id.sunclicked));
                                        updateSceduleList(1);
                                        break;
            case R.id.mon:selectedDayUiUpdate(v.findViewById(R.id.monclicked));
                                        updateSceduleList(2);
                                        break;
            case R.id.tue:selectedDayUiUpdate(v.findViewById(R.id.tueclicked));
                                        updateSceduleList(3);
                                        break;
            case R.id.wed:selectedDayUiUpdate(v.findViewById(R.id.wedclicked));
                                        updateSceduleList(4);
                                        break;
            case R.id.thu:selectedDayUiUpdate(v.findViewById(R.id.thuclicked));
                                        updateSceduleList(5);
                                        break;
            case R.id.fri:selectedDayUiUpdate(v.findViewById(R.id.friclicked));
                                        updateSceduleList(6);
                                        break;
            case R.id.sat:selectedDayUiUpdate(v.findViewById(R.id.satclicked));
                                        updateSceduleList(7);
                                        break;
        }
    }

    @Override
    public void onStart() {
        // Runs before super.onStart and on every start, so returning to the fragment resets the
        // selection to Sunday and fetches day 1 again.
        selectedDayUiUpdate(sun.findViewById(R.id.sunclicked));
        updateSceduleList(1);
        super.onStart();


    }

    /**
     * Tapping the already selected tab hides and then re-shows the same view, so it stays
     * highlighted.
     */
    void selectedDayUiUpdate(View currentselectedtabyellow){
        if(previousselectedtab == null){
            previousselectedtab = currentselectedtabyellow;

        }else{
            previousselectedtab.setVisibility(View.INVISIBLE);
            previousselectedtab = currentselectedtabyellow;
        }
        currentselectedtabyellow.setVisibility(View.VISIBLE);
    }

    void updateSceduleList(int day){
        daysview.setEnabled(false);
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.show();
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        String tag_json_obj = "json_obj_req";
        // The day number goes straight into the path, so day 3 requests 3.json.
        String requesturl = "http://schedule.example/api/ios/"+day+".json";
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                requesturl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Gson gson = new GsonBuilder().create();
                        // Gson maps the response's fields onto Schedule by name; its content list
                        // becomes the rows.
                        Schedule schedule=gson.fromJson(response.toString(),Schedule.class);
                        listView.setAdapter(new ScheduleListAdapter(getActivity(),schedule.content));
                        daysview.setEnabled(true);
                        pDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                daysview.setEnabled(true);
                pDialog.dismiss();
                // An empty adapter clears the previous day's rows, so a failed load does not leave
                // another day's schedule on screen.
                listView.setAdapter(new ScheduleListAdapter(getActivity(),new ArrayList()));
                // After the user has left the screen there is no activity to show the toast on.
                if(getActivity()!=null)
                    Toast.makeText(getActivity(),"Unable to Connect!!",Toast.LENGTH_SHORT).show();
            }
        });
        // The call returns at once; the dialog and the disabled container stay until one of the
        // callbacks runs.
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);

    }
}
