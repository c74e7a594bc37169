/*
 * Click listener for the colour "see all" view, holding the FilterFragment that created it.
 */
package app.shop;

import android.view.View;

class ColorFilterClickListener implements View.OnClickListener
{
	final FilterFragment filterFragment;
	
	ColorFilterClickListener(FilterFragment filterFragment)
	{
		this.filterFragment = filterFragment;
	}
	
	@Override
	public void onClick(View view)
	{
	}
}
