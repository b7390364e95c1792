// Stand-in for com.github.chrisbanes.photoview.OnScaleChangedListener (PhotoView): told of each change
// of a PhotoView's zoom, as the factor relative to the previous zoom and its focus point.
package com.github.chrisbanes.photoview;

public interface OnScaleChangedListener {

    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
