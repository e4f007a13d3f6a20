package androidx.databinding;

/**
 * The mapper DataBindingUtil creates first. It joins the mapper of each module that has binding
 * layouts.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.mobile.app.today.humor.DataBinderMapperImpl());
    addMapper(new com.ralnezo.sdk.DataBinderMapperImpl());
  }
}
