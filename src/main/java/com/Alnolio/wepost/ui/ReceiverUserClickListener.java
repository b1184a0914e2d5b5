/*
 * Handles clicks in the receiver user list. The clicked row's nickname tag must hold a WP_User.
 * What happens depends on receiverType. Types 1 and 2 allow one picked user through isclickState.
 * Type 3 toggles Published_status between 1 and 2 and blocks users whose status is 3. Type 4
 * toggles Published_status on the share list. After a change, the list is refreshed with either
 * the full list or just the clicked user.
 */
package com.Alnolio.wepost.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.Alnolio.wepost.R;
import com.Alnolio.wepost.model.WP_User;

class ReceiverUserClickListener implements AdapterView.OnItemClickListener {

    final ReceiverUserListAcivity activity;

    ReceiverUserClickListener(ReceiverUserListAcivity receiverUserListAcivity) {
        this.activity = receiverUserListAcivity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows without a WP_User tag on the nickname view are ignored.
        if (view != null && view.findViewById(R.id.tv_nickname) != null && view.findViewById(R.id.tv_nickname).getTag() != null && (view.findViewById(R.id.tv_nickname).getTag() instanceof WP_User)) {
            WP_User userModel = (WP_User) view.findViewById(R.id.tv_nickname).getTag();
            if (this.activity.receiverType == 1 || this.activity.receiverType == 2) {
                // isclickState 1 becomes 0, and any other value becomes 1.
                this.activity.pickedState = userModel.getIsclickState() == 1 ? 0 : 1;
                // Only the clicked user keeps the new state and every other user is set to 0, so
                // clicking the picked user leaves nobody picked.
                for (WP_User user : this.activity.allUsers) {
                    if (user.getUser_ID().equals(userModel.getUser_ID())) {
                        user.setIsclickState(this.activity.pickedState);
                    } else {
                        user.setIsclickState(0);
                    }
                }
                // selectedUser is set to the clicked user even when the click has just unpicked
                // it.
                this.activity.selectedUser = userModel;
                this.activity.userAdapter.updateUsers(this.activity.allUsers);
            } else if (this.activity.receiverType == 3) {
                WP_User d_user;
                int size;
                // Users with status 3 cannot be toggled. The toast is shown, but the list is still
                // refreshed below.
                if (userModel.getPublished_status() == 3) {
                    Toast.makeText(this.activity.context, this.activity.getString(R.string.hava_share), Toast.LENGTH_SHORT).show();
                } else {
                    this.activity.pickedState = userModel.getIsclickState() == 1 ? 0 : 1;
                    // Status 1 becomes 2, and any other value, including 0, becomes 1.
                    userModel.setPublished_status(userModel.getPublished_status() == 1 ? 2 : 1);
                    userModel.setIsclickState(this.activity.pickedState);
                    // Every entry in allUsers with the same user ID is replaced by the clicked
                    // object, so the full list reflects changes made while searching.
                    for (size = 0; size < this.activity.allUsers.size(); size++) {
                        d_user = this.activity.allUsers.get(size);
                        if (d_user.getUser_ID().equals(userModel.getUser_ID())) {
                            this.activity.allUsers.set(size, userModel);
                        }
                    }
                }
                // While the search text is not blank, the list shows only the clicked user.
                if (this.activity.searchEdit.getText().toString().trim().length() > 0) {
                    this.activity.searchResults.clear();
                    this.activity.searchResults.add(userModel);
                    this.activity.userAdapter.updateUsers(this.activity.searchResults);
                } else {
                    this.activity.userAdapter.updateUsers(this.activity.allUsers);
                }
            } else if (this.activity.receiverType == 4) {
                WP_User d_user;
                int size;
                int i;
                // Status 2 (picked) becomes 1 and any other status, such as the unset 0 of a fresh
                // row, becomes 2.
                if (userModel.getPublished_status() != 2) {
                    i = 2;
                } else {
                    i = 1;
                }
                // For this type, pickedState holds the new Published_status value, not a click
                // state.
                this.activity.pickedState = i;
                userModel.setPublished_status(this.activity.pickedState);
                for (size = 0; size < this.activity.allUsers.size(); size++) {
                    d_user = this.activity.allUsers.get(size);
                    if (d_user.getUser_ID().equals(userModel.getUser_ID())) {
                        this.activity.allUsers.set(size, userModel);
                    }
                }
                // This matches the search handling of type 3 but uses shareAdapter.updateList.
                if (this.activity.searchEdit.getText().toString().trim().length() > 0) {
                    this.activity.searchResults.clear();
                    this.activity.searchResults.add(userModel);
                    this.activity.shareAdapter.updateList(this.activity.searchResults);
                    return;
                }
                this.activity.shareAdapter.updateList(this.activity.allUsers);
            }
        }
    }
}
