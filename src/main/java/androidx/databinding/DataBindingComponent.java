package androidx.databinding;

/**
 * The component a data binding build generates for binding adapters that are instance methods.
 * This project has none, so the interface is empty.
 */
public interface DataBindingComponent {
}
