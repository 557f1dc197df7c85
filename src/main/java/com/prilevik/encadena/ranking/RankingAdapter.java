/*
 * Fills each ranking row with a UserRank's position, country flag, alias and score. It reuses a
 * recycled row when the list passes one in.
 */
package com.prilevik.encadena.ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilevik.encadena.utils.CountryUtils;
import com.prilevik.rubberbands.R;

/**
 * The rows of one mode's ranking.
 */
public class RankingAdapter extends ArrayAdapter<UserRank> {

    /**
     * Layout inflated for each row that is not recycled.
     */
    private final int resource;

    public RankingAdapter(Context context, int resource, UserRank[] objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with the parent but attachToRoot false gives the row its layout params without
        // adding it to the parent. A recycled row came from this adapter, so it already has the
        // ids looked up below.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        UserRank userRank = getItem(position);
        ((TextView) row.findViewById(R.id.ranking_item_txtRankPos)).setText(String.valueOf(userRank.position));
        ((ImageView) row.findViewById(R.id.ranking_item_imgFlag)).setImageResource(CountryUtils.getCountryFlag(getContext(), userRank.countryISOCode));
        ((TextView) row.findViewById(R.id.ranking_item_txtUserAlias)).setText(userRank.userAlias);
        ((TextView) row.findViewById(R.id.ranking_item_txtScore)).setText(userRank.getScore());
        return row;
    }
}
