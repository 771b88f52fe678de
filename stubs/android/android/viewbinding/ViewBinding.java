// Stand-in for android.viewbinding.ViewBinding (view binding runtime), which the data binding
// library's ViewDataBinding implements and no served artifact holds.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
