/*
 * Adapter for FriendSearchActivity_old's friend list that shows each UserInfo in a share_list_item
 * row. setData copies users into the adapter's own list. getView reuses rows through a
 * FriendSearchOldViewHolder tag and passes that holder to bindView through the shared holder
 * field. Unlike FriendSearchImplAdapter, it rounds the head bitmap with a radius of 10 before
 * showing it, for both cached images and the blurred placeholder.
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
import com.synefen.util.DeviceCapability;
import com.synefen.util.StringUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FriendSearchOldAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final Activity context;
    /**
     * The adapter's own copy, refilled by setData; FriendSearchOldHandler passes it the whole
     * accumulated friendList.
     */
    private List friends = new ArrayList();
    final FriendSearchActivity_old activity;
    /**
     * Holder of the row being bound right now; getView sets it just before bindView reads it.
     */
    private FriendSearchOldViewHolder holder = null;

    FriendSearchOldAdapter(FriendSearchActivity_old activity, Activity context,
            ListView friendlistview) {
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
        // The detail line shows the head URL text, or 未知 when it is blank.
        if (!StringUtils.isBlank(u.getHeadUrl())) {
            holder.detailView.setText(u.getHeadUrl());
        } else {
            holder.detailView.setText("未知");
        }
        // Status 1 selects the female icon; any other value selects the male icon.
        if (u.getStatus() == 1) {
            holder.sexView.setImageResource(R.drawable.female);
        } else {
            holder.sexView.setImageResource(R.drawable.male);
        }

        // The cache is keyed by nickname, the same key the pager is given through loadImages.
        SoftReference ref = this.activity.pager.getCache(u.getNickName());
        if (ref != null) {
            // Rounding with radius 10 is applied every time the row is bound, both to a cache hit
            // and to the placeholder.
            holder.headView.setHeadImage(DeviceCapability.roundCorners((Bitmap) ref.get(), 10));
        } else {
            holder.headView.setHeadImage(DeviceCapability.roundCorners(BitmapUtils.getBlurredPortrait(), 10));
        }
    }

    /**
     * Synchronized on the adapter; a null list leaves it empty, and the caller then calls
     * notifyDataSetChanged.
     */
    public synchronized void setData(List results) {
        this.friends.clear();
        if (results != null)
            for (Iterator localIterator = results.iterator(); localIterator.hasNext();) {
                UserInfo result = (UserInfo) localIterator.next();
                this.friends.add(result);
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
            this.holder = new FriendSearchOldViewHolder(this);
            view = this.inflater.inflate(R.layout.share_list_item, null);
            this.holder.nameView = ((TextView) view.findViewById(R.id.contact_name));
            this.holder.detailView = ((TextView) view.findViewById(R.id.contact_detail));
            this.holder.sexView = ((ImageView) view.findViewById(R.id.sexImageView));
            this.holder.headView = ((FriendHeadView) view.findViewById(R.id.friendheadview));
            view.setTag(this.holder);
        } else {
            this.holder = (FriendSearchOldViewHolder) view.getTag();
        }

        UserInfo result = (UserInfo) this.friends.get(n);
        // A null entry is skipped, which leaves a recycled row showing its previous content.
        if (result != null) bindView(result);

        return view;
    }
}
