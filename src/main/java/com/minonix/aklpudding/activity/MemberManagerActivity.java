/*
 * Lists the members of the current pudding from the MasterDetail cached in AccountUtil. From the
 * list the user can invite a phone number, change a member's remark, or delete a member. The
 * members list is the only data the adapter reads. It is filled from the cache in onCreate, and
 * after a successful rename or delete, saveMembers writes a copy back to the cache and refreshes
 * the rows. Every request shows a ProgressView and hides it in both the success and the error
 * listener. Errors show the message from VolleyErrorHelper, with a fallback string specific to
 * each action. A successful invite does not change the list.
 */
package com.minonix.aklpudding.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dialog.InputDialog;
import com.minonix.aklpudding.dialog.ProgressView;
import com.minonix.aklpudding.model.DelUser;
import com.minonix.aklpudding.model.InviteRspData;
import com.minonix.aklpudding.model.InviteUser;
import com.minonix.aklpudding.model.UpdateUserRemark;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.model.data.MasterDetail;
import com.minonix.aklpudding.model.data.User;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.network.api.VolleyErrorHelper;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.DialogUtil;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员管理：列出当前布丁的家庭成员，邀请新成员（invite），修改备注（users/modifyremark），
 * 管理员可删除其他成员（deluser）
 */
public class MemberManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed as the request tag with every ApiHelper call made here.
     */
    private static final String TAG = "MemberManagerActivity";

    private EditText invitePhoneInput;
    private MemberAdapter adapter;
    /**
     * Final, so the adapter and every callback share one list instance. Reloads clear it and
     * refill it in place.
     */
    private final List<User> members = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_member_manager);
        ImageView backIV = (ImageView) findViewById(R.id.butn_left);
        backIV.setImageResource(R.drawable.sel_butn_back);
        backIV.setVisibility(View.VISIBLE);
        backIV.setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.title_member_manager);

        invitePhoneInput = (EditText) findViewById(R.id.invite_phone);
        findViewById(R.id.btn_invite).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.member_list);
        adapter = new MemberAdapter();
        listView.setAdapter(adapter);
        loadMembers();
    }

    private void loadMembers() {
        // Clears first so that calling this again does not duplicate rows.
        members.clear();
        MasterDetail master = AccountUtil.getCurrentMaster();
        // With no current master, or a master without users, the list stays empty and the adapter
        // shows no rows.
        if (master != null && master.getUsers() != null) {
            members.addAll(master.getUsers());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.butn_left:
            finish();
            break;
        case R.id.btn_invite:
            // Normalises with Util.getPhone and then requires exactly 11 characters, the same rule
            // and the same toast as the login page.
            final String phone = Util.getPhone(invitePhoneInput.getText().toString());
            if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                Toaster.show(R.string.login_check_phone_empty);
                return;
            }
            // The invite is sent only after the user confirms the number in this dialog, which is
            // dismissed before the request starts.
            DialogUtil.showConfirmPhoneNumberDialog(this, phone, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    inviteUser(phone);
                }
            });
            break;
        default:
            break;
        }
    }

    private void inviteUser(String phone) {
        InviteUser req = new InviteUser();
        // Targets the master that is current when the request is built.
        req.setMainctl(AccountUtil.getCurrentMasterId());
        req.setPhone(phone);
        final ProgressView progressView = new ProgressView(this, R.string.member_inviting);
        progressView.show();
        ApiHelper.getInstance().inviteUser(req, TAG, new Response.Listener<InviteRspData>() {
            @Override
            public void onResponse(InviteRspData response) {
                progressView.hide();
                // Clears the phone field only on success. On an error, the typed number stays in
                // place.
                invitePhoneInput.setText("");
                // 被邀请人未注册时服务器会发短信邀请其注册
                if (response != null && response.getRegist() != null && !response.getRegist().isRegisted()) {
                    Toaster.show(R.string.member_invite_sms_sent);
                } else {
                    Toaster.show(R.string.member_invite_succeed);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressView.hide();
                Toaster.show(VolleyErrorHelper.getMessage(MemberManagerActivity.this, error,
                        getString(R.string.member_invite_failed)));
            }
        });
    }

    private void showRemarkDialog(final User user) {
        // Compares by user id, and the result only selects how the remark dialog is shown.
        final boolean isMe = TextUtils.equals(user.getUserId(), AccountUtil.getUserId());
        // The click listener is created before showUpdateRemarkDialog returns the dialog, so a
        // one-element array lets it read that dialog later. If the array is still null, the remark
        // is null and nothing is sent.
        final InputDialog[] holder = new InputDialog[1];
        holder[0] = DialogUtil.showUpdateRemarkDialog(this, user.getName(), isMe,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String remark = holder[0] == null ? null : holder[0].getInputText();
                        dialog.dismiss();
                        // An empty remark, or one equal to the current name, sends no request.
                        // Confirming the dialog without editing, for example, does nothing.
                        if (!TextUtils.isEmpty(remark) && !TextUtils.equals(remark, user.getName())) {
                            updateRemark(user, remark);
                        }
                    }
                });
    }

    private void updateRemark(final User user, final String remark) {
        UpdateUserRemark req = new UpdateUserRemark();
        req.setMainctl(AccountUtil.getCurrentMasterId());
        req.setUserid(user.getUserId());
        req.setRemark(remark);
        // Shows a progress dialog with an empty message; the delete request below does the same.
        final ProgressView progressView = new ProgressView(this, "");
        progressView.show();
        ApiHelper.getInstance().updateUserRemark(req, TAG, new Response.Listener<JuanRspData>() {
            @Override
            public void onResponse(JuanRspData response) {
                progressView.hide();
                // Changes the name only after the server accepts it. The user object is the same
                // instance held in members, so the rebuilt row shows the new name.
                user.setName(remark);
                saveMembers();
                Toaster.show(R.string.member_remark_succeed);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressView.hide();
                Toaster.show(VolleyErrorHelper.getMessage(MemberManagerActivity.this, error,
                        getString(R.string.member_remark_failed)));
            }
        });
    }

    private void deleteUser(final User user) {
        DelUser req = new DelUser();
        req.setMainctl(AccountUtil.getCurrentMasterId());
        req.setUserid(user.getUserId());
        final ProgressView progressView = new ProgressView(this, "");
        progressView.show();
        ApiHelper.getInstance().deleteUser(req, TAG, new Response.Listener<JuanRspData>() {
            @Override
            public void onResponse(JuanRspData response) {
                progressView.hide();
                // Removes the entry the row was built from, matched by List.remove's equals check,
                // before the list is saved back.
                members.remove(user);
                saveMembers();
                Toaster.show(R.string.member_delete_succeed);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressView.hide();
                Toaster.show(VolleyErrorHelper.getMessage(MemberManagerActivity.this, error,
                        getString(R.string.member_delete_failed)));
            }
        });
    }

    /**
     * 把修改后的成员列表写回缓存的布丁数据并刷新列表
     */
    private void saveMembers() {
        MasterDetail master = AccountUtil.getCurrentMaster();
        if (master != null) {
            // Stores a new list holding a copy of the members, then saves the whole master back
            // through AccountUtil.
            master.setUsers(new ArrayList<>(members));
            AccountUtil.setMasterDetail(master);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads members directly. Positions index into that list, and the item id is simply the
     * position.
     */
    class MemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Reuses recycled rows. The text, the visibility and both click listeners are set
            // again on every bind, so a reused row never keeps the previous user.
            if (view == null) {
                view = LayoutInflater.from(MemberManagerActivity.this).inflate(R.layout.item_member_manager, parent, false);
            }
            final User user = members.get(position);
            ((TextView) view.findViewById(R.id.member_name)).setText(user.getName());
            ((TextView) view.findViewById(R.id.member_phone)).setText(user.getPhone());
            view.findViewById(R.id.member_manager_flag).setVisibility(user.isManager() ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.member_remark).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRemarkDialog(user);
                }
            });
            // 只有管理员可以删除其他成员
            View deleteView = view.findViewById(R.id.member_delete);
            // The delete button is shown only when the current account is a manager and the row is
            // not the account's own user id.
            boolean isMe = TextUtils.equals(user.getUserId(), AccountUtil.getUserId());
            deleteView.setVisibility(AccountUtil.isManager() && !isMe ? View.VISIBLE : View.GONE);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteUser(user);
                }
            });
            return view;
        }
    }
}
