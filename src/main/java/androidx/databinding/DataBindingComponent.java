package androidx.databinding;

/**
 * The binding component that the data-binding compiler generates in the application. No binding
 * adapter of this app is an instance method, so it declares no getters.
 */
public interface DataBindingComponent {
}
