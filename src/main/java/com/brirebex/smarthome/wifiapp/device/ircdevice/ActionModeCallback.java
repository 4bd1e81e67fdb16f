/*
 * Runs the contextual action bar for the IR device list's remove mode. It inflates the remove menu
 * and turns the select-all and remove items into calls on the owner's SelectionListener. On exit
 * it clears the selection and sets the owner's enabled flag back to true. The owner's callback may
 * be null, so every call to it is guarded.
 */
package com.brirebex.smarthome.wifiapp.device.ircdevice;

import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.brirebex.smarthome.wifiapp.R;

final class ActionModeCallback implements ActionMode.Callback {

    final IrListActionMode owner;

    ActionModeCallback(IrListActionMode owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_irlist_remove, menu);
        return true;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the action mode that the menu was not changed, so the inflated
        // items are shown as they were created.
        return false;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_allselected: {
                boolean isAll = false;
                // The item title holds the toggle state. If it reads the select-all label, it
                // flips to the deselect label and true is reported. Otherwise it flips back and
                // false is reported.
                if (TextUtils.equals(item.getTitle().toString(), owner.selectAllLabel)) {
                    item.setTitle(owner.deselectAllLabel);
                    isAll = true;
                } else {
                    item.setTitle(owner.selectAllLabel);
                }
                if (null != owner.callback) {
                    owner.callback.onSelectAll(isAll);
                }
                return true;
            }
            case R.id.menu_remove: {
                if (null != owner.callback) {
                    owner.callback.onRemove();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        if (null != owner.callback) {
            // Leaving the mode always reports a full deselect, however the mode was closed.
            owner.callback.onSelectAll(false);
        }
        owner.enabled = true;
    }

}
