// Stand-in for the kankan wheel widget's OnWheelClickedListener (android-wheel), which no registry
// serves: told when a row of a WheelView is clicked.
package kankan.wheel.widget;

public interface OnWheelClickedListener {

	void onItemClicked(WheelView wheel, int itemIndex);
}
