/**
 * Stand-in for the Android support library's NotificationCompat: the Builder, BigTextStyle,
 * Action and WearableExtender the app calls, handing the work on to android.app.Notification.
 * This is a stand-in, not the library.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class NotificationCompat {

    /** Builds a notification through the framework's Notification.Builder. */
    @SuppressWarnings("deprecation")
    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setTicker(CharSequence tickerText) {
            builder.setTicker(tickerText);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setStyle(Style style) {
            builder.setStyle(style == null ? null : style.frameworkStyle());
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder setDefaults(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setSound(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }

    /** Base of the notification styles. */
    public abstract static class Style {
        abstract Notification.Style frameworkStyle();
    }

    /** The expanded large-text style (Notification.BigTextStyle). */
    public static class BigTextStyle extends Style {
        private final Notification.BigTextStyle style = new Notification.BigTextStyle();

        public BigTextStyle() {
        }

        public BigTextStyle bigText(CharSequence text) {
            style.bigText(text);
            return this;
        }

        @Override
        Notification.Style frameworkStyle() {
            return style;
        }
    }

    /** A notification action, read from a framework Notification.Action. */
    public static class Action {
        public PendingIntent actionIntent;
        private final RemoteInput[] remoteInputs;

        Action(Notification.Action action) {
            actionIntent = action.actionIntent;
            android.app.RemoteInput[] inputs = action.getRemoteInputs();
            if (inputs == null || inputs.length == 0) {
                remoteInputs = null;
            } else {
                remoteInputs = new RemoteInput[inputs.length];
                for (int i = 0; i < inputs.length; i++) {
                    remoteInputs[i] = new RemoteInput(inputs[i]);
                }
            }
        }

        /** The action's remote inputs, or null when it has none. */
        public RemoteInput[] getRemoteInputs() {
            return remoteInputs;
        }
    }

    /** Reads the wearable actions of a notification (Notification.WearableExtender). */
    public static final class WearableExtender {
        private final List<Action> actions = new ArrayList<>();

        public WearableExtender(Notification notification) {
            for (Notification.Action action : new Notification.WearableExtender(notification).getActions()) {
                actions.add(new Action(action));
            }
        }

        public List<Action> getActions() {
            return actions;
        }
    }
}
