/**
 * Stand-in for the Android support library's CustomTabsIntent (android.support.customtabs): an
 * ACTION_VIEW intent carrying the Custom Tabs extras (session, toolbar colour, menu items) that a
 * browser such as Chrome reads. This is a stand-in, not the library.
 */
package android.support.customtabs;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

public final class CustomTabsIntent {
    private static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";
    private static final String EXTRA_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";
    private static final String EXTRA_MENU_ITEMS = "android.support.customtabs.extra.MENU_ITEMS";
    private static final String KEY_MENU_ITEM_TITLE = "android.support.customtabs.customaction.MENU_ITEM_TITLE";
    private static final String KEY_PENDING_INTENT = "android.support.customtabs.customaction.PENDING_INTENT";

    /** The intent that opens the custom tab. */
    public final Intent intent;

    private CustomTabsIntent(Intent intent) {
        this.intent = intent;
    }

    /** Opens url: sets it as the intent's data and starts the intent from context. */
    public void launchUrl(Context context, Uri url) {
        intent.setData(url);
        context.startActivity(intent);
    }

    /** Builds a CustomTabsIntent. */
    public static final class Builder {
        private final Intent intent = new Intent(Intent.ACTION_VIEW);
        private ArrayList<Bundle> menuItems;

        public Builder() {
            Bundle extras = new Bundle();
            extras.putBinder(EXTRA_SESSION, null);
            intent.putExtras(extras);
        }

        public Builder setToolbarColor(int color) {
            intent.putExtra(EXTRA_TOOLBAR_COLOR, color);
            return this;
        }

        /** Adds an overflow-menu item that sends pendingIntent when chosen. */
        public Builder addMenuItem(String label, PendingIntent pendingIntent) {
            if (menuItems == null) {
                menuItems = new ArrayList<>();
            }
            Bundle item = new Bundle();
            item.putString(KEY_MENU_ITEM_TITLE, label);
            item.putParcelable(KEY_PENDING_INTENT, pendingIntent);
            menuItems.add(item);
            return this;
        }

        public CustomTabsIntent build() {
            if (menuItems != null) {
                intent.putParcelableArrayListExtra(EXTRA_MENU_ITEMS, menuItems);
            }
            return new CustomTabsIntent(intent);
        }
    }
}
