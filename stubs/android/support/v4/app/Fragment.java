/**
 * Stand-in for the Android support library's Fragment (android.support.v4.app): a plain
 * fragment that FragmentManager attaches to its FragmentActivity and FragmentPagerAdapter drives
 * (onCreate, onCreateView, onViewCreated). This is a stand-in, not the library.
 */
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    private Bundle mArguments;
    FragmentActivity mHost;
    View mView;
    boolean mAdded;

    public Fragment() {
    }

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    /** The activity this fragment is attached to, or null before it is added. */
    public final FragmentActivity getActivity() {
        return mHost;
    }

    public Context getContext() {
        return mHost;
    }

    public final Resources getResources() {
        return requireHost().getResources();
    }

    public final boolean isAdded() {
        return mHost != null && mAdded;
    }

    /** The view returned by onCreateView, or null. */
    public View getView() {
        return mView;
    }

    public void startActivity(Intent intent) {
        requireHost().startActivity(intent);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    private FragmentActivity requireHost() {
        if (mHost == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        return mHost;
    }
}
