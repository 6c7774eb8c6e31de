package com.elrivik.birthdaystickers.utils;

import android.widget.RelativeLayout;

import java.io.Serializable;

/**
 * Keeps size and the four margins as plain ints so they can be serialized; layout rules and other
 * fields are not kept.
 */
public class RelativeLayoutParams implements Serializable {

	private int width;
	private int height;

	private int leftMargin;
	private int topMargin;
	private int rightMargin;
	private int bottomMargin;

	private static final long serialVersionUID = 1L;

	/**
	 * 
	 * This method is used to get Layout params.
	 * 
	 * @return RelativeLayout.LayoutParams with the stored width, height and
	 *         left, top, right and bottom margins.
	 * 
	 */
	public RelativeLayout.LayoutParams getLayoutParams() {
		// Width and height may be MATCH_PARENT or WRAP_CONTENT and are passed on as they are.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, height);
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
		params.rightMargin = rightMargin;
		params.bottomMargin = bottomMargin;
		return params;
	}

	/**
	 * 
	 * This method is used to set lay out params
	 * 
	 * @param params
	 *            The LayoutParams whose size and margins are stored.
	 * 
	 */
	public void setLayoutParams(RelativeLayout.LayoutParams params) {
		// params must not be null.
		this.width = params.width;
		this.height = params.height;
		this.leftMargin = params.leftMargin;
		this.topMargin = params.topMargin;
		this.rightMargin = params.rightMargin;
		this.bottomMargin = params.bottomMargin;
	}
}
