// Stand-in for the Panel of the android-misc-widgets library (org.miscwidgets.widget), which no
// registry serves: a sliding panel, here without animation. Its handle and content are the
// children named by app:handle and app:content (read through the app's R.styleable.Panel, as the
// library compiled with the app's R would). Clicking the handle or setOpen shows or hides the
// content and tells the OnPanelListener. It starts closed.
package org.miscwidgets.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import eu.zenlera.android.R;

public class Panel extends LinearLayout {

	/** Values of app:position: where the panel sits, the handle facing the screen's middle. */
	public static final int TOP = 0;
	public static final int BOTTOM = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 3;

	public interface OnPanelListener {
		void onPanelClosed(Panel panel);

		void onPanelOpened(Panel panel);
	}

	private final int handleId;
	private final int contentId;
	private final int position;
	private View handle;
	private View content;
	private OnPanelListener panelListener;

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads only handle, content and position; the library's Panel also reads attributes such
		// as animation duration and handle drawables.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Panel);
		handleId = a.getResourceId(R.styleable.Panel_handle, 0);
		contentId = a.getResourceId(R.styleable.Panel_content, 0);
		position = a.getInt(R.styleable.Panel_position, BOTTOM);
		a.recycle();
		setOrientation(position == LEFT || position == RIGHT ? HORIZONTAL : VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(handleId);
		content = findViewById(contentId);
		if (handle == null || content == null) {
			throw new IllegalArgumentException("Panel needs app:handle and app:content naming its children");
		}
		// A panel at the top or left has its content before the handle, otherwise after it.
		removeView(handle);
		removeView(content);
		boolean contentFirst = position == TOP || position == LEFT;
		addView(contentFirst ? content : handle);
		addView(contentFirst ? handle : content);
		content.setVisibility(GONE);
		handle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOpen(!isOpen(), true);
			}
		});
	}

	public void setOnPanelListener(OnPanelListener listener) {
		panelListener = listener;
	}

	public boolean isOpen() {
		return content != null && content.getVisibility() == VISIBLE;
	}

	/**
	 * Opens or closes the panel (animate is ignored) and tells the listener. Returns false if it
	 * already was so.
	 */
	public boolean setOpen(boolean open, boolean animate) {
		if (content == null || open == isOpen()) {
			return false;
		}
		// The content is shown or hidden at once, while the library's Panel slides it with an
		// animation when animate is true.
		content.setVisibility(open ? VISIBLE : GONE);
		if (panelListener != null) {
			if (open) {
				panelListener.onPanelOpened(this);
			} else {
				panelListener.onPanelClosed(this);
			}
		}
		return true;
	}
}
