package org.veltarel.order.viewflow;

/**
 * Indicator for a ViewFlow; as a ViewSwitchListener it also hears view switches, besides the
 * scroll callbacks below.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Set the current ViewFlow.
	 * 
	 * @param view
	 *            the ViewFlow this indicator belongs to
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * Notifies the <code>FlowIndicator</code> about scroll events of the
	 * <code>ViewFlow</code>.
	 * 
	 * @param h
	 *            The current horizontal scroll origin.
	 * @param v
	 *            The current vertical scroll origin.
	 * @param oldh
	 *            Previous horizontal scroll origin.
	 * @param oldv
	 *            Previous vertical scroll origin.
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);

}
