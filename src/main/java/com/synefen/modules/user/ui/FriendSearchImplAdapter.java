/*
 * List adapter that shows search results for FriendSearchActivityImpl in share_list_item rows.
 * setData copies the given users into the adapter's own list. getView inflates a row or reuses
 * one, keeps the row's widgets in a FriendSearchImplViewHolder tag and fills them through
 * bindView. Head images come from the activity pager's soft-reference cache, keyed by nickname,
 * with a blurred placeholder on a miss. The holder field is shared between getView and bindView,
 * so bindView depends on getView having set it just before.
 */
package com.synefen.modules.user.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synefen.R;
import com.synefen.modules.user.model.UserInfo;
import com.synefen.util.BitmapUtils;
import com.synefen.util.StringUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @description 搜索好友的adapter
 */
public class FriendSearchImplAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final Activity context;
    /**
     * The adapter's own copy: items added to the caller's list do not appear until setData is
     * called again.
     */
    private List friends = new ArrayList();
    /**
     * Holder of the row being bound right now; getView sets it just before bindView reads it.
     */
    private FriendSearchImplViewHolder holder = null;
    final FriendSearchActivityImpl activity;

    FriendSearchImplAdapter(FriendSearchActivityImpl activity, Activity context, ListView listView) {
        this.activity = activity;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    private void bindView(UserInfo u) {
        if (!StringUtils.isBlank(u.getPhoneNum())) {
            // The phone number is shown as the name line, blank when it is missing.
            holder.nameView.setText(u.getPhoneNum());
        } else {
            holder.nameView.setText("");
        }

        // The detail line shows the user's head URL text, or 未知 when it is blank.
        if (!StringUtils.isBlank(u.getHeadUrl())) {
            holder.detailView.setText(u.getHeadUrl());
        } else {
            holder.detailView.setText("未知");
        }

        // Status 1 selects the female icon; any other value selects the male icon.
        if (u.getStatus() == 1)
            holder.sexView.setImageResource(R.drawable.female);
        else
            holder.sexView.setImageResource(R.drawable.male);

        // A cache hit shows the bitmap held by the soft reference; a miss shows the blurred
        // portrait.
        SoftReference ref = activity.pager.getCache(u.getNickName());
        if (ref != null) {
            holder.headView.setHeadImage((Bitmap) ref.get());
        } else {
            holder.headView.setHeadImage(BitmapUtils.getBlurredPortrait());
        }
    }

    /**
     * Synchronized on the adapter; a null list leaves it empty. Callers must notify the list
     * afterwards for rows to redraw.
     */
    public synchronized void setData(List results) {
        this.friends.clear();
        if (results != null) {
            for (Iterator localIterator = results.iterator(); localIterator.hasNext();) {
                UserInfo result = (UserInfo) localIterator.next();
                this.friends.add(result);
            }
        }
    }

    @Override
    public int getCount() {
        return this.friends.size();
    }

    @Override
    public Object getItem(int position) {
        return this.friends.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The row id is just the position.
        return id;
    }

    @Override
    public View getView(int n, View view, ViewGroup viewGroup) {
        // A recycled row carries its holder as the tag, so its views are looked up only once.
        if (view == null) {
            this.holder = new FriendSearchImplViewHolder(this);
            view = this.inflater.inflate(R.layout.share_list_item, null);
            this.holder.nameView = ((TextView) view.findViewById(R.id.contact_name));
            this.holder.detailView = ((TextView) view.findViewById(R.id.contact_detail));
            this.holder.sexView = ((ImageView) view.findViewById(R.id.sexImageView));
            this.holder.headView = ((FriendHeadView) view.findViewById(R.id.friendheadview));
            view.setTag(this.holder);
        } else {
            this.holder = (FriendSearchImplViewHolder) view.getTag();
        }

        UserInfo result = (UserInfo) this.friends.get(n);
        // A null entry is skipped, which leaves a recycled row showing its previous content.
        if (result != null) bindView(result);

        return view;
    }
}
