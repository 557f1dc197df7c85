/*
 * Gives one page per mode to an adapter view. Each page is inflated from ranking_view, with the
 * mode's name as its title in the mode's main colour, and gets the mode id as its view id.
 */
package com.prilevik.encadena.ranking;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilevik.encadena.config.Mode;
import com.prilevik.rubberbands.R;

/**
 * One ranking page for each mode, whose view id is the mode's id.
 */
public class RankingViewAdapter extends BaseAdapter {

    private final Context context;
    private final Mode[] modes;
    private final int screenW;
    private final int screenH;

    public RankingViewAdapter(Context context, Mode[] modes, int screenW, int screenH) {
        this.context = context;
        this.modes = modes;
        this.screenW = screenW;
        this.screenH = screenH;
    }

    @Override
    public int getCount() {
        return modes.length;
    }

    @Override
    public Object getItem(int position) {
        return modes[position];
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the mode ids, so they stay tied to a mode whatever its position.
        return modes[position].id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new page and nothing from an earlier
        // page carries over.
        View page = LayoutInflater.from(context).inflate(R.layout.ranking_view, parent, false);
        page.setId(modes[position].id);
        TextView title = (TextView) page.findViewById(R.id.ranking_txt_mode);
        title.setText(modes[position].name);
        title.setTextColor(modes[position].mainColor);
        // The title is 8% of the shorter screen side in pixels: a 720 by 1280 screen gives 57.6
        // px.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(screenW, screenH) * 0.08f);
        return page;
    }
}
