/*
 * Shows saved drawings in a two-column grid, with delete, share and full-view actions. The adapter
 * is built once from init and rebuilt by deleteImage and onCreationDialogDismiss, so the grid
 * always comes from a fresh read of Constant.getDrawingCreationList. Unlike the coloring screen,
 * this fragment holds no per-position model list, so only the file path is needed.
 */
package com.galrilio.easily.dragon.fragment;

import android.os.Bundle;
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

import com.galrilio.easily.dragon.R;
import com.galrilio.easily.dragon.adapter.DrawingAdapter;
import com.galrilio.easily.dragon.util.Constant;
import com.galrilio.easily.dragon.util.CreationDialogInterface;
import com.galrilio.easily.dragon.util.ShareDialogInterface;

import hari.bounceview.BounceView;

import java.io.File;
import java.util.List;
import java.util.Objects;

public class Drawingfragment extends Fragment implements DrawingAdapter.SetClickListener, ShareDialogInterface, CreationDialogInterface {
    private View view;
    private List<String> creationPaths;
    private TextView txt_no_data;
    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.coloring_fragment, container, false);
        init();
        return view;
    }

    /**
     * The layout manager is set once here; later setAdapter calls only replace the adapter.
     */
    private void init() {
        txt_no_data = view.findViewById(R.id.txt_no_data);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        setAdapter();
    }

    /**
     * Reads the path list again and attaches a new adapter, showing the no-data text when the list
     * is empty and hiding it otherwise.
     */
    private void setAdapter() {
        creationPaths = Constant.getDrawingCreationList(Objects.requireNonNull(getActivity()));
        DrawingAdapter drawingAdapter = new DrawingAdapter(getActivity(), creationPaths);
        recyclerView.setAdapter(drawingAdapter);
        drawingAdapter.setListener(this);
        if (creationPaths.size() > 0) {
            txt_no_data.setVisibility(View.GONE);
        } else {
            txt_no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDialogShare() {

    }

    @Override
    public void OnItemClick(String model) {
        // true as the second argument selects the drawing form of the dialog; this fragment is
        // registered as the dismissal callback.
        Constant.showDisplayCreationDialog(getActivity(), true, model, true, this);
    }

    @Override
    public void onDialogDismiss() {
    }

    @Override
    public void OnDeleteClick(String model, int position) {
        // The position is not used, because deletion works from the file path alone.
        showDeleteDialog(model);
    }

    /**
     * Deletes the file and then calls setAdapter, which reads the directory again and sets the
     * no-data text for both the empty and the non-empty case.
     */
    private void deleteImage(String path) {
        File fdelete = new File(path);
        fdelete.delete();
        creationPaths = Constant.getDrawingCreationList(Objects.requireNonNull(getActivity()));
        if (creationPaths.size() > 0) {
            txt_no_data.setVisibility(View.GONE);
        }
        setAdapter();
    }

    /**
     * The close button only dismisses the dialog; the confirm button deletes the captured path and
     * then dismisses.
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

    @Override
    public void OnShareClick(String model, int position) {
        // Passes the file path to Constant.shareImage; the position is not used.
        Constant.shareImage(model, getActivity());
    }

    @Override
    public void onCreationDialogDismiss() {
        creationPaths = Constant.getDrawingCreationList(Objects.requireNonNull(getActivity()));
        if (creationPaths.size() > 0) {
            txt_no_data.setVisibility(View.GONE);
        }
        setAdapter();
    }
}
