/*
 * Lets the user read built-in help answers, or pick one of their joined advertisements and send an
 * inquiry about it with an optional image. The question spinner starts with two built-in entries
 * and gains one entry per join when the view model's join list arrives. Selecting an entry either
 * shows its answer or opens the text box and send button. A picked image is scaled in
 * onActivityResult into the shared image field, and its name is shown on the upload button.
 * submitInquiry writes that image as a JPEG file, wraps it as a multipart part and sends it with
 * the ad key and text; a confirmation dialog can also clear the view model's hidden list.
 */
package com.ralnezo.sdk.ui.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.ralnezo.sdk.R;
import com.ralnezo.sdk.databinding.GadFragmentInquiryBinding;
import com.ralnezo.sdk.model.Join;
import com.ralnezo.sdk.util.Utils;
import com.ralnezo.sdk.viewmodel.GadInquiryViewModel;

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

public class InquiryFragment extends Fragment {

    public GadFragmentInquiryBinding binding;
    public GadInquiryViewModel viewModel;

    /**
     * Spinner entries in display order: the built-in questions first, then the joined
     * advertisements.
     */
    public ArrayList<InquiryQuestion> questions;
    /**
     * Last spinner choice, null until the user selects. A non-null join marks an entry the user
     * can send an inquiry about.
     */
    public InquiryQuestion selectedQuestion;
    /**
     * Scaled picked image waiting to be attached. It is reset to null whenever the selection
     * changes, so an image never carries over to another advertisement.
     */
    public Bitmap image;

    public InquiryFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewModel = new ViewModelProvider(this).get(GadInquiryViewModel.class);

        // toolbar
        binding.toolbar.setNavigationIcon(R.drawable.gad_sdk_ic_baseline_close);
        binding.toolbar.setNavigationOnClickListener(v -> requireActivity().onBackPressed());

        binding.toolbar.setTitle(R.string.gad_sdk_inquiry);
        binding.toolbar.setTitleTextColor(Color.WHITE);

        // questions
        questions = new ArrayList<>();
        // Built-in entries carry an answer and no join, which is how the selection listener tells
        // them apart.
        questions.add(new InquiryQuestion(
                getString(R.string.gad_sdk_help_question_already_reward),
                getString(R.string.gad_sdk_help_answer_already_reward)));
        questions.add(new InquiryQuestion(
                getString(R.string.gad_sdk_help_question_already_joined),
                getString(R.string.gad_sdk_help_answer_already_joined)));

        // questions spinner
        binding.spinnerQuestion.setItems(questions);
        binding.spinnerQuestion.setTextColor(getResources().getColor(R.color.gad_sdk_lightBlack));

