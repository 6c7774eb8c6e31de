/*
 * Keeps its folder in the fragment arguments, so a page rebuilt by the pager still knows what to
 * show. The view is a four-column RecyclerView grid whose StickerGridAdapter gets the paths from
 * AnimationLoader.load for that folder.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One page of the sticker chooser: the stickers of one assets folder in a grid; a tap hands the
 * sticker to the activity (a StickerListener.Callback).
 */
public class StickerPageFragment extends Fragment {

    public static StickerPageFragment newInstance(String folder) {
        StickerPageFragment fragment = new StickerPageFragment();
        Bundle arguments = new Bundle();
        arguments.putString("folder", folder);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = requireActivity();
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 4));
        grid.setAdapter(new StickerGridAdapter(activity, AnimationLoader.load(activity, requireArguments().getString("folder")),
                path -> ((StickerListener.Callback) activity).onStickerChosen(path)));
        return grid;
    }
}
