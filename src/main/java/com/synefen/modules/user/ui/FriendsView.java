/*
 * Drives the friends list screen on a host Activity. It binds the header, search box, list and
 * hint views, and fills the list through a UserListAdapter whose cursor comes from
 * ContactsQueryHandler. The constructor starts the full-list query (token 2), and typing in the
 * search box starts filtered queries (token 1) through SearchTextWatcher. refresh, called from
 * FriendsViewHandler messages, re-evaluates the hints, and the context-menu methods delete a
 * long-pressed friend. release clears the adapter and list, after which those fields are null.
 */
package com.synefen.modules.user.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synefen.R;
import com.synefen.util.NoNewlineFilter;
import com.synefen.util.StringUtils;
import com.synefen.a.prefs.PreferenceStore;
import com.synefen.a.support.Logger;
import com.synefen.a.support.XmppLogWriter;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.services.basic.db.CursorMapper;
import com.synefen.services.basic.db.FriendsColumns;
import com.synefen.services.model.UserRecord;
import com.synefen.uicomponent.view.HeadView;

public class FriendsView {

    /**
     * Messages 0 and 1 sent to this handler call refresh on the thread that created the view.
     */
    Handler handler = new FriendsViewHandler(this);

    /**
     * Package-visible so the listeners and query handler in this package can reach the activity,
     * adapter and hint views directly.
     */
    Activity activity;

    ContactsQueryHandler queryHandler;

    UserListAdapter adapter;

    /**
     * 无用户列表时显示的布局
     */
    View emptyHintView;

    private FrameLayout blankLayout;

    /**
     * 头像
     */
    private ImageView avatarImage;

    /**
     * 第一个提示
     */
    private TextView firstHintText;

    /**
     * 第二个提示
     */
    private TextView secondHintText;

    /**
     * 第三个提示
     */
    private TextView thirdHintText;

    /**
     * 添加好友按钮
     */
    private Button addButton;

    /**
     * 搜索框
     */
    private EditText searchInput;

    /**
     * 搜索框的监听器
     */
    private final TextWatcher searchWatcher;

    /**
     * 好友列表
     */
    private ListView listView;

    /**
     * initViews must run first because the lines below use the listView and searchInput it looks
     * up. The adapter starts without a cursor until the first query completes.
     */
    public FriendsView(Activity activity, PhotoLoader photoLoader) {
        this.activity = activity;
        initViews();

        adapter = new UserListAdapter(this.activity, null, photoLoader);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(adapter);
        // 设置输入的过滤
        searchInput.setFilters(new InputFilter[] { new NoNewlineFilter() });
        queryHandler = new ContactsQueryHandler(this,
                activity.getContentResolver());
        // Token 2 selects the full-list branch in ContactsQueryHandler. The filter _id >= 0
        // returns every row with a non-negative id, sorted by pinyin_name.
        queryHandler.startQuery(2, null, FriendsColumns.CONTENT_URI,
                ContactsProjection.projection, "_id >= 0 ", null,
                "pinyin_name ASC");
        searchWatcher = new SearchTextWatcher(this);
        addSearchListener();
    }

    /**
     * 取得选中的好友
     */
    private UserRecord getSelectedFriend(ContextMenu.ContextMenuInfo menuInfo) {
        // Assumes the menu was opened from an AdapterView. The cursor at the pressed position is
        // mapped into a UserRecord.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Logger.debug("FriendsView", "long click pos: " + info.position);
        final Cursor c = (Cursor) adapter.getItem(info.position);
        UserRecord user = CursorMapper.friendFromCursor(c);
        return user;
    }

    /**
     * Shows or hides the whole hint layer together. In this code, callers only ever hide the
     * separate emptyHintView, never show it.
     */
    void setHintVisibility(int visibility) {
        avatarImage.setVisibility(visibility);
        firstHintText.setVisibility(visibility);
        secondHintText.setVisibility(visibility);
        thirdHintText.setVisibility(visibility);
        addButton.setVisibility(visibility);
        blankLayout.setVisibility(visibility);
    }

