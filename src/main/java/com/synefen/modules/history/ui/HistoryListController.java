/*
 * Shows history records in a ListView whose cursor HistoryQueryHandler loads asynchronously under
 * token 1, newest local_date first, and swaps into HistoryAdapter while toggling the empty-state
 * image and text. Tapping a row opens the friend-verification screen for add-friend or add-contact
 * rows, or a chat with the row's contact otherwise. Long-pressing offers a delete menu that passes
 * the row to HistoryQuery.onItemAction and broadcasts a list-changed action. The handler reads the
 * controller's package-private adapter and empty-view fields directly, so they must be set before
 * the first result arrives, and release() cancels the query and closes the cursor.
 */
package com.synefen.modules.history.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synefen.R;
import com.synefen.util.StringUtils;
import com.synefen.a.support.Logger;
import com.synefen.modules.history.data.HistoryQuery;
import com.synefen.modules.notify.ui.FriendNotifyActivityImpl;
import com.synefen.modules.sms.data.SmsModule;
import com.synefen.services.ServiceLocator;
import com.synefen.services.basic.db.RecordsColumns;
import com.synefen.services.call.model.ActionType;
import com.synefen.services.call.model.CallRecord;
import com.synefen.services.model.UserRecord;
import com.synefen.uicomponent.view.HeadView;

/**
 * UI controller for history list screen
 */
public class HistoryListController implements AdapterView.OnItemClickListener {

    static final String logTag = HistoryListController.class.getSimpleName();
    private Activity activity;
    HistoryAdapter adapter;
    private HistoryQueryHandler queryHandler;

    private ListView listView;
    View emptyHintView;
    ImageView emptyImageView;
    TextView emptyTextView;

    /**
     * Order matters: initViews() assigns listView before setAdapter uses it, and the empty image
     * and text views are looked up before requery() because the query callback writes their
     * visibility. The adapter holds a null cursor until the first result arrives.
     */
    public HistoryListController(Activity activity) {
        this.activity = activity;
        initViews();

        adapter = new HistoryAdapter(this.activity, null);
        listView.setAdapter(adapter);

        emptyImageView = (ImageView) activity
                .findViewById(R.id.history_list_imageView1);
        emptyTextView = (TextView) activity
                .findViewById(R.id.history_list_textView1);

        queryHandler = new HistoryQueryHandler(this, activity.getContentResolver());
        requery();

    }

    /**
     * Token 1 is the only token the handler acts on. Starting it cancels any still-queued token-1
     * query, and the handler forces the local_date DESC sort whatever is passed here.
     */
    void requery() {
        queryHandler.startQuery(1, null, RecordsColumns.CONTENT_URI,
        null, "_id >= 0 ",
        null, "local_date DESC");
    }

    /**
     * Maps the long-pressed position to the adapter's cursor row and converts that row to a
     * CallRecord; menuInfo must be an AdapterContextMenuInfo from this list.
     */
    private CallRecord getRecordFromMenuInfo(ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Logger.debug(logTag, "long click pos: " + String.valueOf(info.position));
        Cursor cursor = (Cursor) adapter.getItem(info.position);
        return HistoryQuery.getInstance().fromCursor(cursor);
    }

    private void deleteRecord(CallRecord item) {
        String number = item.getNumber();
        HistoryQuery.getInstance()
                .onItemAction(number, item.getDuration());
        // The list is not requeried here; only this broadcast signals the change.
        activity.sendBroadcast(new Intent(
                "com.synefen.action.history_list_changed"));
    }

    private void initViews() {

        HeadView headView = (HeadView) activity
                .findViewById(R.id.history_headview);
        headView.setCenterText("聊天");
        headView.setRightVisibility(View.GONE);


        emptyHintView = activity.findViewById(R.id.history_list_hint_empty);

        listView = (ListView) activity
                .findViewById(R.id.history_list_contacts);
        listView.setOnItemClickListener(this);
    }

    /**
     * Three cases: with no adapter the views are left alone; with no cursor yet the image and text
     * are hidden; with a loaded cursor they show only for zero rows, e.g. count 0 shows both and
     * count 3 hides both. emptyHintView is not changed here.
     */
    public void refreshEmptyView() {
        if (adapter != null) {
            if (adapter.getCursor() != null) {
                if (adapter.getCount() > 0) {
                    emptyImageView.setVisibility(View.GONE);
                    emptyTextView.setVisibility(View.GONE);
                } else {
                    emptyImageView.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.VISIBLE);
                }
            } else {
                emptyImageView.setVisibility(View.GONE);
                emptyTextView.setVisibility(View.GONE);
            }
        }
    }

    public void buildContextMenu(MenuInflater inflater, ContextMenu menu,
                                 ContextMenu.ContextMenuInfo menuInfo) {
        CallRecord item = getRecordFromMenuInfo(menuInfo);
        // Duration doubles as an action-type code, so add-friend rows get no menu and
        // long-pressing them shows nothing.
        if (item != null && item.getDuration() != ActionType.ADDFRIEND.getCode()) {
            menu.setHeaderTitle("删除记录");
            inflater.inflate(R.menu.messages_longclick_menu, menu);
        }
    }

    /**
     * Only the delete item is handled; returning true tells Android the selection was consumed,
     * while false lets it be passed on.
     */
    public boolean handleContextItem(MenuItem item) {

        boolean bRet = false;
        switch (item.getItemId()) {
            case R.id.menu_message_delete:
                CallRecord record = getRecordFromMenuInfo(item.getMenuInfo());
                deleteRecord(record);
                bRet = true;
                break;
        }
        return bRet;
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Cancels a still-queued token-1 query first, then detaches and drops the list and the
     * adapter; afterwards getListView() returns null.
     */
    public void release() {
        if (queryHandler != null) {
            queryHandler.cancelOperation(1);
        }

        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }

        if (adapter != null) {
            Cursor cursor = adapter.getCursor();
            if (cursor != null) {
                cursor.close();
            }
            adapter.changeCursor(null);
            adapter = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Logger.debug(logTag, "Contacts View's item is clicked: "
                + String.valueOf(position));
        Cursor cursor = (Cursor) adapter.getItem(position);
        CallRecord record = HistoryQuery.getInstance().fromCursor(cursor);
        // Duration holds the action-type code. ADDFRIEND or ADDCONTACT opens the
        // friend-verification screen; anything else opens a chat only when the number is non-blank
        // and matches a stored contact, otherwise the tap does nothing.
        int ackSession = record.getDuration();
        if (ackSession == ActionType.ADDFRIEND.getCode()
                || ackSession == ActionType.ADDCONTACT.getCode()) {
            FriendNotifyActivityImpl.getInstance().showInFragment(null);// 打开好友验证页面
        } else {
            String number = record.getNumber();
            if (!StringUtils.isBlank(number)) {
                UserRecord sessionRec = ServiceLocator.getDatabase()
                        .getContact(number);
                if (sessionRec != null) {
                    SmsModule.getInstance().openChat(sessionRec);
                }
            }
        }
    }

}
