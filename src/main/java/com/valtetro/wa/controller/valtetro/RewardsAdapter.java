/*
 * Supplies the reward grid with one row per reward, from a list it holds by reference. getView
 * reuses recycled rows through a ViewHolder stored in the row's tag and fills in the title, points
 * and image. setRewards swaps the list and clearRewards empties it, each notifying the grid to
 * redraw.
 */
package com.valtetro.wa.controller.valtetro;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtetro.wa.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RewardsAdapter extends BaseAdapter
{

    private final Context      mContext;
    /**
     * The list is not copied, so clearRewards empties whichever list was last passed in, including
     * one a caller still holds.
     */
    private       List<ValtetroReward> mRewards;

    static class ViewHolder
    {
        @BindView(R.id.tv_reward_title)
        TextView  titleTextView;
        @BindView(R.id.tv_reward_point)
        TextView  pointTextView;
        @BindView(R.id.iv_reward)
        ImageView imageView;

        @BindDrawable(R.drawable.default_preview)
        Drawable defaultDrawable;

        public ViewHolder(View v)
        {
            ButterKnife.bind(this, v);
        }
    }

    public RewardsAdapter(Context context, List<ValtetroReward> rewards)
    {
        this.mContext = context;
        this.mRewards = rewards;
    }

    @Override
    public int getCount()
    {
        return mRewards.size();
    }

    @Override
    public ValtetroReward getItem(int i)
    {
        return mRewards.get(i);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup)
    {
        // A new row is inflated only when the grid has none to recycle, and its holder is attached
        // as the tag for later reuse.
        if (convertView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.row_reward, null);
            convertView.setTag(new ViewHolder(convertView));
        }

        ValtetroReward reward   = getItem(i);
        // A recycled row already carries its holder, so the view lookups run once per row rather
        // than on every bind.
        ViewHolder        holder = (ViewHolder) convertView.getTag();
        // An empty URL becomes null, so Picasso sends no request and shows the default preview.
        // Rebinding a recycled row also replaces any image left from its previous reward.
        String            imageUrl = reward.getImageUrl()
                                         .equals("") ? null : reward.getImageUrl();
        Picasso.get()
               .load(imageUrl)
               .placeholder(holder.defaultDrawable)
               .error(holder.defaultDrawable)
               .into(holder.imageView);
        holder.titleTextView.setText(String.format("%s", reward.getName()));
        // For example, 250 needed points displays as "250 Points", the same format the detail
        // screen uses.
        holder.pointTextView.setText(String.format("%s Points", reward.getPointNeeded()));

        return convertView;
    }

    public void setRewards(List<ValtetroReward> rewards)
    {
        // The grid now draws from the caller's list, and later clears act on it.
        this.mRewards = rewards;
        notifyDataSetChanged();
    }

    public void clearRewards()
    {
        // Clears in place and redraws, so the grid shows nothing until the next setRewards.
        this.mRewards.clear();
        notifyDataSetChanged();
    }
}
