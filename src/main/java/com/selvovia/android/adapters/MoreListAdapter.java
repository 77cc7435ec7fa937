/*
 * Lists "more" items. The adapter copies the given MoreItem list and inflates a row layout,
 * reusing a passed-in view when one exists. It fills each row with the item's name and
 * description, and an image loaded by Picasso from the item's URL.
 */
package com.selvovia.android.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import com.selvovia.android.models.MoreItem;

import fr.selvovia.android.R;

import java.util.ArrayList;

public class MoreListAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList items;


    public MoreListAdapter(Activity activity, ArrayList<MoreItem> items ) {

        this.activity = activity;
        // A new list, so later changes to the caller's list do not change the rows; the copy is
        // shallow, so the items themselves are shared.
        this.items = new ArrayList(items);

    }


    @Override
    public int getCount() {

        int count = 0;

        count = count + items.size();
        return count;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // A recycled view is filled again below, so nothing from its previous row survives except
        // when the guard skips filling.
        if (view == null)
            view = activity.getLayoutInflater().inflate(R.layout.list_more_item, null, true);

        TextView tvName = (TextView) view.findViewById(R.id.textViewName);
        TextView tvDescription = (TextView) view.findViewById(R.id.textViewDescription);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);

        if ( i < items.size()) {

            MoreItem moreItem = (MoreItem) items.get(i);



            tvName.setText(moreItem.getName());

            tvDescription.setText(moreItem.getDescription());

            // fit waits until the ImageView is measured, and centerInside keeps the aspect ratio
            // within its bounds. into cancels any earlier request on the same view, so a recycled
            // row does not end up with an older image.
            Picasso.with(activity).load(moreItem.getImageUrl()).fit().centerInside().noFade().into(imageView);


        }

        return view;
    }


}
