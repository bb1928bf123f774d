package android.databinding;

/**
 * Generated-code glue of the data binding runtime: the app declares no instance binding adapters,
 * so the component has no getters.
 */
public interface DataBindingComponent {
}
