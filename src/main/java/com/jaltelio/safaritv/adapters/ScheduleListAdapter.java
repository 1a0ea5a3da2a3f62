/*
 * Turns a list of Program objects into schedule rows, each showing the program's name, its time
 * and a thumbnail fetched by URL through the app's shared Volley image loader, on alternating
 * light backgrounds.
 */
package com.jaltelio.safaritv.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.jaltelio.safaritv.AppController;
import com.jaltelio.safaritv.R;
import com.jaltelio.safaritv.models.Program;

import java.util.ArrayList;

public class ScheduleListAdapter extends BaseListAdapter {
    ArrayList<Program> programs;
    Context context = null;
    public ScheduleListAdapter(Context context, ArrayList items) {
        super(context, items);
        this.context= context;
        this.programs=items;
    }
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Every call inflates a new row; passing the parent with attachToRoot false gives the row
        // its layout parameters while leaving the attaching to the list itself.
        View view =layoutInflater.inflate(R.layout.schedulelistitem,parent,false);
        // Stripes by parity: positions 0, 2 and 4 get #f7f7f7, while 1, 3 and 5 get #f0f1f3.
        if(position%2 == 0) {
            view.setBackgroundColor(Color.parseColor("#f7f7f7"));
        }else{
            view.setBackgroundColor(Color.parseColor("#f0f1f3"));
        }
        TextView pgm = (TextView) view.findViewById(R.id.pgmname);
        TextView date = (TextView) view.findViewById(R.id.datetext);
        NetworkImageView imageView = (NetworkImageView) view.findViewById(R.id.pgmthump);


        pgm.setText(programs.get(position).name);
        date.setText(programs.get(position).time);
        imageView.setImageUrl(programs.get(position).image,AppController.getInstance().getImageLoader());

        return view;

    }



}
