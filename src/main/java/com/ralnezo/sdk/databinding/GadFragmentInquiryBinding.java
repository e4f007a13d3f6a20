/*
 * Abstract base for the inquiry screen's binding, holding its toolbar, question spinner, answer
 * text, input field and three buttons as final fields, with no bindable variables. The subclass
 * looks these views up once in its constructor and binds nothing to them.
 */
package com.ralnezo.sdk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.jaredrummler.materialspinner.MaterialSpinner;

/**
 * Binding for the gad_fragment_inquiry layout: the question spinner, the answer, the text input and
 * the upload, inquire and clear buttons.
 */
public abstract class GadFragmentInquiryBinding extends ViewDataBinding {
  @NonNull
  public final Button clearHide;

  @NonNull
  public final TextView description;

  @NonNull
  public final EditText edit;

  @NonNull
  public final Button inquire;

  /**
   * A MaterialSpinner widget, not the platform Spinner.
   */
  @NonNull
  public final MaterialSpinner spinnerQuestion;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Button upload;

  /**
   * The subclass takes each view from its slot array; clearHide, for example, comes from slot 7.
   */
  protected GadFragmentInquiryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button clearHide, TextView description, EditText edit, Button inquire,
      MaterialSpinner spinnerQuestion, Toolbar toolbar, Button upload) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clearHide = clearHide;
    this.description = description;
    this.edit = edit;
    this.inquire = inquire;
    this.spinnerQuestion = spinnerQuestion;
    this.toolbar = toolbar;
    this.upload = upload;
  }
}
