/*
 * Shows flower contributors as ranked rows. Each row has a position and user name, plus a count
 * whose digits are drawn larger than its unit. Rows are reused through a ViewHolder kept in the
 * view tag.
 */
package com.evrotia.app.sports.broadcast.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.bean.FlowerContributor;

import java.util.ArrayList;

public class FlowerRankingAdapter extends BaseAdapter {

	private ArrayList<FlowerContributor> contributors = new ArrayList<FlowerContributor>();

	public FlowerRankingAdapter(ArrayList<FlowerContributor> flowerRank) {
		this.contributors = flowerRank;
	}

	@Override
	public int getCount() {
		return contributors.size();
	}

	@Override
	public Object getItem(int position) {
		return contributors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(parent.getContext(), R.layout.flower_contributor_item, null);
			holder.user = (TextView) convertView.findViewById(R.id.flower_contributor_name);
			holder.flowers = (TextView) convertView.findViewById(R.id.flower_contribut_amount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FlowerContributor contributor = contributors.get(position);
		// The label reads like "3. name". The number comes from the contributor record, not from
		// the list index.
		holder.user.setText(contributor.position+". "+contributor.user);
		String flowerAmount = contributor.count+" 朵";
		holder.flowers.setText(setSpanString(flowerAmount));
		return convertView;
	}

	// Enlarges the number, leaving the trailing unit character at normal size
	private Spannable setSpanString(String flowerAmount) {
		Spannable spanText = new SpannableString(flowerAmount);
		// The span covers indices 0 up to length-1, so only the final character keeps its normal
		// size. For a count of 12 the text has four characters, and indices 0 to 2 (the two digits
		// and the space) are scaled by 1.4. The fixed suffix makes the length at least 2, so the
		// end index is never negative.
		spanText.setSpan(new RelativeSizeSpan(1.4f), 0, flowerAmount.length()-1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		return spanText;
	}
	
	private class ViewHolder{
		public TextView user;
		public TextView flowers;
	}

}
