/*
 * Callback for media picks: selected items in onResult, or onCancel.
 */
package app.picker;

import java.util.List;

public interface SelectResultCallback<T>{

    void onResult(List<T> result);

    void onCancel();
}
