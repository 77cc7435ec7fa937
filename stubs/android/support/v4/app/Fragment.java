/**
 * Stand-in for the Android support library's Fragment (android.support.v4.app): a plain
 * fragment that FragmentManager attaches to its FragmentActivity and FragmentPagerAdapter drives
 * (onCreate, onCreateView, onViewCreated). This is a stand-in, not the library.
 */
package android.support.v4.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    private Bundle arguments;
    FragmentActivity host;
    View view;

    public Fragment() {
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    /** The activity this fragment is attached to, or null before it is added. */
    public final FragmentActivity getActivity() {
        return host;
    }

    /** The view returned by onCreateView, or null. */
    public View getView() {
        return view;
    }

    public void startActivity(Intent intent) {
        // When unattached, this throws NullPointerException; the library throws
        // IllegalStateException.
        host.startActivity(intent);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }
}
