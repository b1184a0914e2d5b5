// Stand-in for the area wheel widget's area.wheel.widget.OnWheelChangedListener: told each time
// a WheelView's current item changes.
package area.wheel.widget;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
