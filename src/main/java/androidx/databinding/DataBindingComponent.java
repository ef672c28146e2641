package androidx.databinding;

/**
 * The app's data-binding component: the binding adapters that bindings call on an instance. This
 * app's layouts use static adapters only, so it declares none.
 */
public interface DataBindingComponent {
}
