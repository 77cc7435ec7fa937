/*
 * Gathers the RemoteInputs of the wearable extender's actions into one array and remembers the
 * last action that carries any. Null actions and actions without remote inputs are skipped, and
 * the tag is stored alongside.
 */
package com.selvovia.android.notification;

import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NotificationActions {
    private RemoteInput[] actions;
    private NotificationCompat.Action action;
    private final String tag;

    public NotificationActions(NotificationCompat.WearableExtender builder, String tag) {
        List<RemoteInput> managedActions = new ArrayList<>();
        for (NotificationCompat.Action action : builder.getActions()) {
            if (action == null || action.getRemoteInputs() == null ) continue;
            managedActions.addAll(Arrays.asList(action.getRemoteInputs()));

            // Overwritten for each action that has inputs, so getAction returns the last one, or
            // null when none do.
            this.action = action;
        }
        actions = new RemoteInput[managedActions.size()];
        managedActions.toArray(actions);
        this.tag = tag;
    }

    public RemoteInput[] getActions() {
        return actions;
    }

    public NotificationCompat.Action getAction() {
        return action;
    }
}