    private void deleteFriend(UserRecord user) {
        // Deletion is handed to UserActivityImpl's asynchronous method, and nothing here waits for
        // it to finish.
        UserActivityImpl.getInstance().deleteContactAsync(user);
    }

    private void initViews() {
        // Every lookup goes through the activity, so its content view holding these IDs must be
        // set before the FriendsView is constructed.
        HeadView headView = (HeadView) activity.findViewById(R.id.headview);
        headView.setCenterText("好友");
        headView.setRightText("添加");
        headView.setRightOnClickListener(new AddFriendClickListener(this));

        searchInput = (EditText) activity
                .findViewById(R.id.search_input_box);

        emptyHintView = activity.findViewById(R.id.list_hint_empty);
        listView = (ListView) activity.findViewById(R.id.list_contacts);

        // 提示层
        avatarImage = (ImageView) activity
                .findViewById(R.id.friends_list_imageView1);
        firstHintText = (TextView) activity
                .findViewById(R.id.friends_list_textView1);
        secondHintText = (TextView) activity
                .findViewById(R.id.friends_list_textView2);
        thirdHintText = (TextView) activity
                .findViewById(R.id.friends_list_textView3);
        addButton = (Button) activity.findViewById(R.id.friends_list_button);

        blankLayout = (FrameLayout) activity
                .findViewById(R.id.layout_haoyoukongbai);
    }

    private void addSearchListener() {
        searchInput.addTextChangedListener(searchWatcher);
    }

    final boolean isContactsSynced() {
        // A missing preference counts as synced, so empty lists show the hints by default.
        return PreferenceStore.getBooleanWithDefault("contacts_synced", true);
    }

    /**
     * Applies the same rule as the full-list query. With 0 or 1 items the hints show, provided
     * contacts are synced; with 2 or more, the hints and the empty view are hidden.
     */
    public void refresh() {
        XmppLogWriter.getInstance().write("dev FriendView refreshUI  ");
        adapter.notifyDataSetChanged();
        if (adapter.getCount() > 1) {
            setHintVisibility(View.GONE);
            emptyHintView.setVisibility(View.GONE);
        } else {
            if (isContactsSynced()) {
                setHintVisibility(View.VISIBLE);
            }
        }
    }

    public void onCreateContextMenu(MenuInflater menu, ContextMenu contextMenu,
            ContextMenu.ContextMenuInfo menuInfo) {
        // Returns without inflating items when the pressed friend is the current user, judged by
        // phone number.
        UserRecord record = getSelectedFriend(menuInfo);
        if (null == record) {
            return;
        }
        if (FriendManager.getInstance().isSelf(record.getPhone())) {
            return;
        }

        // The header shows the record's company value as the name. A blank value gives the plain
        // title.
        String nick = record.getCompany();
        if (!StringUtils.isBlank(nick))
            contextMenu.setHeaderTitle("删除好友:" + nick);
        else
            contextMenu.setHeaderTitle("删除好友");
        menu.inflate(R.menu.contacts_longclick_menu, contextMenu);
    }

    public boolean onContextItemSelected(MenuItem item) {
        boolean ret = true;

        switch (item.getItemId()) {
        case R.id.menu_contact_delete:
            // The position comes from the menu item's info, so this deletes the row that was
            // pressed when the menu opened.
            UserRecord user = getSelectedFriend(item.getMenuInfo());

            deleteFriend(user);
            break;
        default:
            // Returning false lets other handlers process items this view does not handle.
            ret = false;
            break;
        }

        return ret;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Cancels a pending full-list query, detaches the adapter from the list and closes the
     * adapter's current cursor. Afterwards listView and adapter are null, and onQueryComplete
     * skips adapter updates because it checks for null.
     */
    public void release() {
        if (null != queryHandler) {
            queryHandler.cancelOperation(2);
        }

        if (null != listView) {
            listView.setAdapter(null);
            listView = null;
        }

        if (null != adapter) {
            Cursor c = adapter.getCursor();
            if (null != c) {
                c.close();
            }

            adapter.changeCursor(null);
            adapter = null;
        }
    }
}
