/*
 * Lets the user fill three image slots and a text note for an advertisement mission, then submit
 * them. Tapping a filled slot removes its photo; tapping an empty one checks storage permission
 * and opens the gallery picker. The picked image is scaled in onActivityResult, appended to the
 * shared images list, and shown when refreshImages redraws the slots. On confirm, submitMission
 * checks the input, writes each bitmap as a JPEG into a private directory and wraps each file as a
 * multipart part. It hands these, with the ad key, account and text, to the view model, whose
 * LiveData reply drives the toasts or the closing dialog. onCreateView builds the binding before
 * onActivityCreated creates the view model, the images list and every listener.
 */
package com.ralnezo.sdk.ui.fragment;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.ralnezo.sdk.R;
import com.ralnezo.sdk.databinding.GadFragmentAdMissionBinding;
import com.ralnezo.sdk.util.Utils;
import com.ralnezo.sdk.viewmodel.GadMissionViewModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AdMissionFragment extends GadBaseFragment {

    public GadFragmentAdMissionBinding binding;
    public GadMissionViewModel viewModel;

    /**
     * Picked and scaled bitmaps in slot order: list index i is drawn in image view i, and removing
     * an entry shifts later ones down one slot. It is created in onActivityCreated, and both slot
     * taps and picker results read it.
     */
    public ArrayList<Bitmap> images;

    public AdMissionFragment() {
    }

    /**
     * Index is the tapped slot. With two images, tapping slot 1 removes the second image. Tapping
     * slot 2 starts a pick, and the new image is appended, so it fills the first empty slot rather
     * than necessarily the tapped one.
     */
    private void handleImageSlot(View v, int index) {
        if (images.size() > index) {
            images.remove(index);
            refreshImages();
        } else {
            Utils.disableViewTemporarily(v);

            // Without the permission, a rationale case sends the user to settings through
            // showPermissionDialog; otherwise the system prompt is shown with request code 1002,
            // and onRequestPermissionsResult resumes the pick.
            if (ContextCompat.checkSelfPermission(requireActivity(), WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE))
                    showPermissionDialog();
                else
                    requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, 1002);
            } else {
                // Request code 1001 is the one onActivityResult matches to accept the picked
                // image.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1001);
            }
        }
    }

    /**
     * Points the user to this app's system details screen, where the permission can be granted by
     * hand; cancel only closes the dialog.
     */
    public final void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setMessage(R.string.gad_sdk_msg_image_permission);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package-scheme URI names this app, so settings opens its own page.
            Uri uri = Uri.fromParts("package", requireContext().getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /**
     * Clears all three views first so a slot emptied by a removal does not keep its old bitmap,
     * then draws each list entry into the view with the same index.
     */
    public final void refreshImages() {
        binding.image0.setImageDrawable(null);
        binding.image1.setImageDrawable(null);
        binding.image2.setImageDrawable(null);

        for (int i = 0; i < images.size(); i++) {
            ImageView image = binding.image0;
            if (i == 1) image = binding.image1;
            else if (i == 2) image = binding.image2;
            image.setImageBitmap(images.get(i));
        }
    }

    /**
     * Images are checked before text, so with neither present only the missing-image toast
     * appears. The ad key comes from the advertisement that the observer set up in
     * onActivityCreated placed on the binding.
     */
    @SuppressWarnings("ConstantConditions")
    private void submitMission(View view) {
        if (images.size() == 0) {
            Toast.makeText(requireContext(), R.string.gad_sdk_error_msg_image_not_found, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(binding.edit.getText())) {
            Toast.makeText(requireContext(), R.string.gad_sdk_error_msg_input_text, Toast.LENGTH_SHORT).show();
            binding.edit.requestFocus();
            return;
        }
        binding.edit.clearFocus();

        // Progress is shown before the file work because the bitmaps are compressed and written
        // synchronously inside this click handler.
        showProgress();
        // The observer, or a failed attachment, re-enables confirm and hides the progress.
        binding.confirm.setEnabled(false);

        String adKey = binding.getAdvertisement().getKey();
        String account = viewModel.getAccount();
        Editable contents = binding.edit.getText();

        MultipartBody.Part[] uploads = new MultipartBody.Part[images.size()];
        // 첨부파일 생성
        try {
            for (int i = 0; i < uploads.length; i++) {
                // Each image goes to its own file, image0, image1 and so on, in an app-private
                // directory. An older file with the same name is deleted first so createNewFile
                // can report success.
                File dir = requireContext().getDir("app_capture", Context.MODE_PRIVATE);
                File file = new File(dir, "image" + i);
                if (file.exists()) file.delete();

                boolean result = file.createNewFile();
                // If a file still cannot be created, the whole submission stops, because the
                // remaining entries of uploads would be left null.
                if (!result) {
                    Toast.makeText(getContext(), "첨부파일 생성에 실패 했습니다.", Toast.LENGTH_SHORT).show();
                    hideProgress();
                    binding.confirm.setEnabled(true);
                    return;
                }

                // bitmap -> byte array
                Bitmap bitmap = images.get(i);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Encodes as JPEG at quality 80. The bytes are written to the file, and the
                // request body is built from that file rather than from the in-memory buffer.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                byte[] bytes = stream.toByteArray();

                // save
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(bytes);
                fos.flush();
                fos.close();

                // request body
                RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
                // Every part uses the same form field name, upload, and the parts differ only by
                // file name.
                uploads[i] = MultipartBody.Part.createFormData("upload", file.getName(), body);
            }
        } catch (Exception e) {
            // Any exception while writing, such as a stream failure, aborts the submission the
            // same way as a failed createNewFile.
            e.printStackTrace();
            Toast.makeText(getContext(), "이미지를 리사이징하는데 실패 했습니다.", Toast.LENGTH_SHORT).show();
            hideProgress();
            binding.confirm.setEnabled(true);
            return;
        }

        // Tied to the view's lifecycle, so replies stop being delivered once the view is
        // destroyed. A null reply gives a generic error and a nonzero code shows the server
        // message. Only code 0 shows the success dialog; it cannot be cancelled, and its OK
        // finishes the hosting activity.
        viewModel.submitMission(adKey, account, contents, uploads).observe(getViewLifecycleOwner(), response -> {
            hideProgress();
            binding.confirm.setEnabled(true);
            if (response == null) {
                Toast.makeText(requireContext(), R.string.gad_sdk_error_msg_ad_complete, Toast.LENGTH_SHORT).show();
                return;
            }

            if (response.getCode() != 0) {
                Toast.makeText(requireContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setMessage(R.string.gad_sdk_msg_submit_mission);
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> requireActivity().finish());
            builder.show();
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoped to this fragment, so the view model lives as long as the fragment, not the
        // activity.
        viewModel = new ViewModelProvider(this).get(GadMissionViewModel.class);

        // The advertisement reaches the layout through data binding, and submitMission later reads
        // its key back from the binding.
        viewModel.getAdvertisement().observe(getViewLifecycleOwner(), ad -> {
            binding.setAdvertisement(ad);
            binding.top.header.setBackground(null);
        });

        // Must exist before any slot tap or picker result, both of which read it.
        images = new ArrayList<>();

        // handleImageSlot receives the tapped view and its slot index.
        binding.setListener(this::handleImageSlot);

        // close
        binding.close.setOnClickListener(view -> requireActivity().onBackPressed());

        // confirm
        binding.confirm.setOnClickListener(this::submitMission);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager adds the returned root. The
        // binding is kept for every later step.
        binding = DataBindingUtil.inflate(inflater, R.layout.gad_fragment_ad_mission, container, false);

        // 헤더 뷰는 터치 이벤트를 무시하도록 함
        binding.top.header.setClickable(false);

        return binding.getRoot();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request has no results; nothing is granted or denied.
        if (grantResults.length == 0) return;
        // A denial goes straight to the settings dialog instead of asking again. A grant re-checks
        // the permission, then opens the same picker that handleImageSlot uses.
        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            showPermissionDialog();
        } else {
            if (ContextCompat.checkSelfPermission(requireActivity(), WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE))
                    showPermissionDialog();
                else
                    requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, 1002);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 1001);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // image
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            try {
                Uri uri = data.getData();
                // Thrown as FileNotFoundException so that a missing URI and an undecodable stream
                // end in the same toast as a read failure.
                if (uri == null) throw new FileNotFoundException("uri is null");

                ContentResolver resolver = requireContext().getContentResolver();
                Bitmap bitmap_origin;
                // try-with-resources closes the stream even when decoding fails.
                try (InputStream is = resolver.openInputStream(uri)) {
                    bitmap_origin = BitmapFactory.decodeStream(is);
                }
                if (bitmap_origin == null) throw new FileNotFoundException("not an image");

                // scale so that the longer side is 800px
                float ratio = (float) bitmap_origin.getWidth() / bitmap_origin.getHeight();
                int width = 800;
                int height;
                if (ratio > 1.0F) {
                    height = (int) (800 / ratio);
                } else {
                    width = (int) (800 * ratio);
                    height = 800;
                }
                Bitmap bitmap = Bitmap.createScaledBitmap(bitmap_origin, width, height, true);

                // Appended at the end, so it lands in the first empty slot.
                images.add(bitmap);
                refreshImages();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "이미지를 가져올 수 없습니다.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shape of a slot tap callback, the tapped view and its slot index, which handleImageSlot
     * matches.
     */
    public interface ImageSlotListener {

        void onImageSlotClick(View view, int index);
    }
}
