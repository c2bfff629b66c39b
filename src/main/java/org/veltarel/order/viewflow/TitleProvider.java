package org.veltarel.order.viewflow;

/**
 * Supplies the titles of the views in a <code>ViewFlow</code>.
 */
public interface TitleProvider {

	/**
	 * Should return the title for the view at the given position in the view
	 * flow.
	 * 
	 * @param position
	 *            of the view
	 * @return the title
	 */
	String getTitle(int position);
}
