package com.selvovia.android.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import fr.selvovia.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The gallery tab of one messenger's (the "TAG" argument) images: the files of its images folder
 * on external storage. The video and audio tabs change the folder.
 */
public class ImagesFragment extends Fragment {

    /**
     * The messenger's folder of this tab's kind, relative to external storage; null when the
     * messenger has none.
     */
    protected String mediaFolder(String tag) {
        // tag must not be null, since switching on a null string throws. onCreateView checks for
        // null first.
        switch (tag) {
            case "w":
                return "WhatsApp/Media/WhatsApp Images";
            case "v":
                return "Viber/media/Viber Images";
            case "m":
                return "Pictures/Messenger";
            case "al":
                return "Pictures/Allo";
            case "imo":
                return "Pictures/imo";
            default:
                return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        // No arguments or no TAG gives an empty list.
        String tag = getArguments() != null ? getArguments().getString("TAG") : null;
        String folder = tag != null ? mediaFolder(tag) : null;
        ArrayList<String> names = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, which also ends in an
        // empty list.
        File[] files = folder != null ? new File(Environment.getExternalStorageDirectory(), folder).listFiles() : null;
        if (files != null) {
            for (File file : files) {
                // Subfolders are skipped.
                if (file.isFile()) {
                    names.add(file.getName());
                }
            }
        }
        // Sorted by name, case-sensitively, because listFiles gives no order.
        Collections.sort(names);
        ((ListView) view.findViewById(R.id.media_list)).setAdapter(
                new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names));
        view.findViewById(R.id.media_empty).setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }
}
