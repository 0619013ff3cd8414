// Stand-in for androidx.databinding:viewbinding, which the registry does not serve: the interface
// that the classes in com.cylevel.canales.databinding implement.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
  @NonNull
  View getRoot();
}