        // observers
        viewModel.getJoinList().observe(getViewLifecycleOwner(), response -> {
            if (response == null) {
                Toast.makeText(requireContext(), R.string.gad_sdk_error_msg_get_joins, Toast.LENGTH_SHORT).show();
                return;
            }

            if (response.getCode() != 0) {
                Toast.makeText(requireContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }

            // Each emission appends to the existing list, then the grown list is set on the
            // spinner again.
            for (Join join : response.getItems())
                questions.add(new InquiryQuestion(join));

            // questions spinner
            binding.spinnerQuestion.setItems(questions);
            // A join entry clears the text box and shows it with the send button. A built-in entry
            // shows its answer and hides both. Either way the previous image and the upload label
            // are reset.
            binding.spinnerQuestion.setOnItemSelectedListener((view, position, id, item) -> {
                selectedQuestion = (InquiryQuestion) item;
                image = null;
                binding.upload.setText(R.string.gad_sdk_help_msg_upload);
                if (selectedQuestion.join != null) {
                    binding.description.setVisibility(View.GONE);
                    binding.edit.setText("");
                    binding.edit.setVisibility(View.VISIBLE);
                    binding.edit.requestFocus();
                    binding.inquire.setVisibility(View.VISIBLE);
                } else {
                    binding.description.setText(selectedQuestion.answer);
                    binding.description.setVisibility(View.VISIBLE);
                    binding.edit.setVisibility(View.GONE);
                    binding.inquire.setVisibility(View.GONE);
                }
            });
        });

        // upload
        binding.upload.setOnClickListener(v -> {
            // An image can only be picked for a join entry, because it is sent with that join's
            // advertisement key.
            if (selectedQuestion == null || selectedQuestion.join == null) {
                Toast.makeText(requireContext(), R.string.gad_sdk_help_msg_select_ad, Toast.LENGTH_SHORT).show();
                return;
            }

            // Request code 1001 is matched in onActivityResult.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 1001);
        });

        // inquire
        binding.inquire.setOnClickListener(this::submitInquiry);

        // clear hidden list
        //noinspection Convert2Lambda
        binding.clearHide.setOnClickListener(new View.OnClickListener() {

            // Clearing runs only after the user confirms; cancel just closes the dialog.
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                builder.setMessage(R.string.gad_sdk_question_clear_hidden_list);
                builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    viewModel.clearHiddenList();
                    dialog.dismiss();
                });
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
            }
        });
    }

    /**
     * The selection listener shows the send button only for join entries, so selectedQuestion.join
     * is expected to be set when adKey is read. Empty text stops the submission before the button
     * is disabled.
     */
    @SuppressWarnings("ConstantConditions")
    private void submitInquiry(View view) {
        if (TextUtils.isEmpty(binding.edit.getText())) {
            Toast.makeText(requireContext(), R.string.gad_sdk_hint_input_text, Toast.LENGTH_SHORT).show();
            return;
        }

        // Only a failed reply turns the button back on; on success the screen is left through the
        // dialog.
        binding.inquire.setEnabled(false);
        Utils.hideKeyboard(requireContext(), requireActivity().getCurrentFocus());

        String adKey = selectedQuestion.join.getAdvertisement().getKey();
        String content = binding.edit.getText().toString();
        MultipartBody.Part upload = null;
        // The image is optional. If writing it fails, a toast is shown, upload stays null, and the
        // inquiry is still sent without an attachment.
        if (image != null) {
            // 첨부파일 생성
            try {
                // A single file named image in a private directory is overwritten on each
                // submission. Deleting it first lets createNewFile return true.
                File dir = requireContext().getDir("capture", Context.MODE_PRIVATE);
                File file = new File(dir, "image");
                if (file.exists()) file.delete();

                boolean result = file.createNewFile();
                if (!result) {
                    Toast.makeText(getContext(), "첨부파일 생성에 실패 했습니다.", Toast.LENGTH_SHORT).show();
                } else {
                    // bitmap -> byte array
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    image.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                    byte[] bytes = stream.toByteArray();

                    // save
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(bytes);
                    fos.flush();
                    fos.close();

                    // request body
                    RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
                    // The part is built from the written file under the form field upload, with
                    // the file name image.
                    upload = MultipartBody.Part.createFormData("upload", file.getName(), body);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "이미지를 리사이징하는데 실패 했습니다.", Toast.LENGTH_SHORT).show();
            }
        }

        // Any non-null response counts as success. Unlike the join list, no response code is
        // checked.
        viewModel.inquire(adKey, content, upload).observe(getViewLifecycleOwner(), response -> {
            // Success shows a dialog naming the account that cannot be cancelled, and goes back
            // once OK is pressed.
            if (response != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                builder.setTitle(R.string.gad_sdk_title_inquiry_success);
                builder.setMessage(getString(R.string.gad_sdk_msg_inquiry_success, viewModel.getAccount()));
                builder.setCancelable(false);
                builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    requireActivity().onBackPressed();
                });
                builder.show();
            } else {
                Toast.makeText(requireContext(), "전송에 실패 했습니다.", Toast.LENGTH_SHORT).show();
                binding.inquire.setEnabled(true);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is kept for later steps; attaching the root to the container is left to the
        // fragment manager.
        binding = DataBindingUtil.inflate(inflater, R.layout.gad_fragment_inquiry, container, false);

        return binding.getRoot();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // image
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            try {
                Uri uri = data.getData();
                if (uri == null) throw new FileNotFoundException("uri is null");

                ContentResolver resolver = requireContext().getContentResolver();
                Bitmap bitmap_origin;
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
                image = Bitmap.createScaledBitmap(bitmap_origin, width, height, true);

                // 선택된 이미지 이름
                String uriString = uri.toString();
                String fileName;
                // A content URI is queried for its display name and falls back to ? when no row is
                // returned. A file URI uses its last path segment, and any other scheme shows ?.
                if (uriString.startsWith("content://")) {
                    fileName = "?";
                    try (Cursor cursor = requireActivity().getContentResolver().query(uri, null, null, null, null)) {
                        if (cursor != null && cursor.moveToFirst())
                            fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    }
                } else if (uriString.startsWith("file://")) {
                    fileName = new File(uri.toString()).getName();
                } else {
                    fileName = "?";
                }
                // Names over 24 characters keep the first 14 and the last 7 around an ellipsis,
                // giving exactly 14 + 3 + 7 = 24, so the end of the name, where an extension
                // usually sits, stays visible.
                if (fileName.length() > 24)
                    fileName = fileName.substring(0, 14) + "..." + fileName.substring(fileName.length() - 7, fileName.length());

                binding.upload.setText(getString(R.string.gad_sdk_help_msg_upload_name, fileName));
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "이미지를 가져올 수 없습니다.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Spinner entry for either a built-in question with its answer or a joined advertisement
     * titled after it. toString returns the title, so any text rendering of the entry shows it.
     */
    public static final class InquiryQuestion {

        public final String title;
        public final String answer;

        /**
         * Null for built-in questions; only the Join constructor sets it.
         */
        public Join join;

        /**
         * The title comes from the join's advertisement. The answer is empty because the selection
         * listener never displays it for join entries.
         */
        public InquiryQuestion(Join join) {
            this.join = join;
            title = join.getAdvertisement().getTitle();
            answer = "";
        }

        public InquiryQuestion(String question, String answer) {
            title = question;
            this.answer = answer;
        }

        @Override
        public final String toString() {
            return title;
        }
    }
}
