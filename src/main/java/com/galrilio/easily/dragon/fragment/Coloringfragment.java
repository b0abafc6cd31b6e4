/*
 * Shows saved coloring creations in a two-column grid and keeps a stored model list in step with
 * the picture files. onCreateView only loads paths and finds views; the adapter and
 * storeColorModel are rebuilt in onResume. Deleting through the confirm dialog, or closing the
 * display dialog, removes the file-list entry and the storeColorModel entry at deletePosition,
 * then saves the models through Constant. A colour tap reopens ColoringActivity in edit mode with
 * the ref_id taken from storeColorModel at the tapped position.
 */
package com.galrilio.easily.dragon.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrilio.easily.dragon.ColoringActivity;
import com.galrilio.easily.dragon.R;
import com.galrilio.easily.dragon.adapter.ColoringAdapter;
import com.galrilio.easily.dragon.model.StoreColorModel;
import com.galrilio.easily.dragon.util.Constant;
import com.galrilio.easily.dragon.util.CreationDialogInterface;

import hari.bounceview.BounceView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Coloringfragment extends Fragment implements ColoringAdapter.SetClickListener, CreationDialogInterface {

    private View view;
    /**
     * Picture file paths from Constant; the adapter is handed this list and is refreshed with
     * setArray after each change.
     */
    private List<String> creationPaths;
    private TextView txt_no_data;
    private RecyclerView recyclerView;
    private ColoringAdapter coloringAdapter;
    /**
     * Indexed by the same adapter positions as the grid: OnColorClick reads ref_id from it, and
     * the delete paths remove from it by position.
     */
    private List<StoreColorModel> storeColorModel = new ArrayList<>();
    /**
     * Set by OnDeleteClick and OnItemClick: the position of the picture that a delete would drop
     * from storeColorModel.
     */
    private int deletePosition;


    /**
     * The adapter is not attached here; it is created in onResume, which follows before the
     * fragment is shown.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.coloring_fragment, container, false);
        init();
        return view;
    }

    private void init() {
        creationPaths = new ArrayList<>();
        // requireNonNull throws if the fragment is not attached to an activity when this runs.
        creationPaths = Constant.getColoringCreationList(Objects.requireNonNull(getActivity()));
        txt_no_data = view.findViewById(R.id.txt_no_data);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    /**
     * Builds a new adapter on every call, so each resume shows the files that are on disk at that
     * moment.
     */
    private void setAdapter() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        coloringAdapter = new ColoringAdapter(getActivity(), creationPaths);
        recyclerView.setAdapter(coloringAdapter);
        coloringAdapter.setListener(this);
        if (coloringAdapter != null) {
            if (creationPaths.size() > 0) {
                txt_no_data.setVisibility(View.GONE);
            } else {
                txt_no_data.setVisibility(View.VISIBLE);
            }
        }
        // Reloaded last, so positions from the new adapter line up with the freshly saved model
        // list.
        storeColorModel = Constant.getStoreColorModel(getContext());
    }

    @Override
    public void OnDeleteClick(String model, int position) {
        // Kept in a field because the dialog's confirm button runs later and needs the position to
        // find the matching model.
        deletePosition = position;
        showDeleteDialog(model);
    }

    /**
     * Order matters: the file is deleted, the path list is re-read and pushed to the adapter, then
     * the model at deletePosition is removed, saved and reloaded. For example, with three pictures
     * and position 1, the grid drops to two and the saved model list holds the two remaining
     * entries.
     */
    private void deleteImage(String path) {
        File fdelete = new File(path);
        fdelete.delete();
        creationPaths = Constant.getColoringCreationList(Objects.requireNonNull(getActivity()));
        coloringAdapter.setArray(creationPaths);
        // Removes by object, which is the first entry equal to the one at deletePosition.
        storeColorModel.remove(storeColorModel.get(deletePosition));
        Constant.saveModel(getActivity(), storeColorModel);
        // Reading back after saving makes the field match exactly what Constant stored.
        storeColorModel = Constant.getStoreColorModel(getContext());
        Log.e("storeColorModel", "" + storeColorModel.size());
        if (coloringAdapter != null) {
            if (creationPaths.size() > 0) {
                txt_no_data.setVisibility(View.GONE);
            } else {
                txt_no_data.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setAdapter();
    }

    /**
     * Builds a dialog from a custom layout with a transparent background. The close button only
     * dismisses it; the confirm button deletes the captured path and then dismisses.
     */
    private void showDeleteDialog(String model) {
        AlertDialog.Builder myBuild = new AlertDialog.Builder(getActivity());
        View myView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete_photo, null);
        myBuild.setView(myView);
        ImageView btn_close = myView.findViewById(R.id.btn_close);
        ImageView btn_right = myView.findViewById(R.id.btn_right);
        BounceView.addAnimTo(btn_close);
        BounceView.addAnimTo(btn_right);
        AlertDialog alertDialog = myBuild.create();
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        alertDialog.show();
        btn_close.setOnClickListener(v -> alertDialog.dismiss());
        btn_right.setOnClickListener(v -> {
            deleteImage(model);
            alertDialog.dismiss();
        });
    }

    /**
     * storePosition indexes storeColorModel, so the ref_id sent with the path belongs to the
     * tapped picture only while both lists share the same order.
     */
    @Override
    public void OnColorClick(String model, int storePosition) {
        Intent intent = new Intent(getContext(), ColoringActivity.class);
        intent.putExtra("imagePath", model);
        intent.putExtra("IsEdit", true);
        intent.putExtra("ref_id", storeColorModel.get(storePosition).ref_id);
        startActivity(intent);
    }

    @Override
    public void OnItemClick(String model, int position) {
        // Stored so that onCreationDialogDismiss can drop the model at this position when the
        // display dialog closes.
        deletePosition = position;
        // The second argument is false here, while the drawing screen passes true; this fragment
        // is registered as the dismissal callback.
        Constant.showDisplayCreationDialog(getActivity(), false, model, true, this);
    }

    /**
     * Runs whenever the display dialog closes. It re-reads the picture files and removes and saves
     * the storeColorModel entry at deletePosition, the same way a confirmed delete does.
     */
    @Override
    public void onCreationDialogDismiss() {
        creationPaths = Constant.getColoringCreationList(Objects.requireNonNull(getActivity()));
        coloringAdapter.setArray(creationPaths);

        storeColorModel.remove(storeColorModel.get(deletePosition));
        Constant.saveModel(getActivity(), storeColorModel);
        storeColorModel = Constant.getStoreColorModel(getContext());

        if (coloringAdapter != null) {
            if (creationPaths.size() > 0) {
                txt_no_data.setVisibility(View.GONE);
            } else {
                txt_no_data.setVisibility(View.VISIBLE);
            }
        }

    }
}
